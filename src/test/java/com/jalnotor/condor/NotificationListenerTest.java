/*
 * Finds the app's notification listener through the package manager, then posts fake status bar
 * notifications to it. It counts the log lines written under tag CD with the recognition message.
 * With the setting off, a Twitter notification is ignored. With it on, a notification from another
 * package is still ignored, and one from the Twitter package counts even with no ticker text.
 */
package com.jalnotor.condor;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.jalnotor.condor.services.TwitterNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The notification listener recognises the Twitter app's notifications when its setting
 * is on.
 */
public class NotificationListenerTest extends CondorTestBase {

    @Test
    public void twitterNotificationsAreRecognisedOnlyWithTheSettingOn() {
        // The bind intent is limited to this app's package, so the first service found must be the
        // app's own listener.
        Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(bind, 0);
        assertEquals(TwitterNotificationService.class.getName(), services.get(0).serviceInfo.name);
        TwitterNotificationService listener = Robolectric.buildService(TwitterNotificationService.class).create().get();

        listener.onNotificationPosted(posted("com.twitter.android", "@alice mentioned you"));
        assertEquals(0, recognised());
        // commit writes the setting synchronously, so the very next post already sees it on.
        PreferenceManager.getDefaultSharedPreferences(listener).edit()
                .putBoolean(listener.getString(R.string.pref_tweets_twitter_notifications), true).commit();
        listener.onNotificationPosted(posted("com.example.mail", "New mail"));
        assertEquals(0, recognised());
        listener.onNotificationPosted(posted("com.twitter.android", null));
        assertEquals(1, recognised());
    }

    /**
     * Counts only messages that equal the recognition text exactly, so the total rises by one for
     * each post that was recognised.
     */
    private static int recognised() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CD")) {
            count += item.msg.equals("It's a Twitter notification!") ? 1 : 0;
        }
        return count;
    }

    /**
     * Builds a posted notification with id 1 and this process's uid, pid and user handle; only the
     * package and the ticker differ between calls.
     */
    private static StatusBarNotification posted(String packageName, String ticker) {
        Notification notification = new Notification();
        notification.tickerText = ticker;
        return new StatusBarNotification(packageName, packageName, 1, null, Process.myUid(), Process.myPid(),
                notification, Process.myUserHandle(), null, System.currentTimeMillis());
    }
}
