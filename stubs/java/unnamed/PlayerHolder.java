// Stand-in for the media player's internal owner of a delivered message (only its type is used).
package unnamed;

public class PlayerHolder {
}
