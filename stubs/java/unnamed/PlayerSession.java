// Stand-in for a media player session: its owner's event dispatcher and its current media item.
package unnamed;

public class PlayerSession {
    public Owner owner;
    public Item mediaItem;

    public static class Owner {
        public EventDispatcher eventDispatcher;
    }

    public static class Item {
        public MediaDetails mediaMetadata;
    }
}
