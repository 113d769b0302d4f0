package com.caltavo.sportsmanias.emojimanias.interfaces;

/**
 * Tells the keyboard that a page's emoji grid started or stopped scrolling; dy is the vertical
 * distance scrolled on that page.
 */
public interface ScrollCallBack {
    void startScroll();

    void endScroll(int dy);
}
