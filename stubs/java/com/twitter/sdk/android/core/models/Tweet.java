// Stand-in for Twitter Kit's Tweet model: Twitter Kit is served by no registry.
package com.twitter.sdk.android.core.models;

/** A tweet as Twitter returns it; the app reads none of its fields, so none are kept. */
public class Tweet {
}
