/*
 * A marker type for option values; OptionType is its one shown implementation.
 */
package app.model;

public interface Option {
}
