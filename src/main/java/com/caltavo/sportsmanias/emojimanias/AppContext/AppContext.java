package com.caltavo.sportsmanias.emojimanias.AppContext;

/**
 * The keyboard's shared state: emojis per row (5 in portrait, 7 in landscape), the page shown,
 * and the text "share keyboard" types (sent with the tab list; empty until then).
 */
public class AppContext {

    private static AppContext instance;

    public int numberOfEmojisPerRow = 5;
    public int currentPage = 0;
    private String textToShare = "";

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public String getTextToShare() {
        return textToShare;
    }

    public void setTextToShare(String textToShare) {
        this.textToShare = textToShare == null ? "" : textToShare;
    }
}
