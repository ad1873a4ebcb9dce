// Stand-in for the media player's shared constants and math helpers (Util.constrainValue).
package unnamed;

public final class TagConstants {
    private TagConstants() { }

    public static long constrain(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
