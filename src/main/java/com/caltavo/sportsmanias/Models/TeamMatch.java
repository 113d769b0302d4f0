package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One side of a Match. score is "-" before the game starts; when the game is complete it holds an
 * integer string. color is hex without '#'. won and lost are the season record, shown as "W - L".
 * It travels inside Match parcels, so it is Parcelable.
 */
public class TeamMatch implements Parcelable {

    private String id;
    private String name;
    private String score;
    private String won;
    private String lost;
    private String color;

    public TeamMatch() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns "" instead of null, since callers upper-case the name without a check.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returned as stored: the schedule list checks it for null before parsing it.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getWon() {
        return won == null ? "" : won;
    }

    public String getLost() {
        return lost == null ? "" : lost;
    }

    public void setLost(String lost) {
        this.lost = lost;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Six strings in a fixed order; the Parcel constructor reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(score);
        dest.writeString(won);
        dest.writeString(lost);
        dest.writeString(color);
    }

    protected TeamMatch(Parcel in) {
        id = in.readString();
        name = in.readString();
        score = in.readString();
        won = in.readString();
        lost = in.readString();
        color = in.readString();
    }

    public static final Creator<TeamMatch> CREATOR = new Creator<TeamMatch>() {
        @Override
        public TeamMatch createFromParcel(Parcel in) {
            return new TeamMatch(in);
        }

        @Override
        public TeamMatch[] newArray(int size) {
            return new TeamMatch[size];
        }
    };
}
