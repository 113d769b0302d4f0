/*
 * Holds one fantasy provider entry and carries it across a Parcel. writeToParcel and the Parcel
 * constructor must stay in step: five strings in one fixed order, then the byte that says whether
 * a sports list follows. Because of that byte, a null list comes back as null rather than as an
 * empty list.
 */
package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One fantasy provider entry of getListFeed's result.list: {name, id, typeLogin, urlLogin?,
 * image?, sports:[{name, id}]}. It is parcelled inside MFantasyLoginResult, so it is Parcelable.
 */
public class MFantasyLog implements Parcelable {

    private String name;
    private String id;
    private String image;
    private String urlLogin;
    private String typeLogin;
    private ArrayList<FantasySport> sports;

    public MFantasyLog() {
    }

    public String getName() {
        return name;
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

    /**
     * Image and login URL read as "" when absent, unlike name, id and typeLogin, which may return
     * null.
     */
    public String getImage() {
        return image == null ? "" : image;
    }

    public String getUrlLogin() {
        return urlLogin == null ? "" : urlLogin;
    }

    public String getTypeLogin() {
        return typeLogin;
    }

    public void setTypeLogin(String typeLogin) {
        this.typeLogin = typeLogin;
    }

    /**
     * A missing list gives a new empty list.
     */
    public ArrayList<FantasySport> getSports() {
        // The empty list is not stored, so adding to it leaves this object unchanged.
        return sports == null ? new ArrayList<FantasySport>() : sports;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Five strings, then a presence byte (0x00 null, 0x01 a list follows) and the sports list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(image);
        dest.writeString(urlLogin);
        dest.writeString(typeLogin);
        if (sports == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList stores each FantasySport with its class name, which readList needs in
            // order to restore it.
            dest.writeList(sports);
        }
    }

    protected MFantasyLog(Parcel in) {
        name = in.readString();
        id = in.readString();
        image = in.readString();
        urlLogin = in.readString();
        typeLogin = in.readString();
        // Any byte other than 0x01 reads as no list, which matches the 0x00 written for null.
        if (in.readByte() == 0x01) {
            sports = new ArrayList<FantasySport>();
            // readList fills the list in place and uses FantasySport's class loader to rebuild
            // each parcelled element.
            in.readList(sports, FantasySport.class.getClassLoader());
        } else {
            sports = null;
        }
    }

    public static final Creator<MFantasyLog> CREATOR = new Creator<MFantasyLog>() {
        @Override
        public MFantasyLog createFromParcel(Parcel in) {
            return new MFantasyLog(in);
        }

        @Override
        public MFantasyLog[] newArray(int size) {
            return new MFantasyLog[size];
        }
    };
}
