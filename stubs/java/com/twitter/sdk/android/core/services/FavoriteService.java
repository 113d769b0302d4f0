// Stand-in for Twitter Kit's favorites service: Twitter Kit is served by no registry.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/** Twitter's favorites endpoint that the app uses. Null parameters are left out of the request. */
public interface FavoriteService {

    @FormUrlEncoded
    @POST("/1.1/favorites/create.json")
    void create(@Field("id") Long id,
                @Field("include_entities") Boolean includeEntities,
                Callback<Tweet> cb);
}
