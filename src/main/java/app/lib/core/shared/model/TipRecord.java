/*
 * Three public, mutable strings set by the constructor; the tests look a record up by matchId and
 * read rewardId and adViewTimes back.
 */
package app.lib.core.shared.model;

/**
 * A row of tips_ad_model: the rewarded ad for this match was watched, so its tip is unlocked.
 */
public class TipRecord {

    public String matchId;
    public String rewardId;
    public String adViewTimes;

    public TipRecord(String matchId, String rewardId, String adViewTimes) {
        this.matchId = matchId;
        this.rewardId = rewardId;
        this.adViewTimes = adViewTimes;
    }
}
