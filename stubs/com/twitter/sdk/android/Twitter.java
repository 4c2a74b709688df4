// Stand-in for Twitter's Android SDK (not served): the kit that starts TwitterCore.
package com.twitter.sdk.android;

import android.content.Context;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    @Override
    protected void onStart(Fabric fabric, Context context) {
        // Only TwitterCore starts in this stub, while Twitter's kit also starts TweetUi and
        // TweetComposer.
        TwitterCore.start(fabric, context, authConfig);
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return TwitterCore.getInstance().getSessionManager();
    }
}
