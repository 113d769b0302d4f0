/*
 * Maps a team to a row of the Teams table through the framework's TableField annotations, and can
 * be passed between components as a Parcelable. It is built from a Team model or read back from a
 * query or a Parcel. Getters add fallbacks for missing labels and alias, image URLs built from the
 * id, and a short relative age of the last tweet. Teams sort by name.
 */
package com.caltavo.sportsmanias.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltavo.sportsmanias.Models.Team;
import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.util.Date;

@Table(name = "Teams")
public class DBTeam extends Entity implements Comparable<DBTeam>, Parcelable {
    /**
     * The unique, required key; DBTeamObjectSet looks teams up and filters them by this id.
     */
    @TableField(datatype = 7, name = "strId", required = true, unique = true)
    private String strId;

    @TableField(datatype = 7, name = "strName", required = true)
    private String strName;

    @TableField(datatype = 7, name = "strShortName", required = false)
    private String strShortName;

    @TableField(datatype = 7, name = "strAlias", required = false)
    private String strAlias;

    @TableField(datatype = 7, name = "strColor", required = false)
    private String strColor;

    @TableField(datatype = 1, name = "bolStatus", required = false)
    private boolean bolStatus;

    @TableField(datatype = 1, name = "bolSuggested", required = false)
    private boolean bolSuggested;

    @TableField(datatype = 7, name = "strLeagueid", required = false)
    private String strLeagueid;

    @TableField(datatype = 7, name = "strLeagueName", required = false)
    private String strLeagueName;

    @TableField(datatype = 7, name = "strLeagueCode", required = false)
    private String strLeagueCode;

    /**
     * Queries in DBTeamObjectSet treat a conference name of "ZZ" or empty as having no conference.
     */
    @TableField(datatype = 7, name = "strConferenceId", required = false)
    private String strConferenceId;

    @TableField(datatype = 7, name = "strConferenceName", required = false)
    private String strConferenceName;

    @TableField(datatype = 7, name = "strDivisionId", required = false)
    private String strDivisionId;

    @TableField(datatype = 7, name = "strDivisionName", required = false)
    private String strDivisionName;

    /**
     * Seconds since the epoch, compared against the current time divided by 1000; zero means no
     * tweet.
     */
    @TableField(datatype = 3, name = "lnglastTweet", required = false)
    private long lnglastTweet;

    @TableField(datatype = 7, name = "label1", required = false)
    private String label1;

    @TableField(datatype = 7, name = "label2", required = false)
    private String label2;

    /**
     * Has no TableField, so it is not stored in the table; it is only copied from Team and written
     * to the Parcel.
     */
    private boolean isFantasyTeam;

    public DBTeam() {

    }

    /**
     * Copies every field from the model one to one. The Entity state is left at its defaults, so
     * callers set the status themselves.
     */
    public DBTeam(Team team) {
        strId = team.getId();
        strName = team.getStrName();
        strShortName = team.getStrShortName();
        strAlias = team.getStrAlias();
        strColor = team.getStrColor();
        bolStatus = team.isBoolStatus();
        bolSuggested = team.isBoolSuggested();
        strLeagueid = team.getStrLeagueid();
        strLeagueName = team.getStrLeagueName();
        strLeagueCode = team.getStrLeagueCode();
        strConferenceId = team.getStrConferenceId();
        strConferenceName = team.getStrConferenceName();
        strDivisionId = team.getStrDivisionId();
        strDivisionName = team.getStrDivisionName();
        lnglastTweet = team.getLastTweet();
        isFantasyTeam = team.isFantasyTeam();
        label1 = team.getLabel1();
        label2 = team.getLabel2();
    }

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrShortName() {
        return strShortName;
    }

    public void setStrShortName(String strShortName) {
        this.strShortName = strShortName;
    }

