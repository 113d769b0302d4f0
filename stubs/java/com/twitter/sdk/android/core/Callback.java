// Stand-in for Twitter Kit's Callback: Twitter Kit is served by no registry.
package com.twitter.sdk.android.core;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A Retrofit 1 callback that hands the app a Result on success and a TwitterException on failure:
 * a TwitterApiException when Twitter answered with an HTTP error, a plain TwitterException for
 * network and parsing failures.
 */
public abstract class Callback<T> implements retrofit.Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void success(T body, Response response) {
        success(new Result<T>(body, response));
    }

    @Override
    public final void failure(RetrofitError error) {
        if (error.getKind() == RetrofitError.Kind.HTTP) {
            failure(new TwitterApiException(error));
        } else {
            failure(new TwitterException(error.getMessage(), error));
        }
    }
}
