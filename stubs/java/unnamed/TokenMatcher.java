// Stand-in for a media codec's info as a filter: its name and whether it supports a format.
package unnamed;

public abstract class TokenMatcher {
    public String name;

    public abstract boolean isSupported(TokenRecord record, boolean checkProfile);

    public abstract boolean isCompatible(TokenRecord record);
}
