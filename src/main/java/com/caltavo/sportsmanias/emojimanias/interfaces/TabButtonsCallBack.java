package com.caltavo.sportsmanias.emojimanias.interfaces;

/**
 * The tab bar's buttons: the globe (pick another keyboard), the "more" button and a tab.
 */
public interface TabButtonsCallBack {
    void openKeyboards();

    void openMoreActions();

    void openTab(int page);
}
