package com.jalnotor.condor.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.jalnotor.condor.R;
import com.jalnotor.condor.activities.DirectMessagesActivity_;
import com.jalnotor.condor.activities.LinkFakeActivity;
import com.jalnotor.condor.activities.MainActivity_;
import com.jalnotor.condor.activities.MentionsActivity_;
import com.jalnotor.condor.activities.WriteTweetActivity_;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.twitter.models.TwitterDirectMessage;
import com.jalnotor.condor.api.twitter.models.TwitterExtendedTweet;
import com.jalnotor.condor.models.RealmUser;
import com.jalnotor.helpers.android.RandomExtension;
import com.jalnotor.helpers.android.Strings;
import com.bumptech.glide.Glide;
import com.twitter.sdk.android.core.models.MentionEntity;
import com.twitter.sdk.android.core.models.Tweet;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Notification Helper used to display notifications to the user
 */
@EBean(scope = EBean.Scope.Singleton)
public class NotificationHelper {

    /**
     * Extracts the tweets mentioning the user in the list and pass them to the background method.
     * We don't deal here with additional calculation, we just need to filter the list to be faster.
     *
     * @param context Context to use to show a notification
     * @param tweets  List of tweets to parse to find out the mentions
     * @param userId  UserId the tweet is for
     */
    public void searchForMentions(Context context, List<TwitterExtendedTweet> tweets, long userId) {
        // Checking whether mention notifications are enabled
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so mentions notify unless the user turns them off.
        if (prefs.getBoolean(context.getString(R.string.pref_tweets_notifications), true)) {
            List<Tweet> listTweets = new ArrayList<>();
            // Retrieving all tweets with a mention
            for (Tweet tweet : tweets) {
                if (tweet.entities.userMentions != null && !tweet.entities.userMentions.isEmpty()) {
                    for (MentionEntity mention : tweet.entities.userMentions) {
                        if (mention.id == userId) {
                            listTweets.add(tweet);
                        }
                    }
                }
            }

            if (!listTweets.isEmpty()) {
                // Only a non-empty list reaches the background step.
                loadInBackgroundNotificationIcon(context, listTweets);
            }
        }
    }

    /**
     * This method displays the notification properly to the user. It will load the author's
     * image and then display the notification using UI Thread
     *
     * @param context Context to use to show a notification
     * @param tweets  List of tweets with a mention
     */
    @Background
    public void loadInBackgroundNotificationIcon(Context context, List<Tweet> tweets) {
        if (tweets != null && !tweets.isEmpty()) {
            // Only the first tweet's author is used. Every "normal" in the URL becomes "bigger",
            // Twitter's larger avatar size.
            String avatar = tweets.get(0).user.profileImageUrl.replace("normal", "bigger");
            try {
                // Blocks this background thread for up to 3 s for a 200x200 circular bitmap. Any
                // failure, timeout included, falls back to a notification without a large icon.
                Bitmap largeIcon = Glide.with(context).load(avatar).asBitmap().transform(new CircleTransform(context)).into(200, 200).get(3000, TimeUnit.MILLISECONDS);
                displayNotification(context, tweets, largeIcon);
            } catch (Exception e) {
                e.printStackTrace();
                displayNotification(context, tweets, null);
            }
        }
    }

    /**
     * Posted to the main thread, so background callers do not wait for it.
     */
    @UiThread
    public void displayNotification(Context context, List<Tweet> tweets, Bitmap largeIcon) {
        if (!tweets.isEmpty()) {
            // Builder for the notification
            String notificationTitle = Strings.pluralize(context.getString(R.string.notification_mentions_title, tweets.size()), tweets.size());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_notification_condor).setContentTitle(notificationTitle).setColor(context.getResources().getColor(R.color.primary_color)).setAutoCancel(true).setNumber(tweets.size()).setContentText(tweets.get(0).text);

            // Avatar
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }

