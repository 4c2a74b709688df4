// Stand-in for Twitter's Android SDK (not served): a failed Twitter call.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message, Throwable cause) {
        super(message, cause);
    }
}
