// Stand-in for the media player's shared constants and math helpers (a log tag, Util.constrainValue).
package unnamed;

public final class TagConstants {
    public static String tag = "Player";

    private TagConstants() { }

    public static long constrain(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
