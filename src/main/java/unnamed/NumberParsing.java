package unnamed;

public final class NumberParsing {
    private NumberParsing() { }

    /** The decimal long the text holds, or null when it is not one or does not fit. */
    public static Long toLongOrNull(String text) {
        try {
            return Long.valueOf(Long.parseLong(text));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
