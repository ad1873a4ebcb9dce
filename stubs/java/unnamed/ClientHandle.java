// Stand-in for a client handle (only stored).
package unnamed;

public class ClientHandle {
}
