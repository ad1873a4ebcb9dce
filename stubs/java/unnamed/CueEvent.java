// Stand-in for a media player's CueGroup (only passed on).
package unnamed;

public class CueEvent {
}
