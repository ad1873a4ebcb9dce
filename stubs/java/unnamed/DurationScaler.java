// Stand-in for a converter of a time in microseconds to a count of units.
package unnamed;

public interface DurationScaler {
    long scaleToDuration(long timeUs);
}
