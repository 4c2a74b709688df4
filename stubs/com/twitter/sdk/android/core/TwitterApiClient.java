// Stand-in for Twitter's Android SDK (not served): Retrofit services for https://api.twitter.com,
// signed by one session. HTTP runs on Fabric's executor; callbacks arrive on the main thread.
package com.twitter.sdk.android.core;

import com.google.gson.GsonBuilder;
import com.twitter.sdk.android.core.models.SafeListAdapter;
import com.twitter.sdk.android.core.models.SafeMapAdapter;
import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.core.services.FavoriteService;
import com.twitter.sdk.android.core.services.StatusesService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.converter.GsonConverter;

public class TwitterApiClient {
    private static final String API_URL = "https://api.twitter.com";

    private final RestAdapter restAdapter;
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public TwitterApiClient(TwitterSession session) {
        TwitterCore core = TwitterCore.getInstance();
        // The SDK's client signs each request with OAuth 1.0a using the consumer key and secret.
        // The client built here ignores the consumer key and secret and sends only the session's
        // token.
        restAdapter = new RestAdapter.Builder()
                .setClient(new AuthenticatedClient(core.getAuthConfig(), session, core.getSSLSocketFactory()))
                .setEndpoint(API_URL)
                .setConverter(new GsonConverter(new GsonBuilder()
                        .registerTypeAdapterFactory(new SafeListAdapter())
                        .registerTypeAdapterFactory(new SafeMapAdapter())
                        .create()))
                .setExecutors(core.getFabric().getExecutorService(), new MainThreadExecutor())
                .build();
    }

    /** One Retrofit implementation per interface, made on first use. */
    protected <T> T getService(Class<T> service) {
        return service.cast(services.computeIfAbsent(service, restAdapter::create));
    }

    public StatusesService getStatusesService() {
        return getService(StatusesService.class);
    }

    public FavoriteService getFavoriteService() {
        return getService(FavoriteService.class);
    }

    public AccountService getAccountService() {
        return getService(AccountService.class);
    }
}
