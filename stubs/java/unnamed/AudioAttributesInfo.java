// Stand-in for a media player's AudioAttributes (only passed on).
package unnamed;

public class AudioAttributesInfo {
}
