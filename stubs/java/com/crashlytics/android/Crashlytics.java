// Stand-in for Crashlytics' Crashlytics: Crashlytics is served by no registry.
package com.crashlytics.android;

import android.util.Log;

/** Crash reports go to the device log instead of a service. */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logged exception", throwable);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(Math.max(priority, Log.VERBOSE), tag == null ? TAG : tag, String.valueOf(msg));
    }
}
