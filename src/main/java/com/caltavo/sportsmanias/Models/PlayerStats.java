package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One player's line in the players tab. type is the section (e.g. "Passing"); players of the same
 * type must be contiguous, and a null type skips the player. stats holds one Game per column.
 */
public class PlayerStats implements Parcelable {

    private String type;
    private String name;
    private Game[] stats;

    public PlayerStats() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A missing array gives an empty one, so callers can loop over it directly.
     */
    public Game[] getStats() {
        return stats == null ? new Game[0] : stats;
    }

    public void setStats(Game[] stats) {
        this.stats = stats;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * type and name, then a presence byte (0x00 null, 0x01 a list follows) and the stats list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(name);
        if (stats == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(new ArrayList<Game>(Arrays.asList(stats)));
        }
    }

    protected PlayerStats(Parcel in) {
        type = in.readString();
        name = in.readString();
        if (in.readByte() == 0x01) {
            ArrayList<Game> tmpStats = new ArrayList<Game>();
            in.readList(tmpStats, Game.class.getClassLoader());
            stats = tmpStats.toArray(new Game[tmpStats.size()]);
        } else {
            stats = null;
        }
    }

    public static final Creator<PlayerStats> CREATOR = new Creator<PlayerStats>() {
        @Override
        public PlayerStats createFromParcel(Parcel in) {
            return new PlayerStats(in);
        }

        @Override
        public PlayerStats[] newArray(int size) {
            return new PlayerStats[size];
        }
    };
}
