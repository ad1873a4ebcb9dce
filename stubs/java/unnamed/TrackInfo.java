// Stand-in for a media track's sample rate and its total count of samples.
package unnamed;

public class TrackInfo {
    public int rate;
    public long totalCount;
}
