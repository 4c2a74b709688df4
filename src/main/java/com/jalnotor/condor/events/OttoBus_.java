package com.jalnotor.condor.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OttoBus_ extends OttoBus {
  private Context context_;
  private static OttoBus_ instance_;
  private Handler handler_ = new Handler(Looper.getMainLooper());

  private OttoBus_(Context context) {
    context_ = context;
  }

  /**
   * Lazy singleton built on the application context, so it never keeps an activity alive.
   */
  public static OttoBus_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new OttoBus_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
  }

  @Override
  public void postToBus(final Object object) {
    // Always goes through the main looper, so delivery happens after the caller returns, even when
    // called on the main thread.
    handler_.post(new Runnable() {
      @Override
      public void run() {
          OttoBus_.super.postToBus(object);
      }
    });
  }
}
