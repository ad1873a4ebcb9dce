// Stand-in for a media player's Metadata (only passed on).
package unnamed;

public class MetadataEntry {
}
