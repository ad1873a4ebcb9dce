// Stand-in for a resource released after a wrapped task runs (a library's release callback).
package unnamed;

public interface ReleaseHolder {
    void release();
}
