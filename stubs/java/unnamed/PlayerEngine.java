// Stand-in for a media player's engine state (ExoPlayerImpl's masking and pending-update fields).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PlayerEngine {
    public int pendingOperationAcks;
    public int pendingDiscontinuityReason;
    public boolean pendingDiscontinuity;
    public PeriodState playbackInfo;
    public int maskingWindowIndex;
    public long maskingWindowPositionMs;
    public final List<PlaylistItem> mediaSourceHolders = new ArrayList<>();
    public final PeriodWindow period = new PeriodWindow();

    /** Makes info the current playback info (the listener notifications are the player's). */
    public void updatePlaybackInfo(PeriodState info, int timelineChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityWindowStartPositionUs, int oldMaskingIndex,
            boolean repeatCurrentItem) {
        playbackInfo = info;
    }
}
