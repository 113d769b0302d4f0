package com.caltavo.sportsmanias.analitycs;

import android.content.Context;
import android.util.Log;

/**
 * Screen and event tracking for SportsmaniasApplication.createScreenTracker/createEventTracker.
 * Firebase Analytics is not available in this build, so the hits are only written to the log
 * (tag "FirebaseAnalyticsSM").
 */
public class FirebaseAnalyticsSM {

    private static final String TAG = "FirebaseAnalyticsSM";

    private static FirebaseAnalyticsSM instance;

    private FirebaseAnalyticsSM() {
    }

    /**
     * The context is not needed while hits are only logged; it is kept in the signature that
     * the Firebase SDK uses.
     */
    public static synchronized FirebaseAnalyticsSM getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalyticsSM();
        }
        return instance;
    }

    /**
     * A screen view, e.g. "main-viewall-chicago-bulls".
     */
    public void sendViewTrack(String screenName) {
        if (screenName == null || screenName.isEmpty()) {
            return;
        }
        Log.d(TAG, "screen_view: " + screenName);
    }

    /**
     * An event, e.g. "feed-refresh-articles".
     */
    public void sendEventTrack(String action) {
        if (action == null || action.isEmpty()) {
            return;
        }
        Log.d(TAG, "event: " + action);
    }
}
