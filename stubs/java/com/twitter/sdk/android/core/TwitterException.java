// Stand-in for Twitter Kit's TwitterException: Twitter Kit is served by no registry.
package com.twitter.sdk.android.core;

/** A failed Twitter call. */
public class TwitterException extends RuntimeException {

    public TwitterException(String message, Throwable cause) {
        super(message, cause);
    }
}
