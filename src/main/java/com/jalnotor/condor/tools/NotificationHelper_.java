package com.jalnotor.condor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.jalnotor.condor.api.twitter.models.TwitterDirectMessage;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton wrapper: display calls are posted to the main thread and icon loads run on the
 * background executor before reaching the NotificationHelper logic.
 */
public final class NotificationHelper_
  extends NotificationHelper
{
  private static NotificationHelper_ instance_;
  private Context context_;
  /**
   * Bound to the main looper, so posted display work always runs on the UI thread, whatever thread
   * calls in.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  private NotificationHelper_(Context context)
  {
    this.context_ = context;
  }

  public static NotificationHelper_ getInstance_(Context context)
  {
    // Only the first caller's context is used; later calls return the same instance whatever
    // context they pass.
    if (instance_ == null)
    {
      // The global notifier is cleared while building the instance and restored afterwards, so
      // nothing registers against another component's notifier.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // Holds the application context, so the long-lived singleton never keeps an Activity alive.
      instance_ = new NotificationHelper_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {}

  public void displayMessageNotification(final Context context, final List<TwitterDirectMessage> listMessages, final Bitmap avatar)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        NotificationHelper_.super.displayMessageNotification(context, listMessages, avatar);
      }
    });
  }

  public void displayNotification(final Context context, final List<Tweet> listTweets, final Bitmap largeIcon)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        NotificationHelper_.super.displayNotification(context, listTweets, largeIcon);
      }
    });
  }

  public void loadInBackgroundNotificationIcon(final Context context, final List<Tweet> listTweets)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute()
      {
        try
        {
          NotificationHelper_.super.loadInBackgroundNotificationIcon(context, listTweets);
          return;
        }
        catch (Throwable e)
        {
          // Exceptions are handed to the default uncaught handler instead of being lost on the
          // worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void loadInBackgroundIconForDirectMessage(final Context context, final List<TwitterDirectMessage> listMessages)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute()
      {
        try
        {
          NotificationHelper_.super.loadInBackgroundIconForDirectMessage(context, listMessages);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
