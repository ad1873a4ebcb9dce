// Stand-in for a media player's playlist timeline, made of one child timeline per media source.
package unnamed;

public class TimelineArray extends Timeline {
    public Timeline[] timelines;

    /** A playlist with no media sources is empty. */
    @Override
    public boolean isEmpty() {
        return timelines.length == 0;
    }

    /** Fills period from the child holding uid; null when none does. */
    @Override
    public PeriodWindow getPeriodByUid(Object uid, PeriodWindow period) {
        for (Timeline timeline : timelines) {
            if (timeline.getPeriodByUid(uid, period) != null) {
                return period;
            }
        }
        return null;
    }
}
