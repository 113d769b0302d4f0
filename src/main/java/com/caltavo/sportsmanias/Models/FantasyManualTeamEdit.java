package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One manually built fantasy team, as listed by getTeams and parsed with Gson. sportId names
 * the sport by substring ("football", "basketball" or "baseball"). The list is kept in the saved
 * instance state, so it is Parcelable.
 */
public class FantasyManualTeamEdit implements Parcelable {

    private String teamId;
    private String teamNickname;
    private String leagueName;
    private String sportId;
    private String logoUrl;

    public FantasyManualTeamEdit() {
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamNickname() {
        return teamNickname;
    }

    public void setTeamNickname(String teamNickname) {
        this.teamNickname = teamNickname;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    /**
     * Returns "" instead of null, since callers test it with contains() without a check.
     */
    public String getSportId() {
        return sportId == null ? "" : sportId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teamId);
        dest.writeString(teamNickname);
        dest.writeString(leagueName);
        dest.writeString(sportId);
        dest.writeString(logoUrl);
    }

    protected FantasyManualTeamEdit(Parcel in) {
        teamId = in.readString();
        teamNickname = in.readString();
        leagueName = in.readString();
        sportId = in.readString();
        logoUrl = in.readString();
    }

    public static final Creator<FantasyManualTeamEdit> CREATOR = new Creator<FantasyManualTeamEdit>() {
        @Override
        public FantasyManualTeamEdit createFromParcel(Parcel in) {
            return new FantasyManualTeamEdit(in);
        }

        @Override
        public FantasyManualTeamEdit[] newArray(int size) {
            return new FantasyManualTeamEdit[size];
        }
    };
}
