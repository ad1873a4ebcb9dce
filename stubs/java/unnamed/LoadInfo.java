// Stand-in for a media load's info (only passed to a constructor).
package unnamed;

public class LoadInfo {
}
