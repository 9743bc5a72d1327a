/*
 * Exposes a shared array holding the OptionType constants FIRST and SECOND.
 */
package app.model;

public abstract class OptionGroup {

    public static final Option[] options = new Option[]{ OptionType.FIRST, OptionType.SECOND };
}
