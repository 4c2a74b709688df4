// Stand-in for Twitter's Android SDK (not served): the user's access token.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;

    public TwitterAuthToken(String token) {
        this.token = token;
    }
}
