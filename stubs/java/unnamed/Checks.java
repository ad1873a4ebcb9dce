// Stand-in for the image library's Preconditions.
package unnamed;

public final class Checks {

    private Checks() { }

    /**
     * This stub returns nothing; Glide's version returns the checked value.
     */
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
