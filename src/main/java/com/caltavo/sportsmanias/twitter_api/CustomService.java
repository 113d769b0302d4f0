/*
 * Declares extra Twitter REST endpoints as Retrofit calls for the Twitter SDK: show a user by
 * numeric id, follow a screen name, and look up friendship status, each answered asynchronously
 * through a Callback.
 */
package com.caltavo.sportsmanias.twitter_api;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.User;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface CustomService
{
    @GET("/1.1/users/show.json")
    void show(@Query("user_id") long userId,
              Callback<User> cb);

    @POST("/1.1/friendships/create.json")
    void follow(@Query("screen_name") String follow,
                @Query("follow") boolean follow1,
                Callback cb);

    @GET("/1.1/friendships/lookup.json")
    void friendshipLookup(@Query("screen_name") String screen_name,
              Callback cb);
}
