// Stand-in for an instance that is destroyed when dropped from the instance manager.
package unnamed;

public interface Disposable {
    void destroy();
}
