/*
 * Wraps a list of MFantasyLog results for passing in an Android Parcel, using a presence byte so
 * that a null list is restored as null.
 */
package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MFantasyLoginResult implements Parcelable {
    ArrayList<MFantasyLog> list;

    public ArrayList<MFantasyLog> getList() {
        return list;
    }

    public void setList(ArrayList<MFantasyLog> list) {
        this.list = list;
    }

    /**
     * Reads the byte that writeToParcel writes first: 1 rebuilds the list using MFantasyLog's
     * class loader, and any other value leaves it null. This is the only declared constructor.
     */
    protected MFantasyLoginResult(Parcel in) {
        if (in.readByte() == 0x01) {
            list = new ArrayList<MFantasyLog>();
            in.readList(list, MFantasyLog.class.getClassLoader());
        } else {
            list = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (list == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(list);
        }
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MFantasyLoginResult> CREATOR = new Parcelable.Creator<MFantasyLoginResult>() {
        @Override
        public MFantasyLoginResult createFromParcel(Parcel in) {
            return new MFantasyLoginResult(in);
        }

        @Override
        public MFantasyLoginResult[] newArray(int size) {
            return new MFantasyLoginResult[size];
        }
    };
}
