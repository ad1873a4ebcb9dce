// Stand-in for Play services' OnCompleteListener.
package unnamed;

public interface NotificationHandler {
    void handleNotification(TaskHandle task);
}
