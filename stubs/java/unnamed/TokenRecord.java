// Stand-in for a media format: its MIME type.
package unnamed;

public class TokenRecord {
    public String typeName;
}
