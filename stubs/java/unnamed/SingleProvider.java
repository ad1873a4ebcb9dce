// Stand-in for a future-like provider that may be given its delegate only once.
package unnamed;

public class SingleProvider {
    public static final Object UNSET = new Object();

    public Object delegate = UNSET;
    public ProviderHolder pending;
}
