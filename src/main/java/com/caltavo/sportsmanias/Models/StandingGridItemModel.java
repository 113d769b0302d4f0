/*
 * Describes one cell of a standings grid: its text plus two flags, leyend and teamName, that
 * callers read to tell header and team-name cells from plain values. The class is Parcelable, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class StandingGridItemModel implements Parcelable {

    public static final Creator<StandingGridItemModel> CREATOR = new Creator<StandingGridItemModel>() {
        @Override
        public StandingGridItemModel createFromParcel(Parcel in) {
            return new StandingGridItemModel(in);
        }

        @Override
        public StandingGridItemModel[] newArray(int size) {
            return new StandingGridItemModel[size];
        }
    };
    boolean leyend;
    boolean teamName;
    String title;

    /**
     * Leaves both flags false and title null until the setters run.
     */
    public StandingGridItemModel() {
    }

    public StandingGridItemModel(boolean isLeyend, boolean isTeamName, String title) {
        this.leyend = isLeyend;
        this.teamName = isTeamName;
        this.title = title;
    }

    protected StandingGridItemModel(Parcel in) {
        // Each flag travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true. The order leyend, teamName, title must match writeToParcel, or the values
        // shift.
        leyend = in.readByte() != 0;
        teamName = in.readByte() != 0;
        title = in.readString();
    }

    public boolean isLeyend() {
        return leyend;
    }

    public void setLeyend(boolean leyend) {
        this.leyend = leyend;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTeamName() {
        return teamName;
    }

    public void setTeamName(boolean teamName) {
        this.teamName = teamName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (leyend ? 1 : 0));
        dest.writeByte((byte) (teamName ? 1 : 0));
        dest.writeString(title);
    }
}
