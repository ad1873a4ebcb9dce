// Stand-in for the holder of a video size listener.
package unnamed;

public class VideoListenerHolder {
    public PlayerListener videoListener;
}
