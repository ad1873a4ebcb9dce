// Stand-in for a media player's MediaPeriodId: a period's uid and whether it plays an ad.
package unnamed;

public abstract class MediaPeriodId {
    public Object periodUid;

    public abstract boolean isAd();
}
