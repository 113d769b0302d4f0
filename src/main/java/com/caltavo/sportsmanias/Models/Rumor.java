/*
 * Represents one rumor item: its title, links, author, publish time in epoch seconds, team and
 * league ids, and a few display flags. It can travel between Android components as a Parcelable.
 * Derived getters build values from stored fields: getStrTimeRumorCreated_at gives the elapsed
 * time in one unit, getTeam_img picks an image address by team or league id, and getShareurl
 * chooses between the on-site link and the external link. The Parcel constructor reads fields in
 * the same order writeToParcel writes them.
 */
package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Rumor implements Parcelable {

    private String id;
    private String strTitle;
    private String strLink;
    private String strAuthor;
    private String strPublished;
    private long published;
    private String leagueId;
    private String teamId;
    private String teamName;
    private String strSummary;
    private int visibilityTweet;
    private boolean isFirtsView;

    private boolean shareonsite;
    private String strLinkExternal;



    /**
     * visibilityTweet, isFirtsView, shareonsite and strLinkExternal keep their defaults of 0,
     * false and null. With those defaults getShareurl returns strLink.
     */
    public Rumor(String id, String strTitle, String strLink, String strAuthor, String strPublished, long published, String leagueId, String teamId, String strSummary, String teamName) {
        this.id = id;
        this.strTitle = strTitle;
        this.strLink = strLink;
        this.strAuthor = strAuthor;
        this.strPublished = strPublished;
        this.published = published;
        this.leagueId = leagueId;
        this.teamId = teamId;
        this.strSummary = strSummary;
        this.teamName = teamName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrLink() {
        // A null link is returned as "", which getStrLinkExternal and getShareurl pass on.
        return strLink == null ? "" : strLink;
    }

    public void setStrLink(String strLink) {
        this.strLink = strLink;
    }

    public String getStrAuthor() {
        return strAuthor == null ? "" : strAuthor;
    }

    public void setStrAuthor(String strAuthor) {
        this.strAuthor = strAuthor;
    }

    public String getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(String leagueId) {
        this.leagueId = leagueId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getStrSummary() {
        return strSummary;
    }

    public void setStrSummary(String strSummary) {
        this.strSummary = strSummary;
    }

    public long getPublished() {
        return published;
    }

    public void setPublished(long published) {
        this.published = published;
    }

    public boolean isFirtsView() {
        return isFirtsView;
    }

    public void setIsFirstView(boolean isFirtsView) {
        this.isFirtsView = isFirtsView;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    /**
     * published is compared against the current time in seconds, so it must be seconds since the
     * epoch, not milliseconds. dif / 60 and the other divisions are long divisions, so each unit
     * is rounded down before Math.ceil runs. Example: dif = 5000 gives m = 83, which fails m < 60,
     * then h = 1 gives "1 h ". The result always ends in a space. A publish time later than now
     * gives a negative count in seconds.
     */
    public String getStrTimeRumorCreated_at() {
        String create;
        long time_created = getPublished();
        long time = new Date().getTime() / 1000;
        long dif = time - time_created;
        int m = (int) Math.ceil(dif / 60);
        int h = (int) Math.ceil(dif / 3600);
        int d = (int) Math.ceil(dif / 86400);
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



    public String getTeam_img(){
      // Uses the team id when present and the league id otherwise, each appended to the same image
      // endpoint.
      return   getTeamId() ==null?"https://www.example/AppTeam/get_image/"+getLeagueId():"https://www.example/AppTeam/get_image/"+getTeamId();
    }

    public boolean isShareonsite() {
        return shareonsite;
    }

    public void setShareonsite(boolean shareonsite) {
        this.shareonsite = shareonsite;
    }

    public String getStrLinkExternal() {
        // With no external link it falls back to getStrLink(), which gives "" when that is null as
        // well.
        return strLinkExternal == null ? getStrLink() : strLinkExternal  ;
    }

    public void setStrLinkExternal(String strLinkExternal) {
        this.strLinkExternal = strLinkExternal;
    }

    public String getShareurl(){
        // Uses the on-site link when shareonsite is set. Otherwise it uses the external link,
        // which itself falls back to strLink.
        return isShareonsite() ? getStrLink() : getStrLinkExternal();
    }


    /**
     * Field order must match writeToParcel exactly. visibilityTweet is stored as an int and the
     * two flags as single bytes.
     */
    protected Rumor(Parcel in) {
        id = in.readString();
        strTitle = in.readString();
        strLink = in.readString();
        strAuthor = in.readString();
        strPublished = in.readString();
        published = in.readLong();
        leagueId = in.readString();
        teamId = in.readString();
        strSummary = in.readString();
        teamName = in.readString();
        visibilityTweet=in.readInt();
        isFirtsView = in.readByte() != 0;
        shareonsite = in.readByte() != 0;
        strLinkExternal = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(strTitle);
        dest.writeString(strLink);
        dest.writeString(strAuthor);
        dest.writeString(strPublished);
        dest.writeLong(published);
        dest.writeString(leagueId);
        dest.writeString(teamId);
        dest.writeString(strSummary);
        dest.writeString(teamName);
        dest.writeInt(visibilityTweet);
        dest.writeByte((byte) (isFirtsView ? 1 : 0));
        dest.writeByte((byte) (shareonsite ? 1 : 0));
        dest.writeString(strLinkExternal);
    }

    public static final Parcelable.Creator<Rumor> CREATOR = new Parcelable.Creator<Rumor>() {
        @Override
        public Rumor createFromParcel(Parcel in) {
            return new Rumor(in);
        }

        @Override
        public Rumor[] newArray(int size) {
            return new Rumor[size];
        }
    };
}
