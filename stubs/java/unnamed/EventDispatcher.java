// Stand-in for a media player's analytics event dispatcher (ExoPlayer's AnalyticsCollector).
package unnamed;

public abstract class EventDispatcher {
    public PeriodTracker periodTracker;

    public abstract Object generateEventTime(MediaPeriodId periodId);

    public abstract void sendEvent(Object eventTime, int eventId, EventFactory event);

    public static class PeriodTracker {
        public Object readingPeriod;
    }
}