            // Social category
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setCategory(Notification.CATEGORY_SOCIAL);
            }

            // In case we've got multiple mentions
            if (tweets.size() > 1) {
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                inboxStyle.setBigContentTitle(notificationTitle);
                for (int i = 0; i < tweets.size(); i++) {
                    inboxStyle.addLine(tweets.get(i).text);
                }
                builder.setStyle(inboxStyle);
            } else {
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.setBigContentTitle(context.getString(R.string.notification_unique_mention_title, tweets.get(0).user.name));
                String text = tweets.get(0).text;
                style.setSummaryText(text);
                style.bigText(text);
                builder.setStyle(style);

                // Adding some actions when there's only one tweet
                addBuildActions(context, builder, tweets.get(0));
            }

            // The back stack for the notification
            Intent resultIntent = new Intent(context, MentionsActivity_.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MainActivity_.class);
            stackBuilder.addNextIntent(resultIntent);
            // Every mention notification shares request code 0, so a later one updates this
            // PendingIntent rather than adding another.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            // Displaying the notification
            builder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A random id makes each batch a new notification rather than replacing the last. Only
            // an id collision replaces one.
            mNotificationManager.notify(RandomExtension.sNextInt(Integer.MAX_VALUE), builder.build());
        }
    }

    /**
     * Adding actions to the notification builder.
     * This is used to add reply, retweet and favorite buttons
     *
     * @param context Context to use to show a notification
     * @param builder Builder for the notification
     * @param tweet   Tweet the actions apply to
     */
    private void addBuildActions(Context context, NotificationCompat.Builder builder, Tweet tweet) {
        Intent writeIntent = WriteTweetActivity_.intent(context).extra("INTENT_REPLY_ID", tweet.getId()).get();
        // Request codes 0, 1 and 2 keep the three PendingIntents apart. Retweet and favorite
        // target the same activity, and extras alone do not tell PendingIntents apart.
        PendingIntent writePendingIntent = PendingIntent.getActivity(context, 0, writeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.ic_content_reply, context.getString(R.string.notification_reply), writePendingIntent);

        Intent retweetIntent = new Intent(context, LinkFakeActivity.class);
        // Retweet and favorite carry the string id, while reply carries the numeric id.
        retweetIntent.putExtra("NOTIFICATION_ACTION", LinkFakeActivity.NOTIFICATION_TWEET_RETWEET);
        retweetIntent.putExtra("INTENT_TWEET_ID", tweet.idStr);
        PendingIntent retweetPendingIntent = PendingIntent.getActivity(context, 1, retweetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.ic_retweet, context.getString(R.string.retweet), retweetPendingIntent);

        Intent favoriteIntent = new Intent(context, LinkFakeActivity.class);
        favoriteIntent.putExtra("NOTIFICATION_ACTION", LinkFakeActivity.NOTIFICATION_TWEET_FAVORITE);
        favoriteIntent.putExtra("INTENT_TWEET_ID", tweet.idStr);
        PendingIntent favoritePendingIntent = PendingIntent.getActivity(context, 2, favoriteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.ic_action_favorite, context.getString(R.string.notification_favorite), favoritePendingIntent);
    }


    /*
     * Message notifications
     */


    public void notifyNewMessages(Context context, List<TwitterDirectMessage> listMessages) {
        // A null or empty list posts nothing.
        if (listMessages != null && !listMessages.isEmpty()) {
            loadInBackgroundIconForDirectMessage(context, listMessages);
        }
    }

    @Background
    protected void loadInBackgroundIconForDirectMessage(Context context, List<TwitterDirectMessage> listMessages) {
        // Getting user from Realm
        Realm realm = RealmGuardian.getRealm(context);
        // Only the first message's sender supplies the avatar, looked up in Realm by the id as a
        // string.
        long senderId = listMessages.get(0).senderId;
        RealmUser sender = RealmGuardian.getUserById(realm, Long.toString(senderId));

        // Loading the user image
        if (sender == null) {
            // If there's no user, we abort loading the avatar
            displayMessageNotification(context, listMessages, null);
        } else {
            String avatar = sender.getProfileImageUrl();
            try {
                // Same 3 s, 200x200 circular load as for mentions. Any failure posts without a
                // large icon.
                Bitmap largeIcon = Glide.with(context).load(avatar).asBitmap().transform(new CircleTransform(context)).into(200, 200).get(3000, TimeUnit.MILLISECONDS);
                displayMessageNotification(context, listMessages, largeIcon);
            } catch (Exception e) {
                e.printStackTrace();
                displayMessageNotification(context, listMessages, null);
            }
        }

        realm.close();
    }

    @UiThread
    protected void displayMessageNotification(Context context, List<TwitterDirectMessage> listMessages, Bitmap avatar) {
        if (!listMessages.isEmpty()) {
            String notificationTitle = Strings.pluralize(context.getString(R.string.messages_notifications_title, listMessages.size()), listMessages.size());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_notification_condor).setContentTitle(notificationTitle).setColor(context.getResources().getColor(R.color.primary_color)).setAutoCancel(true).setNumber(listMessages.size()).setContentText(listMessages.get(0).text);

            if (avatar != null) {
                builder.setLargeIcon(avatar);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setCategory(Notification.CATEGORY_SOCIAL);
            }

            // In case we've got multiple messages
            if (listMessages.size() > 1) {
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                inboxStyle.setBigContentTitle(notificationTitle);
                for (int i = 0; i < listMessages.size(); i++) {
                    inboxStyle.addLine(listMessages.get(i).text);
                }
                builder.setStyle(inboxStyle);
            } else {
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                // The sender's screen name is prefixed with "@". The summary shows the app name
                // rather than the text.
                style.setBigContentTitle(context.getString(R.string.messages_notifications_unique_title, "@" + listMessages.get(0).senderScreenName));
                String text = listMessages.get(0).text;
                style.setSummaryText(context.getString(R.string.app_name));
                style.bigText(text);
                builder.setStyle(style);
            }

            // The back stack for the notification
            Intent resultIntent = new Intent(context, DirectMessagesActivity_.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MainActivity_.class);
            stackBuilder.addNextIntent(resultIntent);
            // Request code 0 again, so message notifications share one PendingIntent to the
            // messages screen.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            // Displaying the notification
            builder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(RandomExtension.sNextInt(Integer.MAX_VALUE), builder.build());
        }

    }

}
