// Stand-in for a media player's MediaMetadata (only passed on).
package unnamed;

public class MediaDetails {
}
