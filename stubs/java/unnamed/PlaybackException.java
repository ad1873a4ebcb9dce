// Stand-in for the media player's checked playback error (ExoPlayer's ExoPlaybackException).
package unnamed;

public class PlaybackException extends Exception {
}
