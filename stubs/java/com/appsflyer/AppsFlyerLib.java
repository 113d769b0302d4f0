// Stand-in for AppsFlyer's AppsFlyerLib: the AppsFlyer SDK is served by no registry.
package com.appsflyer;

import android.content.Context;

/** Attribution tracker; nothing is tracked or sent. */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
    }

    public void startTracking(Context context) {
    }

    public void reportTrackSession(Context context) {
    }
}
