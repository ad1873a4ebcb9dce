// Stand-in for Firebase messaging's token store (only read).
package unnamed;

public class TokenStore {
}
