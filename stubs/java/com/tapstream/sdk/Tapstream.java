// Stand-in for Tapstream's Tapstream: the Tapstream SDK is served by no registry.
package com.tapstream.sdk;

import android.content.Context;

/** Event tracker; events are dropped. getInstance works before create too. */
public class Tapstream {

    private static final Tapstream INSTANCE = new Tapstream();

    private Tapstream() {
    }

    public static void create(Context context, Config config) {
    }

    public static Tapstream getInstance() {
        return INSTANCE;
    }

    public void fireEvent(Event event) {
    }
}
