/*
 * Carries one team's side of a match statistics view and lets it pass between Android components
 * as a Parcelable. It holds identity, score, color, win and loss counts, plus arrays of games,
 * leaders and scoresGame strings. The six strings are written first, then each of the three arrays
 * behind its own presence byte. The Parcel constructor must read them back in that same order.
 */
package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class TeamStat implements Parcelable {

    String id;
    String name;
    String score;
    String color;
    String win;
    String lost;

    Game[] game;
    Leader[] leaders;

    String[] scoresGame;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getWin() {
        return win;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public String getLost() {
        return lost;
    }

    public void setLost(String lost) {
        this.lost = lost;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String[] getScoresGame() {
        return scoresGame;
    }

    public void setScoresGame(String[] scoresGame) {
        this.scoresGame = scoresGame;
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

    public Game[] getGame() {
        return game;
    }

    public void setGame(Game[] game) {
        this.game = game;
    }

    public Leader[] getLeaders() {
        return leaders;
    }

    public void setLeaders(Leader[] leaders) {
        this.leaders = leaders;
    }

    public static final Creator<TeamStat> CREATOR = new Creator<TeamStat>() {
        @Override
        public TeamStat createFromParcel(Parcel in) {
            return new TeamStat(in);
        }

        @Override
        public TeamStat[] newArray(int size) {
            return new TeamStat[size];
        }
    };

    /**
     * Mirrors writeToParcel: the six strings, then game, leaders and scoresGame. Each array is
     * read only when its flag byte is 0x01 and is otherwise set to null.
     */
    protected TeamStat(Parcel in) {
        id = in.readString();
        name = in.readString();
        score = in.readString();
        color = in.readString();
        win = in.readString();
        lost = in.readString();
        if (in.readByte() == 0x01) {
            ArrayList<Game> tmpGame = new ArrayList<Game>();
            // readList needs the element class loader to rebuild each Game. The list is then
            // copied into an array sized to its count, so an empty list gives an empty array
            // rather than null.
            in.readList(tmpGame, Game.class.getClassLoader());
            game = tmpGame.toArray(new Game[tmpGame.size()]);
        } else {
            game = null;
        }
        if (in.readByte() == 0x01) {
            ArrayList<Leader> tmpLeaders = new ArrayList<Leader>();
            in.readList(tmpLeaders, Leader.class.getClassLoader());
            leaders = tmpLeaders.toArray(new Leader[tmpLeaders.size()]);
        } else {
            leaders = null;
        }
        if (in.readByte() == 0x01) {
            ArrayList<String> tmpScoreGame = new ArrayList<String>();
            // String elements are read the same way. The flag byte, not the list length, decides
            // between null and an empty array.
            in.readList(tmpScoreGame, String.class.getClassLoader());
            scoresGame = tmpScoreGame.toArray(new String[tmpScoreGame.size()]);
        } else {
            scoresGame = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(score);
        dest.writeString(color);
        dest.writeString(win);
        dest.writeString(lost);
        // Each array writes 0x00 alone when null, or 0x01 followed by its contents as a list. No
        // list data is written for a null array, so the flag bytes are what keep the reader
        // aligned.
        if (game == null)
            dest.writeByte((byte) (0x00));
        else {
            ArrayList<Game> tmpGame = new ArrayList<Game>(Arrays.asList(game));
            dest.writeByte((byte) (0x01));
            dest.writeList(tmpGame);
        }
        if (leaders == null)
            dest.writeByte((byte) (0x00));
        else {
            ArrayList<Leader> tmpLeaders = new ArrayList<Leader>(Arrays.asList(leaders));
            dest.writeByte((byte) (0x01));
            dest.writeList(tmpLeaders);
        }
        if (scoresGame == null)
            dest.writeByte((byte) (0x00));
        else {
            ArrayList<String> tmpScoreGame = new ArrayList<String>(Arrays.asList(scoresGame));
            dest.writeByte((byte) (0x01));
            dest.writeList(tmpScoreGame);
        }
    }
}
