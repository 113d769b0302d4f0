/*
 * Holds one month's list of matches and lets it pass between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: month first,
 * then a presence byte, then the match list. CREATOR is what Android calls to rebuild an instance
 * from a Parcel.
 */
package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class Schedules implements Parcelable {

    public String month;
    public Match[] schedule;

    public String getMonth() {
        return month;
    }


    /**
     * Returns the month in upper case for display. month must be set first, since a null month
     * throws NullPointerException here.
     */
    public String getTitule() {
        return  month.toUpperCase();
    }
    public void setMonth(String month) {
        this.month = month;
    }

    public Match[] getSchedule() {
        return schedule;
    }

    public void setSchedule(Match[] schedule) {
        this.schedule = schedule;
    }

    public static final Creator<Schedules> CREATOR = new Creator<Schedules>() {
        @Override
        public Schedules createFromParcel(Parcel in) {
            return new Schedules(in);
        }

        @Override
        public Schedules[] newArray(int size) {
            return new Schedules[size];
        }
    };

    protected Schedules(Parcel in) {
        month = in.readString();
        // A 0x01 byte means writeToParcel found a non-null array and wrote a list after it. Any
        // other byte means no list follows, so schedule stays null and no further data is read.
        if (in.readByte() == 0x01) {
            ArrayList<Match> tmpSchedule = new ArrayList<Match>();
            in.readList(tmpSchedule, Match.class.getClassLoader());
            schedule = tmpSchedule.toArray(new Match[tmpSchedule.size()]);
        } else {
            schedule = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(month);
        if (schedule == null)
            dest.writeByte((byte) (0x00));
        else {
            ArrayList<Match> tmpSchedule = new ArrayList<Match>(Arrays.asList(schedule));
            dest.writeByte((byte) (0x01));
            dest.writeList(tmpSchedule);
        }
    }
}
