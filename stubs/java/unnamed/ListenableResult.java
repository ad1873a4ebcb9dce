// Stand-in for a listenable future whose value can be read.
package unnamed;

public interface ListenableResult {
    Object get();
}
