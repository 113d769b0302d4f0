package com.caltavo.sportsmanias.emojimanias.Analitycs;

import android.content.Context;
import android.util.Log;

/**
 * STAND-IN for the keyboard's Google Analytics tracker: analytics is not rebuilt here (the
 * play-services-analytics implementation is not served), so views and events are only logged.
 */
public class GoogleAnalyticsKeyboard {

    private static final String TAG = "GoogleAnalyticsKeyboard";
    private static GoogleAnalyticsKeyboard instance;

    public static synchronized GoogleAnalyticsKeyboard getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalyticsKeyboard();
        }
        return instance;
    }

    public void sendViewTrack(String screenName) {
        Log.i(TAG, "view: " + screenName);
    }

    public void sendEventTrack(String eventName) {
        Log.i(TAG, "event: " + eventName);
    }
}
