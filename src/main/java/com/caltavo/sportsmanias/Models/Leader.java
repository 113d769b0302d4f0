package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A team's leader in one category. Leaders of the two teams are matched by legend. current and
 * season look like "25/30"; only the part before the first '/' is shown.
 */
public class Leader implements Parcelable {

    private String legend;
    private String playername;
    private String current;
    private String season;

    public Leader() {
    }

    /**
     * Returns "" instead of null, since callers compare legends without a check.
     */
    public String getLegend() {
        return legend == null ? "" : legend;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    public String getPlayername() {
        return playername;
    }

    public String getCurrent() {
        return current == null ? "" : current;
    }

    public String getSeason() {
        return season == null ? "" : season;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(legend);
        dest.writeString(playername);
        dest.writeString(current);
        dest.writeString(season);
    }

    protected Leader(Parcel in) {
        legend = in.readString();
        playername = in.readString();
        current = in.readString();
        season = in.readString();
    }

    public static final Creator<Leader> CREATOR = new Creator<Leader>() {
        @Override
        public Leader createFromParcel(Parcel in) {
            return new Leader(in);
        }

        @Override
        public Leader[] newArray(int size) {
            return new Leader[size];
        }
    };
}
