// Stand-in for Twitter Kit's user access token: Twitter Kit is served by no registry.
package com.twitter.sdk.android.core;

/** A signed-in user's access token and secret. */
public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
