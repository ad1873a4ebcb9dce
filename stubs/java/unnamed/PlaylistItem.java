// Stand-in for a media player's media source holder: its current timeline.
package unnamed;

public class PlaylistItem {
    public Timeline timeline;
}
