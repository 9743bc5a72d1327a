package app.model;

public enum OptionType implements Option {
    FIRST, SECOND;

    /** The option's number, counted from 1, for a stored code; an unknown code is the first. */
    public static int numberOf(int code) {
        return code >= 0 && code < values().length ? code + 1 : 1;
    }
}
