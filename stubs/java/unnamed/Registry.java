// Stand-in for a registration that reports whether it is done.
package unnamed;

public interface Registry {
    boolean isDone();
}
