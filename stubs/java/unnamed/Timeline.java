// Stand-in for a media player's Timeline.
package unnamed;

public abstract class Timeline {
    public abstract boolean isEmpty();

    public abstract PeriodWindow getPeriodByUid(Object uid, PeriodWindow period);
}
