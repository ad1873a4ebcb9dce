package unnamed;

import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

/**
 * A snapshot of one regex match over its input.
 */
public final class RegexMatchResult {
    private final MatchResult match;

    public RegexMatchResult(Matcher matcher, CharSequence input) {
        // A snapshot, so it keeps this match after the matcher moves on.
        this.match = matcher.toMatchResult();
    }

    /** The text of each group by index, group 0 being the whole match. */
    public List<String> getGroupValues() {
        return new MatchGroupList(match);
    }
}
