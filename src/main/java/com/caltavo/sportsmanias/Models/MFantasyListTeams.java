/*
 * Wraps a list of fantasy teams so it can travel in an Android Parcel, writing a presence byte
 * first so that a null list survives the round trip.
 */
package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MFantasyListTeams implements Parcelable {
    ArrayList<MFantasyTeam> list;

    public ArrayList<MFantasyTeam> getList() {
        return list;
    }

    public void setList(ArrayList<MFantasyTeam> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Byte 0 means null and nothing else follows; byte 1 is followed by the list, whose
        // elements are written through their own Parcelable code.
        if (list == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(list);
        }
    }

    /**
     * The only declared constructor reads back in the same order writeToParcel wrote, loading
     * elements with MFantasyTeam's class loader.
     */
    protected MFantasyListTeams(Parcel in) {
        if (in.readByte() == 0x01) {
            list = new ArrayList<MFantasyTeam>();
            in.readList(list, MFantasyTeam.class.getClassLoader());
        } else {
            list = null;
        }
    }

    public static final Creator<MFantasyListTeams> CREATOR = new Creator<MFantasyListTeams>() {
        @Override
        public MFantasyListTeams createFromParcel(Parcel in) {
            return new MFantasyListTeams(in);
        }

        @Override
        public MFantasyListTeams[] newArray(int size) {
            return new MFantasyListTeams[size];
        }
    };
}
