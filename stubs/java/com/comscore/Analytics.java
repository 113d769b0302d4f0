// Stand-in for comScore's Analytics: the comScore SDK is served by no registry.
package com.comscore;

import android.content.Context;

/** Measurement entry point; nothing is measured or sent. */
public final class Analytics {

    private static final Configuration CONFIGURATION = new Configuration();

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return CONFIGURATION;
    }

    public static void start(Context context) {
    }

    public static void notifyEnterForeground() {
    }

    public static void notifyExitForeground() {
    }
}
