package text;

public final class StringUtils {
    /** The text with each occurrence of target replaced. */
    public static String replace(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }
}
