// Stand-in for the pending request a SingleProvider hands its delegate to (only its presence is used).
package unnamed;

public class ProviderHolder {
}
