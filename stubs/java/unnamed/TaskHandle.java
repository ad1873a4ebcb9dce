// Stand-in for Play services' Task type.
package unnamed;

public interface TaskHandle {
}
