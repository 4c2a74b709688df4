// Stand-in for Twitter's Android SDK (not served): the started SDK with its session manager.
package com.twitter.sdk.android.core;

import android.content.Context;

import javax.net.ssl.SSLSocketFactory;

import io.fabric.sdk.android.Fabric;

public class TwitterCore {
    private static TwitterCore instance;

    private final Fabric fabric;
    private final TwitterAuthConfig authConfig;
    private final SessionManager<TwitterSession> sessionManager;

    private TwitterCore(Fabric fabric, Context context, TwitterAuthConfig authConfig) {
        this.fabric = fabric;
        this.authConfig = authConfig;
        this.sessionManager = new SessionManager<>(context, TwitterSession.class);
    }

    /** Called by the Twitter kit when Fabric starts it. */
    public static void start(Fabric fabric, Context context, TwitterAuthConfig authConfig) {
        instance = new TwitterCore(fabric, context, authConfig);
    }

    public static TwitterCore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must start the Twitter kit with Fabric.with() first");
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }

    /**
     * The SDK returns a certificate-pinning socket factory. This stub returns the platform
     * default, so no pins are checked.
     */
    public SSLSocketFactory getSSLSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    public Fabric getFabric() {
        return fabric;
    }
}
