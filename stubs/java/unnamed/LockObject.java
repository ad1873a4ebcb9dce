// Stand-in for a shared object used as a monitor and as a pair of counts to add to totals.
package unnamed;

public class LockObject {
    public int primaryCount;
    public int secondaryCount;
}
