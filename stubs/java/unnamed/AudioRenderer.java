// Stand-in for a media player's audio renderer: its audio event dispatcher.
package unnamed;

public class AudioRenderer {
    public ServiceHolder eventDispatcher;
}
