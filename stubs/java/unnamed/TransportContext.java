// Stand-in for a transport context holding one value.
package unnamed;

public class TransportContext {
    public Object value;
}
