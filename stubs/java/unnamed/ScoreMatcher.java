// Stand-in for a scoring filter: 1 when a candidate matches, else 0.
package unnamed;

public interface ScoreMatcher {
    int matches(Object candidate);
}
