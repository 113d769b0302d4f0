/*
 * Holds one emoji's data as plain mutable properties: a name, two URL strings, a boolean status
 * flag, a resource name, a local path, a product identifier and a TypeEmoji kind. The constructor
 * fills every property except the kind. Each property has a setter and a getter that store and
 * return the value unchanged, with no validation or defaulting.
 */
package com.caltavo.sportsmanias.emojimanias.model.dto;

public class Emoji {

    /**
     * Not set by the constructor, so it stays null until setEmojiType is called; callers that
     * switch on getEmojiType must handle that null.
     */
    private TypeEmoji emojiType;

    private String emojiName;
    private String emojiUrlThumbnails;
    private String emojiUrlFullScreen;

    private boolean emojiStatus;
    private String  emojiResourceName;
    private String  emojiLocalPath;
    private String  appleProductId;


    /**
     * Arguments are assigned in order to the like-named fields, and null strings are stored as
     * given.
     */
    public Emoji (String _emojiName, String _emojiUrlThumbnails , String _emojiUrlFullScreen, boolean _emojiStatus, String _emojiResourceName, String _emojiLocalPath, String _appleProductId)
    {
        emojiName           = _emojiName;
        emojiUrlThumbnails  = _emojiUrlThumbnails;
        emojiUrlFullScreen  = _emojiUrlFullScreen;
        emojiStatus         = _emojiStatus;
        emojiResourceName   = _emojiResourceName;
        emojiLocalPath      = _emojiLocalPath;
        appleProductId      = _appleProductId;
    }


    public void setEmojiName(String emojiName) {
        this.emojiName = emojiName;
    }

    public void setEmojiUrlThumbnails(String emojiUrlThumbnails) {
        this.emojiUrlThumbnails = emojiUrlThumbnails;
    }

    public void setEmojiUrlFullScreen(String emojiUrlFullScreen) {
        this.emojiUrlFullScreen = emojiUrlFullScreen;
    }

    public void setEmojiStatus(boolean emojiStatus) {
        this.emojiStatus = emojiStatus;
    }

    public void setEmojiType(TypeEmoji emojiType) {
        this.emojiType = emojiType;
    }

    public void setEmojiResourceName(String emojiResourceName) { this.emojiResourceName = emojiResourceName; }

    public void setEmojiLocalPath(String emojiLocalPath) { this.emojiLocalPath = emojiLocalPath; }

    public void setAppleProductId(String appleProductId) { this.appleProductId = appleProductId; }

    public String getEmojiName() {
        return emojiName;
    }

    public String getEmojiUrlThumbnails() {
        return emojiUrlThumbnails;
    }

    public String getEmojiUrlFullScreen() {
        return emojiUrlFullScreen;
    }

    public boolean isEmojiStatus() {
        return emojiStatus;
    }

    /**
     * Returns null for any Emoji whose kind was never set.
     */
    public TypeEmoji getEmojiType() { return emojiType; }

    public String getEmojiResourceName() { return emojiResourceName; }

    public String getEmojiLocalPath() { return emojiLocalPath; }

    public String getAppleProductId() { return appleProductId; }

}
