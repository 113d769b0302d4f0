// Stand-in for Twitter Kit's Result: Twitter Kit is served by no registry.
package com.twitter.sdk.android.core;

import retrofit.client.Response;

/** A successful call's parsed body and its HTTP response. */
public class Result<T> {

    public final T data;
    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}
