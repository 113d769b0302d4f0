/*
 * Models a team, either as Gson fills it from JSON or as copied from a DBTeam database row. Gson
 * maps each annotated field to the JSON key named in its SerializedName. Getters for name, short
 * name, league code and sport id return an empty string in place of null, and getLabel1 and
 * getLabel2 build on those to fill in missing labels. Other methods derive display values: image
 * addresses from the id and a relative age string from lastTweet.
 */
package com.caltavo.sportsmanias.Models;

import com.caltavo.sportsmanias.db.DBTeam;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Team {
    /**
     * This field has no SerializedName, so Gson matches it under its own name. The DBTeam
     * constructor never sets it.
     */
    String sportId;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String strName;
    @SerializedName("short")
    private String strShortName;
    @SerializedName("alias")
    private String strAlias;
    @SerializedName("color")
    private String strColor;
    @SerializedName("status")
    private boolean boolStatus;
    @SerializedName("suggested")
    private boolean boolSuggested;
    @SerializedName("leagueid")
    private String strLeagueid;
    @SerializedName("leaguename")
    private String strLeagueName;
    @SerializedName("leaguecode")
    private String strLeagueCode;
    @SerializedName("conferenceid")
    private String strConferenceId;
    @SerializedName("conferencename")
    private String strConferenceName;
    @SerializedName("divisionid")
    private String strDivisionId;
    @SerializedName("divisionname")
    private String strDivisionName;
    @SerializedName("label1")
    private String label1;
    @SerializedName("label2")
    private String label2;
    @SerializedName("lastTweet")
    private long lastTweet;

    /**
     * These flags have no SerializedName and default to false unless Gson finds keys with these
     * field names. The DBTeam constructor copies only isFantasyTeam, and setIsFantasyTeam is the
     * only setter among them.
     */
    private boolean boolMyTeam, isFantasyTeam, isFantasyManual;

    public boolean isFantasyTeam() {
        return isFantasyTeam;
    }

    public void setIsFantasyTeam(boolean isFantasyTeam) {
        this.isFantasyTeam = isFantasyTeam;
    }

    public Team() {
    }

    /**
     * Copies each stored column of the row. sportId, boolMyTeam and isFantasyManual keep their
     * defaults.
     */
    public Team(DBTeam dbTeam) {
        id = dbTeam.getStrId();
        strName = dbTeam.getStrName();
        strShortName = dbTeam.getStrShortName();
        strAlias = dbTeam.getStrAlias();
        strColor = dbTeam.getStrColor();
        boolStatus = dbTeam.isBolStatus();
        boolSuggested = dbTeam.isBolSuggested();
        strLeagueid = dbTeam.getStrLeagueid();
        strLeagueName = dbTeam.getStrLeagueName();
        strLeagueCode = dbTeam.getStrLeagueCode();
        strConferenceId = dbTeam.getStrConferenceId();
        strConferenceName = dbTeam.getStrConferenceName();
        strDivisionId = dbTeam.getStrDivisionId();
        strDivisionName = dbTeam.getStrDivisionName();
        label1 = dbTeam.getLabel1();
        label2 = dbTeam.getLabel2();
        lastTweet = dbTeam.getLnglastTweet();
        isFantasyTeam = dbTeam.isFantasyTeam();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Null becomes an empty string, so callers can concatenate or compare the name without a null
     * check.
     */
    public String getStrName() {
        return strName == null ? "" : strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrShortName() {
        return strShortName == null ? "" : strShortName;
    }

    public void setStrShortName(String strShortName) {
        this.strShortName = strShortName;
    }

    public String getStrAlias() {
        return strAlias;
    }

    public void setStrAlias(String strAlias) {
        this.strAlias = strAlias;
    }

    public String getStrColor() {
        return strColor;
    }

    public void setStrColor(String strColor) {
        this.strColor = strColor;
    }

    public boolean isBoolStatus() {
        return boolStatus;
    }

    public void setBoolStatus(boolean boolStatus) {
        this.boolStatus = boolStatus;
    }

    public boolean isBoolSuggested() {
        return boolSuggested;
    }

    public void setBolSuggested(boolean boolSuggested) {
        this.boolSuggested = boolSuggested;
    }

    public String getStrLeagueid() {
        return strLeagueid;
    }

    public void setStrLeagueid(String strLeagueid) {
        this.strLeagueid = strLeagueid;
    }

    public String getStrLeagueName() {
        return strLeagueName;
    }

    public void setStrLeagueName(String strLeagueName) {
        this.strLeagueName = strLeagueName;
    }

    public String getStrLeagueCode() {
        return strLeagueCode == null ? "" : strLeagueCode;
    }

    public void setStrLeagueCode(String strLeagueCode) {
        this.strLeagueCode = strLeagueCode;
    }

    public String getStrConferenceId() {
        return strConferenceId;
    }

    public void setStrConferenceId(String strConferenceId) {
        this.strConferenceId = strConferenceId;
    }

    public String getStrConferenceName() {
        return strConferenceName;
    }

    public void setStrConferenceName(String strConferenceName) {
        this.strConferenceName = strConferenceName;
    }

    public String getStrDivisionId() {
        return strDivisionId;
    }

    public void setStrDivisionId(String strDivisionId) {
        this.strDivisionId = strDivisionId;
    }

    public String getStrDivisionName() {
        return strDivisionName;
    }

    public void setStrDivisionName(String strDivisionName) {
        this.strDivisionName = strDivisionName;
    }

    /**
     * The team id is appended to a fixed base address. A null id puts the text null into the
     * address.
     */
    public String getTeam_img() {
        return "https://www.sportsapp.example/AppTeam/get_image/" + getId();
    }

    /**
     * Fantasy teams and regular teams use different image paths. The id fills the %s slot, so id
     * 12 gives a file named 12_logo_m.png.
     */
    public String getTeam_new_img() {
        return isFantasyTeam() ? String.format("http://static.sportsapp.example/img/teams/fantasy/%s_logo_m.png", getId())
                : String.format("http://static.sportsapp.example/img/teams/%s_logo_m.png", getId());
    }

    public long getLastTweet() {
        return lastTweet;
    }

    public void setLastTweet(long lastTweet) {
        this.lastTweet = lastTweet;
    }

    /**
     * Formats how long ago lastTweet happened. lastTweet is read as epoch seconds, because the
     * current time is divided by 1000 before subtracting. Integer division truncates each unit:
     * dif 150 gives m 2 and "2 m ", dif 7200 gives "2 h ", and dif 90000 gives "1 d ". Every
     * result ends with a space. A lastTweet later than now makes dif negative, which lands in the
     * seconds branch.
     */
    public String getStrTimeCreated_at() {
        String create = "";

        // Time difference between post created and now
        long time_created = getLastTweet();
        long time = (new Date()).getTime() / 1000;
        long dif = time - time_created;
        // Retrieve the time period for difference accordingly to its value
        int m = (int) Math.ceil((dif) / 60);
        int h = (int) Math.ceil((dif) / 3600);
        int d = (int) Math.ceil((dif) / 86400);

        if (dif < 60) {
            create = dif + " s ";
        } else if (m < 60) {
            create = m + " m ";
        } else if (h < 24) {
            create = h + " h ";
        } else {
            create = d + " d ";
        }
        return create;
    }

    /**
     * On first call, fills label1 from the league code and stores it, so later calls and the field
     * itself keep that value. Since getStrLeagueCode never returns null, the result is never null.
     */
    public String getLabel1() {
        if (label1 == null)
            label1 = getStrLeagueCode();

        return label1;
    }

    public void setLabel1(String label1) {
        this.label1 = label1;
    }

    /**
     * Uses the same lazy fill as getLabel1, falling back to the short name.
     */
    public String getLabel2() {
        if (label2 == null)
            label2 = getStrShortName();
        return label2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public boolean isFantasyManual() {
        return isFantasyManual;
    }

    public String getSportId() {
        return sportId == null ? "" : sportId;
    }
}
