// Stand-in for Twitter Kit's TwitterApiClient: Twitter Kit is served by no registry.
package com.twitter.sdk.android.core;

import com.google.gson.Gson;
import com.twitter.sdk.android.core.services.FavoriteService;
import com.twitter.sdk.android.core.services.StatusesService;

import java.util.HashMap;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Calls Twitter's REST API (https://api.twitter.com) through Retrofit 1 for one session. Each
 * request carries the session's access token in an OAuth header,
 * "Authorization: OAuth oauth_token="<token>"", which tells the accounts apart; no OAuth signature
 * is made.
 */
public class TwitterApiClient {

    private static final String API_URL = "https://api.twitter.com";

    private final RestAdapter restAdapter;
    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    public TwitterApiClient(TwitterSession session) {
        final String token = (session == null || session.getAuthToken() == null)
                ? null : session.getAuthToken().token;
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(API_URL)
                .setConverter(new GsonConverter(new Gson()))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        if (token != null) {
                            request.addHeader("Authorization", "OAuth oauth_token=\"" + token + "\"");
                        }
                    }
                })
                .build();
    }

    public StatusesService getStatusesService() {
        return getService(StatusesService.class);
    }

    public FavoriteService getFavoriteService() {
        return getService(FavoriteService.class);
    }

    /** One Retrofit implementation per interface, made on first use. */
    @SuppressWarnings("unchecked")
    protected synchronized <T> T getService(Class<T> service) {
        Object impl = services.get(service);
        if (impl == null) {
            impl = restAdapter.create(service);
            services.put(service, impl);
        }
        return (T) impl;
    }
}
