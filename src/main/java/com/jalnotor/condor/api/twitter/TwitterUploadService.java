/*
 * Uploads base64 media to the Twitter upload host on behalf of a logged-in session. The
 * constructor builds a Retrofit client that signs every request with the session, parses JSON with
 * Gson, and runs calls on the Fabric executor. getInstance keeps one shared instance and rebuilds
 * it when the caller passes a different session, so the signing credentials always match the
 * latest caller.
 */
package com.jalnotor.condor.api.twitter;

import com.jalnotor.condor.api.twitter.models.TwitterMediaResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.twitter.sdk.android.core.AuthenticatedClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.SafeListAdapter;
import com.twitter.sdk.android.core.models.SafeMapAdapter;

import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.converter.GsonConverter;

public class TwitterUploadService {

	private final ITwitterUploadService uploadService;
	private final TwitterSession session;
    /**
     * Upload requests go to this host rather than the main API host.
     */
    public static final String TWITTER_UPLOAD_API_URL = "https://upload.twitter.com";

    private static TwitterUploadService instance;

    /**
     * Lazily creates one shared instance, and a new one when the session is not the instance's.
     */
    public static TwitterUploadService getInstance(TwitterSession session) {
        // Sessions are compared by reference, so a different session object rebuilds the client
        // even if it belongs to the same user.
        if(instance == null || instance.session != session) {
            instance = new TwitterUploadService(session);
        }
        return instance;
    }

    public TwitterUploadService(TwitterSession session) {
        this.session = session;
        // Adds the SDK's safe list and map adapters to Gson.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new SafeListAdapter())
                .registerTypeAdapterFactory(new SafeMapAdapter())
                .create();

        // AuthenticatedClient signs each request with the app's auth config and this session. HTTP
        // work runs on Fabric's executor, and asynchronous callbacks are delivered on the Android
        // main thread.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new AuthenticatedClient(TwitterCore.getInstance().getAuthConfig(), session,
                        TwitterCore.getInstance().getSSLSocketFactory()))
                .setEndpoint(TWITTER_UPLOAD_API_URL).setConverter(new GsonConverter(gson))
                .setExecutors(TwitterCore.getInstance().getFabric().getExecutorService(),
                        new MainThreadExecutor())
                .build();
        uploadService = restAdapter.create(ITwitterUploadService.class);
    }

    /**
     * Synchronous network call: Android rejects network use on the main thread, so callers must
     * run this on a background thread.
     */
    public TwitterMediaResult uploadMedia(String mediaAsBase64) {
		return uploadService.uploadMedia(mediaAsBase64);
	}
}
