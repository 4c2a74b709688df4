// Stand-in for Twitter's Android SDK (not served): the application's consumer key and secret.
// The stand-in server signs nobody in by them, so they are only kept.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
