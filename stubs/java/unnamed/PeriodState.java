// Stand-in for a media player's PlaybackInfo: timeline, playing period and positions.
package unnamed;

public class PeriodState {
    public Timeline timeline;
    public MediaPeriodId periodId;
    public long requestedContentPositionUs;
    public long discontinuityStartPositionUs;
}
