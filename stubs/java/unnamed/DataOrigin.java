// Stand-in for Glide's DataSource: where a loaded resource came from.
package unnamed;

public enum DataOrigin {
    REMOTE
}
