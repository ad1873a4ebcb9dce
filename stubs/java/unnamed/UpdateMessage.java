// Stand-in for a media player's playback info update (ExoPlayerImplInternal's PlaybackInfoUpdate).
package unnamed;

public class UpdateMessage {
    public int operationAcks;
    public boolean hasDiscontinuity;
    public int discontinuityReason;
    public Object playbackInfo;
}
