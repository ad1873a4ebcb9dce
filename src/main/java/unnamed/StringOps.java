package unnamed;

public final class StringOps {
    private StringOps() { }

    /** Exact, case-sensitive equality of two strings, either of which may be null. */
    public static boolean textMatches(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
