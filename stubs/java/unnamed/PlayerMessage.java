// Stand-in for a media player's message (ExoPlayer's PlayerMessage): a payload for a target, marked processed by the sender.
package unnamed;

public abstract class PlayerMessage {
    public Target target;
    public int type;
    public Object payload;

    public abstract void markAsProcessed(boolean isDelivered);

    public interface Target {
        void handleMessage(int messageType, Object payload) throws PlaybackException;
    }
}
