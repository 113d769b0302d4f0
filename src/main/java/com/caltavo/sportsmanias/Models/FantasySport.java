package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sport a fantasy provider offers (from getListFeed's sports[]): its display name and the id
 * sent as {sportId}. It is passed to the sport chooser in an Intent, so it is Parcelable.
 */
public class FantasySport implements Parcelable {

    private String name;
    private String id;

    public FantasySport(String name, String id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Returns "" instead of null, since callers upper-case it without a check.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
    }

    protected FantasySport(Parcel in) {
        name = in.readString();
        id = in.readString();
    }

    public static final Creator<FantasySport> CREATOR = new Creator<FantasySport>() {
        @Override
        public FantasySport createFromParcel(Parcel in) {
            return new FantasySport(in);
        }

        @Override
        public FantasySport[] newArray(int size) {
            return new FantasySport[size];
        }
    };
}
