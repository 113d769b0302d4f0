package com.caltavo.sportsmanias.Models;

/**
 * One reporter that can be followed on Twitter. The backend sends twitterHandle with a leading
 * "@"; sources built from a Twitter lookup carry the bare screen name.
 */
public class Sources {

    private String id;
    private String strName;
    private String twitterHandle;
    private String publicationName;

    public Sources() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    /**
     * Returns "" instead of null, since callers strip the "@" without a check.
     */
    public String getTwitterHandle() {
        return twitterHandle == null ? "" : twitterHandle;
    }

    public void setTwitterHandle(String twitterHandle) {
        this.twitterHandle = twitterHandle;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public void setPublicationName(String publicationName) {
        this.publicationName = publicationName;
    }
}
