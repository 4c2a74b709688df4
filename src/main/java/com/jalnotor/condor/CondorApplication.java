package com.jalnotor.condor;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalnotor.condor.services.TweetGcmService;
import com.jalnotor.condor.tools.DataContainer_;
import com.jalnotor.helpers.android.PrefsManager;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import org.androidannotations.annotations.EApplication;

/**
 * Application entry point. It sets up shared preferences, crash reporting, the Twitter client and
 * the local data, then schedules the background tweet refresh.
 */
@EApplication
public class CondorApplication extends Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        // SharedPrefsManager
        PrefsManager.init(this);

        //twitter
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.twitter_key), getString(R.string.twitter_secret));

        //crashlytics
        Fabric.with(this, new Crashlytics(), new Twitter(authConfig));

        DataContainer_.getInstance_(this).loadData();

        // Schedule all background tasks
        scheduleBackgroundRefreshTask();
    }

    private void scheduleBackgroundRefreshTask() {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Tasks scheduled earlier are cancelled whatever the setting, so sync off leaves none.
        GcmNetworkManager.getInstance(this).cancelAllTasks(TweetGcmService.class);
        // Sync is on when the preference was never set.
        if (pref.getBoolean(getString(R.string.pref_tweets_sync), true)) {

            // Refresh data in background
            // Cancelling first leaves a single periodic task for the service. The period is in
            // seconds, so 300 means every 5 minutes.
            PeriodicTask tweetsTask = new PeriodicTask.Builder()
                    .setService(TweetGcmService.class)
                    .setRequiredNetwork(0)
                    .setRequiresCharging(false)
                    .setPeriod(300L)
                    .setTag("tweets")
                    .build();
            GcmNetworkManager.getInstance(this).schedule(tweetsTask);
        }
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // Created lazily, once per process. The method is synchronized so concurrent callers get
        // the same tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
            mTracker = analytics.newTracker(R.xml.global_tracker);
            mTracker.enableAutoActivityTracking(true);
            mTracker.enableExceptionReporting(false);
        }
        return mTracker;
    }
}
