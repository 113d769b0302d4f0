/*
 * Holds one team's notification preferences, a set of on/off toggles plus team and league
 * identifiers, and carries them between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel must handle the same fields in the same order, with each boolean stored as one
 * byte. getTeam_new_img builds a logo address from the team id and picks the fantasy or regular
 * image path from isFantasyTeam. Setters only store values; nothing is checked.
 */
package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class Notifications implements Parcelable {

    private String teamId;
    private String teamName;
    boolean rumors;
    boolean game_match_start;
    boolean game_match_end;
    boolean quarter_period_half;
    boolean enabledTeam;
    private String leagueCode;
    private String leagueId;

    boolean fantasy_points;
    boolean scoring_opportunity;
    boolean breaking_news;
    boolean general_scoring;
    boolean isFantasyTeam;

    public String getTeamID() {

        // A missing id comes back as an empty string rather than null, so string building such as
        // getTeam_new_img never sees null.
        return teamId == null ? "" : teamId;
    }

    public void setTeamID(String teamID) {
        this.teamId = teamID;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public boolean isRumors() {
        return rumors;
    }

    public void setRumors(boolean rumors) {
        this.rumors = rumors;
    }

    public boolean isGame_match_start() {
        return game_match_start;
    }

    public void setGame_match_start(boolean game_match_start) {
        this.game_match_start = game_match_start;
    }

    public boolean isGame_match_end() {
        return game_match_end;
    }

    public void setGame_match_end(boolean game_match_end) {
        this.game_match_end = game_match_end;
    }

    public boolean isQuarter_period_half() {
        return quarter_period_half;
    }

    public void setQuarter_period_half(boolean quarter_period_half) {
        this.quarter_period_half = quarter_period_half;
    }

    public boolean isEnabledTeam() {
        return enabledTeam;
    }

    /**
     * When isFantasyTeam is set the fantasy image path is used, otherwise the regular one. %s
     * takes getTeamID(), so an unset id gives a name that is just "_logo_m.png".
     */
    public String getTeam_new_img(){
     return   isFantasyTeam()?
             String.format("http://static.example/img/teams/fantasy/%s_logo_m.png" ,getTeamID())
             :    String.format("http://static.example/img/teams/%s_logo_m.png" ,getTeamID())  ;
    }

    public void setEnabledTeam(boolean isSelected) {
        this.enabledTeam = isSelected;
    }

    public String getLeagueCode() {
        return leagueCode;
    }

    public void setLeagueCode(String leagueCode) {
        this.leagueCode = leagueCode;
    }

    public boolean isFantasyTeam() {
        return isFantasyTeam;
    }

    public void setIsFantasyTeam(boolean isFantasyTeam) {
        this.isFantasyTeam = isFantasyTeam;
    }

    public boolean isFantasy_points() {
        return fantasy_points;
    }

    public void setFantasy_points(boolean fantasy_points) {
        this.fantasy_points = fantasy_points;
    }

    public boolean isScoring_opportunity() {
        return scoring_opportunity;
    }

    public void setScoring_opportunity(boolean scoring_opportunity) {
        this.scoring_opportunity = scoring_opportunity;
    }

    public boolean isBreaking_news() {
        return breaking_news;
    }

    public void setBreaking_news(boolean breaking_news) {
        this.breaking_news = breaking_news;
    }

    public boolean isGeneral_scoring() {
        return general_scoring;
    }

    public void setGeneral_scoring(boolean general_scoring) {
        this.general_scoring = general_scoring;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving or dropping one read
     * shifts every later value. Any non-zero byte decodes as true.
     */
    protected Notifications(Parcel in) {
        teamId = in.readString();
        teamName = in.readString();
        rumors = in.readByte() != 0;
        game_match_start = in.readByte() != 0;
        game_match_end = in.readByte() != 0;
        quarter_period_half = in.readByte() != 0;
        enabledTeam = in.readByte() != 0;
        leagueCode = in.readString();
        fantasy_points = in.readByte() != 0;
        scoring_opportunity = in.readByte() != 0;
        breaking_news = in.readByte() != 0;
        general_scoring = in.readByte() != 0;
        isFantasyTeam = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format that the Parcel constructor above reads back, so any
        // change must be made on both sides. Booleans are written as 1 or 0.
        dest.writeString(teamId);
        dest.writeString(teamName);
        dest.writeByte((byte) (rumors ? 1 : 0));
        dest.writeByte((byte) (game_match_start ? 1 : 0));
        dest.writeByte((byte) (game_match_end ? 1 : 0));
        dest.writeByte((byte) (quarter_period_half ? 1 : 0));
        dest.writeByte((byte) (enabledTeam ? 1 : 0));
        dest.writeString(leagueCode);
        dest.writeByte((byte) (fantasy_points ? 1 : 0));
        dest.writeByte((byte) (scoring_opportunity ? 1 : 0));
        dest.writeByte((byte) (breaking_news ? 1 : 0));
        dest.writeByte((byte) (general_scoring ? 1 : 0));
        dest.writeByte((byte) (isFantasyTeam ? 1 : 0));
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel, and
     * to size arrays when it unpacks lists.
     */
    public static final Parcelable.Creator<Notifications> CREATOR = new Parcelable.Creator<Notifications>() {
        @Override
        public Notifications createFromParcel(Parcel in) {
            return new Notifications(in);
        }

        @Override
        public Notifications[] newArray(int size) {
            return new Notifications[size];
        }
    };


    public void setLeagueId(String leagueId) {
       this.leagueId =leagueId;
    }

    public String getLeagueId() {
        return leagueId;
    }
}
