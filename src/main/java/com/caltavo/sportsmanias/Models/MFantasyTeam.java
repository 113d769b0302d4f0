/*
 * Holds one fantasy team as seven strings: league id and name, nickname, team id, logo URL, feed
 * and import value. It can be filled from JSON by Gson, through setters, or from an Android
 * Parcel, and every getter turns a missing value into an empty string.
 */
package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MFantasyTeam implements Parcelable {
    String leagueId;
    String leagueName;
    String teamNickname;
    String teamId;
    String logoUrl;
    String feed;
    /**
     * Maps the JSON key "import" onto this field, because import is a Java keyword and cannot be a
     * field name.
     */
    @SerializedName("import")
    String imported;

    /**
     * Lets Gson and callers create an empty team before setting its fields.
     */
    public MFantasyTeam() {
    }

    public String getLeagueId() {
        return leagueId==null?"":leagueId;
    }

    public void setLeagueId(String leagueId) {
        this.leagueId = leagueId;
    }

    public String getLeagueName() {
        return leagueName==null?"":leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public String getTeamNickname() {
        return teamNickname==null?"":teamNickname;
    }

    public void setTeamNickname(String teamNickname) {
        this.teamNickname = teamNickname;
    }

    public String getTeamId() {
        return teamId==null?"":teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getLogoUrl() {
        return logoUrl==null?"":logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getFeed() {
        return feed==null?"":feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getImported() {
        return imported==null?"":imported;
    }

    public void setImported(String imported) {
        this.imported = imported;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven fields in a fixed order, and the Parcel constructor must read them in
     * exactly this order or values land in the wrong fields. Null strings are written and read
     * back as null, and the getters then report them as "".
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.leagueId);
        dest.writeString(this.leagueName);
        dest.writeString(this.teamNickname);
        dest.writeString(this.teamId);
        dest.writeString(this.logoUrl);
        dest.writeString(this.feed);
        dest.writeString(this.imported);
    }

    protected MFantasyTeam(Parcel in) {
        this.leagueId = in.readString();
        this.leagueName = in.readString();
        this.teamNickname = in.readString();
        this.teamId = in.readString();
        this.logoUrl = in.readString();
        this.feed = in.readString();
        this.imported = in.readString();
    }

    public static final Creator<MFantasyTeam> CREATOR = new Creator<MFantasyTeam>() {
        @Override
        public MFantasyTeam createFromParcel(Parcel source) {
            return new MFantasyTeam(source);
        }

        @Override
        public MFantasyTeam[] newArray(int size) {
            return new MFantasyTeam[size];
        }
    };
}
