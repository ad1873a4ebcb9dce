// Stand-in for a media source's event origin (only passed to a constructor).
package unnamed;

public class EventSource {
}
