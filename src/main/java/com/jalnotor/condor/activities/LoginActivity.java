/*
 * Login screen with a Twitter login button over a KenBurnsView background that swaps to a random
 * image on a timer while the screen is resumed. A successful login stores the user name and id in
 * dataContainer's user extension and opens the main screen; a failure shows a toast. When started
 * with INTENT_LOGOUT, it calls dataContainer.logout 300 ms after the views are ready. The button
 * receives the login result through onActivityResult.
 */
package com.jalnotor.condor.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.jalnotor.condor.R;
import com.jalnotor.helpers.android.UIHelper;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends CondorActivity {

    public static final String INTENT_LOGOUT = "INTENT_LOGOUT";

    /**
     * In milliseconds: both the first delay and the interval between background swaps are 20 s.
     */
    private static final int KEN_ANIMATION_DURATION = 20000;

    @ViewById
    KenBurnsView kenImage;

    @ViewById
    TwitterLoginButton loginButton;

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initTransparentStatusBar();
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterViews() {

        kenImage.setImageResource(getRandomBackground());

        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                onLoginSuccess(result);
            }

            @Override
            public void failure(TwitterException exception) {
                onLoginFailure(exception);
            }
        });

        if (getIntent().hasExtra(INTENT_LOGOUT)) {
            // This Timer is not kept in the timer field, so stopAnimationTimer never cancels the
            // logout call.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    dataContainer.logout(LoginActivity.this);
                }
            }, 300);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initAnimationTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAnimationTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login button's callback is driven by this forwarded result.
        loginButton.onActivityResult(requestCode, resultCode, data);
    }

    private void onLoginSuccess(Result<TwitterSession> result) {
        dataContainer.getUserExtension().name = result.data.getUserName();
        // The id is stored as a decimal string.
        dataContainer.getUserExtension().userId = Long.toString(result.data.getUserId());
        dataContainer.saveUserExtension();
        MainActivity_.intent(this).start();
        // Finishing removes the login screen, so back from the main screen does not return here.
        finish();
    }

    private void onLoginFailure(TwitterException e) {
        e.printStackTrace();
        UIHelper.toast(this, getString(R.string.tweet_login_error));
    }

    private void initAnimationTimer() {
        // Cancelling any earlier timer first means repeated onResume calls never leave two timers
        // running.
        stopAnimationTimer();

        timer = new Timer();
        // The task runs on the timer's own thread; replaceKenImage is @UiThread, so its view work
        // is posted to the main thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                replaceKenImage();
            }
        }, LoginActivity.KEN_ANIMATION_DURATION, LoginActivity.KEN_ANIMATION_DURATION);
    }

    private void stopAnimationTimer() {
        // cancel stops future runs, purge drops the cancelled task, and null lets
        // initAnimationTimer start fresh.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @UiThread
    protected void replaceKenImage() {
        // Fades out over 300 ms, then swaps the image, restarts the pan and fades back in. The
        // listener is cleared before the fade-in because the view's animator keeps it, and the
        // fade-in's end would otherwise trigger another swap.
        kenImage
                .animate()
                .setDuration(300)
                .alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        kenImage.setImageResource(getRandomBackground());
                        kenImage.restart();
                        kenImage.animate().setListener(null);
                        kenImage.animate().setDuration(300).alpha(1f);
                    }
                });
    }
}
