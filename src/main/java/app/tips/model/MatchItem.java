/*
 * Holds one tip exactly as parsed: fourteen private string fields with getters only, no setters
 * and only the default constructor, so only a reflective JSON mapper can fill them, and a key
 * absent from the answer leaves its field null. Nothing here converts or checks a value: odds,
 * scores, date and time stay the API's text, and any formatting or status handling happens in the
 * code that reads them.
 */
package app.tips.model;

/**
 * One tip as the tips API sends it: every value is a string, and the field names are the JSON keys.
 */
public class MatchItem {

    private String id;
    private String leagueImage;
    private String leagueName;
    private String hostName;
    private String awayName;
    private String matchTime;
    private String matchDate;
    private String prediction;
    private String odds;
    private String tipType;
    private String sportType;
    private String homeScore;
    private String awayScore;
    private String status;

    public String getId() {
        return id;
    }

    public String getLeagueImage() {
        return leagueImage;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public String getHostName() {
        return hostName;
    }

    public String getAwayName() {
        return awayName;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public String getPrediction() {
        return prediction;
    }

    public String getOdds() {
        return odds;
    }

    public String getTipType() {
        return tipType;
    }

    public String getSportType() {
        return sportType;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public String getAwayScore() {
        return awayScore;
    }

    public String getStatus() {
        return status;
    }
}
