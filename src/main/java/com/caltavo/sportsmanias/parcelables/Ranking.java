package com.caltavo.sportsmanias.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable standings row holding a team alias, team name, record and points.
 */
@Deprecated
public class Ranking implements Parcelable {
    String teamalias;
    String teamname;
    String record;
    int pts;

    public Ranking() {
    }

    public Ranking(String teamalias, String teamname, String record, int pts) {
        this.teamalias = teamalias;
        this.teamname = teamname;
        this.record = record;
        this.pts = pts;
    }

    public String getTeamalias() {
        return teamalias;
    }

    public void setTeamalias(String teamalias) {
        this.teamalias = teamalias;
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public int getPts() {
        return pts;
    }

    public void setPts(int pts) {
        this.pts = pts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Constructor to use when re-constructing object from a parcel
     *
     * @param in a parcel from which to read this object
     */
    public Ranking(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Called from the constructor to create this object from a parcel.
     *
     * @param in parcel from which to re-create object
     */
    private void readFromParcel(Parcel in) {
        teamalias = in.readString();
        teamname = in.readString();
        record = in.readString();
        pts = in.readInt();

    }

    /**
     * Static field used to regenerate object, individually or as arrays
     */
    public static final Creator CREATOR = new Creator() {
        public Ranking createFromParcel(Parcel in) {
            return new Ranking(in);
        }

        public Ranking[] newArray(int size) {
            return new Ranking[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(teamalias);
        dest.writeString(teamname);
        dest.writeString(record);
        dest.writeInt(pts);

    }

}
