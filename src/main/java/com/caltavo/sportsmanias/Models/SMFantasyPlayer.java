/*
 * Models a fantasy player: id, name, team, primary position, a list of rankings by position, and a
 * UI selection flag. It can be sent as a Parcelable, with a presence byte that keeps a null
 * ranking list apart from an empty one. getRankLabel looks up the rank for one position and gives
 * it as display text.
 */
package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public   class SMFantasyPlayer implements Parcelable {
    /**
     * Gson maps the JSON key "_id" onto this field.
     */
    @SerializedName("_id")
    String id;
    String name;
    String team;


    String primaryPosition;

    ArrayList<FantasyPlayerRanking> ranking;
    boolean selected;

    public SMFantasyPlayer() {

    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public ArrayList<FantasyPlayerRanking> getRanking() {
        return ranking;
    }

    public String getPrimaryPosition() {
        return primaryPosition;
    }

    protected SMFantasyPlayer(Parcel in) {
        id = in.readString();
        name = in.readString();
        team = in.readString();
        primaryPosition = in.readString();
        // The byte written by writeToParcel says whether a list follows. 1 means a list is read;
        // any other value leaves ranking null, matching the write side.
        if (in.readByte() == 0x01) {
            ranking = new ArrayList<FantasyPlayerRanking>();
            in.readList(ranking, FantasyPlayerRanking.class.getClassLoader());
        } else {
            ranking = null;
        }
        selected = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(team);
        dest.writeString(primaryPosition);
        // The presence flag goes before the list so the reader knows whether to call readList.
        // Without it a null list could not be told apart from the next field.
        if (ranking == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(ranking);
        }
        dest.writeByte((byte) (selected ? 0x01 : 0x00));
    }
    public static final Creator<SMFantasyPlayer> CREATOR = new Creator<SMFantasyPlayer>() {
        @Override
        public SMFantasyPlayer createFromParcel(Parcel in) {
            return new SMFantasyPlayer(in);
        }

        @Override
        public SMFantasyPlayer[] newArray(int size) {
            return new SMFantasyPlayer[size];
        }
    };

   /**
    * Returns the rank from the first entry whose position matches, ignoring case. A rank of 99999
    * is shown as "N/A", and no match gives "". For example, position "qb" with an entry "QB" rank
    * 4 gives "4". A null ranking list throws in the for-each.
    */
   public  String getRankLabel(String filterTextPosition) {
       String rankingLabel="";
        for (FantasyPlayerRanking ranking :getRanking()){
            if (ranking.getPosition().equalsIgnoreCase(filterTextPosition)){
                rankingLabel= ranking.getRank() != 99999 ?String.valueOf(ranking.getRank()) : "N/A";
                break;

            }
        }

        return  rankingLabel;
    }
}
