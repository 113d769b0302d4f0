// Stand-in for Twitter Kit's Twitter: Twitter Kit is served by no registry.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;

/** The kit handed to Fabric.with, and the holder of the app-wide session store. */
public class Twitter {

    private static final SessionManager SESSION_MANAGER = new SessionManager();

    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static SessionManager getSessionManager() {
        return SESSION_MANAGER;
    }
}
