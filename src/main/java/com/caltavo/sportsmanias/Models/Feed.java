package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One card of the ARTICLES, VIEW ALL and VIDEOS tabs: a tweet, an article or a video. type tells
 * them apart ("tweet", "article", "video"). created_at is epoch seconds and, with id, is the paging
 * cursor. Tweets share linkurl, everything else shares shareurl; url is the item's own (external)
 * link. Lists of feeds travel in fragment arguments, so it is Parcelable.
 */
public class Feed implements Parcelable {

    private String id;
    private String tweetid;
    private long created_at;
    private String type;
    private String title;
    private String text;
    private String author;
    private String authoracc;
    private String authorimg;
    private String img;
    private String publication;
    private String url;
    private String linkurl;
    private String shareurl;
    private String teamid;
    private String teamName;
    private boolean featured;
    private boolean fantasy;

    /**
     * Client-side only: true until the card has been shown once.
     */
    private boolean isFirtsView;

    public Feed() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTweetid() {
        return tweetid;
    }

    public long getCreated_at() {
        return created_at;
    }

    /**
     * Returns "" instead of null, since callers lower-case it without a check.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isTweet() {
        return "tweet".equalsIgnoreCase(getType());
    }

    public boolean isVideo() {
        return "video".equalsIgnoreCase(getType());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAuthor() {
        return author == null ? "" : author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Returns "" instead of null, since the share analytics lower-case it without a check.
     */
    public String getAuthoracc() {
        return authoracc == null ? "" : authoracc;
    }

    public String getAuthorimg() {
        return authorimg == null ? "" : authorimg;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public String getPublication() {
        return publication == null ? "" : publication;
    }

    public String getUrl() {
        return url;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getTeamid() {
        return teamid;
    }

    /**
     * Returns "" instead of null, since the share analytics lower-case it without a check.
     */
    public String getTeamName() {
        return teamName == null ? "" : teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isFantasy() {
        return fantasy;
    }

    public void setFantasy(boolean fantasy) {
        this.fantasy = fantasy;
    }

    public boolean isFirtsView() {
        return isFirtsView;
    }

    public void setIsFirstView(boolean isFirtsView) {
        this.isFirtsView = isFirtsView;
    }

    /**
     * The age of the item as the largest unit below its limit, e.g. 119 s gives "1 m " and
     * 5000 s gives "1 h ". Every label ends in a space, as in Rumor and Team.
     */
    public String getStrTimeCreated_at() {
        String create;
        long time = new Date().getTime() / 1000;
        long dif = time - getCreated_at();
        long m = dif / 60;
        long h = dif / 3600;
        long d = dif / 86400;
        if (dif < 60) {
            create = dif + " s ";
        } else if (m < 60) {
            create = m + " m ";
        } else if (h < 24) {
            create = h + " h ";
        } else {
            create = d + " d ";
        }
        return create;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads in exactly this order; a field added here must be added there
     * at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(tweetid);
        dest.writeLong(created_at);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(author);
        dest.writeString(authoracc);
        dest.writeString(authorimg);
        dest.writeString(img);
        dest.writeString(publication);
        dest.writeString(url);
        dest.writeString(linkurl);
        dest.writeString(shareurl);
        dest.writeString(teamid);
        dest.writeString(teamName);
        dest.writeByte((byte) (featured ? 1 : 0));
        dest.writeByte((byte) (fantasy ? 1 : 0));
        dest.writeByte((byte) (isFirtsView ? 1 : 0));
    }

    protected Feed(Parcel in) {
        id = in.readString();
        tweetid = in.readString();
        created_at = in.readLong();
        type = in.readString();
        title = in.readString();
        text = in.readString();
        author = in.readString();
        authoracc = in.readString();
        authorimg = in.readString();
        img = in.readString();
        publication = in.readString();
        url = in.readString();
        linkurl = in.readString();
        shareurl = in.readString();
        teamid = in.readString();
        teamName = in.readString();
        featured = in.readByte() != 0;
        fantasy = in.readByte() != 0;
        isFirtsView = in.readByte() != 0;
    }

    public static final Creator<Feed> CREATOR = new Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel in) {
            return new Feed(in);
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };
}
