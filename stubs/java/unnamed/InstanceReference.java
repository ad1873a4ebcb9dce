// Stand-in for a Pigeon instance reference: its identifier.
package unnamed;

public class InstanceReference {
    public long identifier;
}
