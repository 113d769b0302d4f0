package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One labelled statistic: legend is the column or row label (e.g. "PTS"), stat its value. Used for
 * team game stats (TeamStat.game) and for each player's stats (PlayerStats.stats).
 */
public class Game implements Parcelable {

    private String legend;
    private String stat;

    public Game() {
    }

    public String getLegend() {
        return legend;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    public String getStat() {
        return stat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(legend);
        dest.writeString(stat);
    }

    protected Game(Parcel in) {
        legend = in.readString();
        stat = in.readString();
    }

    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
