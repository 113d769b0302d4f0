/*
 * Bundles the data for one match's statistics screen and lets it pass between Android components
 * as a Parcelable. The bundle holds the home and away team totals, the match itself and each
 * side's player list. writeToParcel and the Parcel constructor share one field order: home, away,
 * match, then home players and away players, with each player array preceded by a presence byte.
 */
package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class Stats implements Parcelable {


    TeamStat home;
    TeamStat away;
    Match match;
    PlayerStats[] homePlayers;
    PlayerStats[] awayPlayers;

    public PlayerStats[] getHomePlayers() {
        return homePlayers;
    }

    public void setHomePlayers(PlayerStats[] homePlayers) {
        this.homePlayers = homePlayers;
    }

    public PlayerStats[] getAwayPlayers() {
        return awayPlayers;
    }

    public void setAwayPlayers(PlayerStats[] awayPlayers) {
        this.awayPlayers = awayPlayers;
    }

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public TeamStat getHome() {
        return home;
    }

    public void setHome(TeamStat home) {
        this.home = home;
    }

    public TeamStat getAway() {
        return away;
    }

    public void setAway(TeamStat away) {
        this.away = away;
    }

    public static final Creator<Stats> CREATOR = new Creator<Stats>() {
        @Override
        public Stats createFromParcel(Parcel in) {
            return new Stats(in);
        }

        @Override
        public Stats[] newArray(int size) {
            return new Stats[size];
        }
    };

    /**
     * Each readValue call uses the class loader of the expected type, so a Parcelable written by
     * writeValue can be rebuilt. The cast throws ClassCastException if the stream holds a
     * different type at that position.
     */
    public Stats(Parcel in) {

        home = (TeamStat) in.readValue(TeamStat.class.getClassLoader());
        away = (TeamStat) in.readValue(TeamStat.class.getClassLoader());
        match = (Match) in.readValue(Match.class.getClassLoader());
        // Byte 0x01 means a list follows. The list is read into a fresh ArrayList and copied into
        // an array of exactly its size. Any other byte leaves that side's players null, so null
        // and empty arrays stay distinct.
        if (in.readByte() == 0x01) {
            ArrayList<PlayerStats> tmpPlayerStatsHome = new ArrayList<PlayerStats>();
            in.readList(tmpPlayerStatsHome, PlayerStats.class.getClassLoader());
            homePlayers = tmpPlayerStatsHome.toArray(new PlayerStats[tmpPlayerStatsHome.size()]);
        } else {
            homePlayers = null;
        }
        if (in.readByte() == 0x01) {
            ArrayList<PlayerStats> tmpPlayerStatsAway = new ArrayList<PlayerStats>();
            in.readList(tmpPlayerStatsAway, PlayerStats.class.getClassLoader());
            awayPlayers = tmpPlayerStatsAway.toArray(new PlayerStats[tmpPlayerStatsAway.size()]);
        } else {
            awayPlayers = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(home);
        dest.writeValue(away);
        dest.writeValue(match);
        // A null array writes only the 0x00 flag and no list, which is why the reader must check
        // the flag before calling readList.
        if (homePlayers == null)
            dest.writeByte((byte) (0x00));
        else {
            ArrayList<PlayerStats> tmpPlayerStatsHome = new ArrayList<PlayerStats>(Arrays.asList(homePlayers));
            dest.writeByte((byte) (0x01));
            dest.writeList(tmpPlayerStatsHome);
        }
        if (awayPlayers == null)
            dest.writeByte((byte) (0x00));
        else {
            ArrayList<PlayerStats> tmpPlayerStatsAway = new ArrayList<PlayerStats>(Arrays.asList(awayPlayers));
            dest.writeByte((byte) (0x01));
            dest.writeList(tmpPlayerStatsAway);
        }
    }
}
