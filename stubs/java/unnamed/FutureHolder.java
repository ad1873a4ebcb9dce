// Stand-in for a holder of state that changes by a function, with the handler it notifies on.
package unnamed;

public class FutureHolder {
    public Object state;
    public Object handlerWrapper;
}
