package com.caltavo.sportsmanias;

import android.app.Activity;

/**
 * Started by GetYourEmojis.enable before it opens the system keyboard settings: it waits, as
 * MyServiceIntro does, for the app's keyboard to be enabled, then brings GetYourEmojis back to the
 * front for the next step.
 */
public class MyService extends MyServiceIntro {

    @Override
    protected Class<? extends Activity> screenToReturnTo() {
        return GetYourEmojis.class;
    }
}