    /**
     * Returns an empty string instead of null, so callers can use the alias without a null check.
     */
    public String getStrAlias() {
        return strAlias == null ? "" : strAlias;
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

    public boolean isBolStatus() {
        return bolStatus;
    }


    public boolean getBolStatus() {
        return bolStatus;
    }

    public void setBolStatus(boolean bolStatus) {
        this.bolStatus = bolStatus;
    }

    public boolean isBolSuggested() {
        return bolSuggested;
    }

    public void setBolSuggested(boolean bolSuggested) {
        this.bolSuggested = bolSuggested;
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
        return strLeagueCode;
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

    public long getLnglastTweet() {
        return lnglastTweet;
    }

    public void setLnglastTweet(long lnglastTweet) {
        this.lnglastTweet = lnglastTweet;
    }

    /**
     * Falls back to the league code and stores it in the field. A later setStrLeagueCode does not
     * change an already filled label.
     */
    public String getLabel1() {
        if (label1 == null) {
            label1 = getStrLeagueCode();
        }
        return label1;
    }

    public void setLabel1(String label1) {
        this.label1 = label1;
    }

    /**
     * Falls back to the short name and caches it the same way as label1.
     */
    public String getLabel2() {
        if (label2 == null) {
            label2 = getStrShortName();
        }
        return label2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public String getTeam_img() {
        return "https://www.teams-app.example/AppTeam/get_image/" + getStrId();
    }

    /**
     * Picks the fantasy image path when the league code contains "fantasy"; otherwise it uses the
     * regular team path.
     */
    public String getTeam_new_img() {
        if (isFantasyTeam())
            return String.format("http://static.teams-app.example/img/teams/fantasy/%s_logo_m.png", getStrId());
        else
            return String.format("http://static.teams-app.example/img/teams/%s_logo_m.png", getStrId());
    }

    /**
     * Returns a compact age such as "45 s ", "2 m ", "1 h " or "3 d ", or an empty string when no
     * tweet time is set.
     */
    public String getStrTimeLastTweet() {
        String s = "";

        if (getLnglastTweet() == 0l) {
            s = "";
        } else {
            long time_created = getLnglastTweet();
            Date d1 = new Date();
            long time = d1.getTime() / 1000;

            long dif = time - time_created;
            // The divisions are integer divisions, so Math.ceil has no effect and the value is
            // truncated. For dif = 3700, minute is 61 and hour is 1, so the result is "1 h ".
            Long minute = (long) Math.ceil(dif / 60);
            Long hour = (long) Math.ceil(dif / 3600);
            Long days = (long) Math.ceil(dif / 86400);

            // Thresholds go up in order: under 60 s shows seconds, under 60 minutes shows minutes,
            // under 24 hours shows hours, otherwise days.
            if (dif < 60) {
                s = dif + " s ";
            } else {
                if (minute < 60) {
                    s = minute + " m ";
                } else {
                    if (hour < 24) {
                        s = hour + " h ";
                    } else {
                        s = days + " d ";
                    }
                }
            }
        }

        return s;
    }

    /**
     * Uses case-sensitive String ordering of names; both names must be non-null.
     */
    @Override
    public int compareTo(DBTeam t) {
        return this.getStrName().compareTo(t.getStrName());
    }

    public boolean isFantasyTeam() {
        // Derived from the league code containing "fantasy", not from the isFantasyTeam field. A
        // null league code counts as not fantasy.
        return getStrLeagueCode() != null && getStrLeagueCode().contains("fantasy");
    }

    public void setIsFantasyTeam(boolean isFantasyTeam) {
        this.isFantasyTeam = isFantasyTeam;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order, with booleans as one byte each. The Parcel constructor
     * must read them in the same order, and inherited Entity state is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.strId);
        dest.writeString(this.strName);
        dest.writeString(this.strShortName);
        dest.writeString(this.strAlias);
        dest.writeString(this.strColor);
        dest.writeByte(this.bolStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bolSuggested ? (byte) 1 : (byte) 0);
        dest.writeString(this.strLeagueid);
        dest.writeString(this.strLeagueName);
        dest.writeString(this.strLeagueCode);
        dest.writeString(this.strConferenceId);
        dest.writeString(this.strConferenceName);
        dest.writeString(this.strDivisionId);
        dest.writeString(this.strDivisionName);
        dest.writeLong(this.lnglastTweet);
        dest.writeString(this.label1);
        dest.writeString(this.label2);
        dest.writeByte((byte) (this.isFantasyTeam ? 1 : 0));
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either one shifts every later
     * field.
     */
    protected DBTeam(Parcel in) {
        this.strId = in.readString();
        this.strName = in.readString();
        this.strShortName = in.readString();
        this.strAlias = in.readString();
        this.strColor = in.readString();
        this.bolStatus = in.readByte() != 0;
        this.bolSuggested = in.readByte() != 0;
        this.strLeagueid = in.readString();
        this.strLeagueName = in.readString();
        this.strLeagueCode = in.readString();
        this.strConferenceId = in.readString();
        this.strConferenceName = in.readString();
        this.strDivisionId = in.readString();
        this.strDivisionName = in.readString();
        this.lnglastTweet = in.readLong();
        this.label1 = in.readString();
        this.label2 = in.readString();
        this.isFantasyTeam = in.readByte() != 0;
    }

    /**
     * The static CREATOR field is what Android uses to rebuild DBTeam instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<DBTeam> CREATOR = new Parcelable.Creator<DBTeam>() {
        @Override
        public DBTeam createFromParcel(Parcel source) {
            return new DBTeam(source);
        }

        @Override
        public DBTeam[] newArray(int size) {
            return new DBTeam[size];
        }
    };
}
