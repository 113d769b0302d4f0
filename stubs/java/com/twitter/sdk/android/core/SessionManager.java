// Stand-in for Twitter Kit's session manager: Twitter Kit is served by no registry.
package com.twitter.sdk.android.core;

/**
 * In-memory store of the signed-in Twitter session: null until the sign-in screen sets one; it
 * lasts as long as the process.
 */
public class SessionManager {

    private volatile TwitterSession activeSession;

    public TwitterSession getActiveSession() {
        return activeSession;
    }

    /** Set by the Twitter sign-in screen; null signs out. */
    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }
}
