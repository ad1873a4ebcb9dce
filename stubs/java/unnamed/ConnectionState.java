// Stand-in for a listener's connection state: client handle, running totals, transport value.
package unnamed;

public class ConnectionState {
    public ClientHandle handle;
    public int primaryTotal;
    public int secondaryTotal;
    public Object transportValue;
}
