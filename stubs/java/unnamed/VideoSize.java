// Stand-in for a media player's VideoSize (only passed on).
package unnamed;

public class VideoSize {
}
