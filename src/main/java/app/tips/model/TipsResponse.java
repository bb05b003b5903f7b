/*
 * Read-only holder filled from the JSON by field name; matches stays null, not empty, when the
 * answer lacks that key.
 */
package app.tips.model;

import java.util.List;

/**
 * The tips API's answer: {"status": ..., "matches": [...]}.
 */
public class TipsResponse {

    private String status;
    private List<MatchItem> matches;

    public String getStatus() {
        return status;
    }

    public List<MatchItem> getMatches() {
        return matches;
    }
}
