// Stand-in for Twitter's Android SDK (not served): a plain sign-in button. A click asks the API's
// account/verify_credentials with the token named by the system property twitter.login.token;
// an accepted token becomes the active session, handed to the callback with that user's id and
// screen name. A refused call goes to the callback's failure.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class TwitterLoginButton extends Button {
    public static final String LOGIN_TOKEN_PROPERTY = "twitter.login.token";

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(view -> signIn());
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /** The stand-in signs in without another activity, so no result comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void signIn() {
        final TwitterAuthToken token = new TwitterAuthToken(System.getProperty(LOGIN_TOKEN_PROPERTY, ""));
        new TwitterApiClient(new TwitterSession(token, 0, null)).getAccountService()
                .verifyCredentials(false, true, new Callback<User>() {
                    @Override
                    public void success(Result<User> result) {
                        TwitterSession session = new TwitterSession(token, result.data.id, result.data.screenName);
                        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                        callback.success(new Result<>(session, result.response));
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        callback.failure(exception);
                    }
                });
    }
}
