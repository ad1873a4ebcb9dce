package unnamed;

import java.util.AbstractList;
import java.util.regex.MatchResult;

/**
 * The group texts of a match by index; a group that took part in no match reads as "".
 */
public final class MatchGroupList extends AbstractList<String> {
    private final MatchResult match;

    public MatchGroupList(MatchResult match) {
        this.match = match;
    }

    @Override
    public String get(int index) {
        String group = match.group(index);
        // A group that did not take part gives "" rather than null: group 1 of "(a)?b" on "b".
        return group != null ? group : "";
    }

    @Override
    public int size() {
        // groupCount leaves out group 0, the whole match.
        return match.groupCount() + 1;
    }
}
