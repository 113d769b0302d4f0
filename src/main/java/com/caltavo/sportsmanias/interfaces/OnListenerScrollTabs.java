/*
 * Callbacks for showing or hiding the score bar and tabs, and for refreshing.
 */
package com.caltavo.sportsmanias.interfaces;

public interface OnListenerScrollTabs {
    void onShowHideScoreBarView(boolean arrowDown);

    void onRefreshInfo();

    void onShowHideTabs(boolean arrowDown);
}
