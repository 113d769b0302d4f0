package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

/**
 * One preview or recap article of a match. date is epoch seconds and is the paging cursor; body is
 * HTML (with links). The labels are the city (label1) and team name (label2) of each side.
 */
public class Recap implements Parcelable {

    private String id;
    private long date;
    private String body;
    private String author;
    private String synopsis;
    private String hometeam_label1;
    private String hometeam_label2;
    private String awayteam_label1;
    private String awayteam_label2;

    public Recap() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    /**
     * The HTML body turned into styled text, so its links can be followed with
     * LinkMovementMethod. A null body gives empty text.
     */
    public Spanned getBody() {
        return Html.fromHtml(body == null ? "" : body);
    }

    /**
     * Returns "" instead of null, since callers upper-case it without a check.
     */
    public String getAuthor() {
        return author == null ? "" : author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getHometeam_label1() {
        return hometeam_label1;
    }

    public String getHometeam_label2() {
        return hometeam_label2;
    }

    public String getAwayteam_label1() {
        return awayteam_label1;
    }

    public String getAwayteam_label2() {
        return awayteam_label2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(date);
        dest.writeString(body);
        dest.writeString(author);
        dest.writeString(synopsis);
        dest.writeString(hometeam_label1);
        dest.writeString(hometeam_label2);
        dest.writeString(awayteam_label1);
        dest.writeString(awayteam_label2);
    }

    protected Recap(Parcel in) {
        id = in.readString();
        date = in.readLong();
        body = in.readString();
        author = in.readString();
        synopsis = in.readString();
        hometeam_label1 = in.readString();
        hometeam_label2 = in.readString();
        awayteam_label1 = in.readString();
        awayteam_label2 = in.readString();
    }

    public static final Creator<Recap> CREATOR = new Creator<Recap>() {
        @Override
        public Recap createFromParcel(Parcel in) {
            return new Recap(in);
        }

        @Override
        public Recap[] newArray(int size) {
            return new Recap[size];
        }
    };
}
