// Stand-in for a media player's list of cues (only passed on).
package unnamed;

public class CueList {
}
