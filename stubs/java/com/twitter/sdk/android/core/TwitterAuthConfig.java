// Stand-in for Twitter Kit's TwitterAuthConfig: Twitter Kit is served by no registry.
package com.twitter.sdk.android.core;

/** The app's consumer key and secret, as given at start-up. */
public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
