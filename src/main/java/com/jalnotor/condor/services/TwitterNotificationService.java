/*
 * Listens to every notification posted on the device and logs its package and ticker text. When
 * the Twitter-notifications preference is on and the poster is the Twitter app's package, it logs
 * one more line. It takes no other action, and removals are ignored.
 */
package com.jalnotor.condor.services;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.jalnotor.condor.R;

/**
 * A simple service used to grab all notifications on the phone.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class TwitterNotificationService extends NotificationListenerService {

    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";

    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept so that default shared preferences can be read for each posted notification.
        context = getApplicationContext();
        Log.d("CD", "TwitterNotificationService");
    }

    /*
     * Notification Methods
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();

        // Some notifications have no ticker text
        CharSequence tickerText = sbn.getNotification().tickerText;
        String ticker = tickerText != null ? tickerText.toString() : null;

        Log.d("CD", "Pack: " + packageName);
        Log.d("CD", "Ticker: " + ticker);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference defaults to false, so Twitter notifications are flagged only after the
        // user turns it on.
        if (prefs.getBoolean(context.getString(R.string.pref_tweets_twitter_notifications), false) &&
                packageName.equals(TWITTER_PACKAGE_NAME)) {
            Log.d("CD", "It's a Twitter notification!");
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {}
}
