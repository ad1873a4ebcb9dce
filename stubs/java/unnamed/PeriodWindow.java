// Stand-in for a media player's Timeline.Period: the period's offset in its window.
package unnamed;

public class PeriodWindow {
    public long positionInWindowUs;
}
