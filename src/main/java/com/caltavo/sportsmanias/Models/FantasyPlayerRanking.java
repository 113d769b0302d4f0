package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player's rank at one position. A rank of 99999 means "not ranked" and is shown as "N/A". It is
 * parcelled inside SMFantasyPlayer, so it is Parcelable.
 */
public class FantasyPlayerRanking implements Parcelable {

    private String position;
    private int rank;

    public FantasyPlayerRanking() {
    }

    /**
     * Returns "" instead of null, since callers compare it without a check.
     */
    public String getPosition() {
        return position == null ? "" : position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(position);
        dest.writeInt(rank);
    }

    protected FantasyPlayerRanking(Parcel in) {
        position = in.readString();
        rank = in.readInt();
    }

    public static final Creator<FantasyPlayerRanking> CREATOR = new Creator<FantasyPlayerRanking>() {
        @Override
        public FantasyPlayerRanking createFromParcel(Parcel in) {
            return new FantasyPlayerRanking(in);
        }

        @Override
        public FantasyPlayerRanking[] newArray(int size) {
            return new FantasyPlayerRanking[size];
        }
    };
}
