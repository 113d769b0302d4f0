// Stand-in for Twitter Kit's User model: Twitter Kit is served by no registry.
package com.twitter.sdk.android.core.models;

/** A Twitter user as Twitter returns it; the app reads none of its fields, so none are kept. */
public class User {
}
