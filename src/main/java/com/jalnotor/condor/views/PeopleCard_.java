package com.jalnotor.condor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.condor.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds layout inflation and view binding to PeopleCard; build and XML inflation both end in
 * onFinishInflate.
 */
public final class PeopleCard_
  extends PeopleCard
  implements HasViews, OnViewChangedListener
{
  /**
   * Makes sure the layout is inflated only once, even if onFinishInflate runs again.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PeopleCard_(Context context)
  {
    super(context);
    init_();
  }

  public PeopleCard_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init_();
  }

  public PeopleCard_(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init_();
  }

  /**
   * Builds the view from code; onFinishInflate is called here because no XML inflater will call
   * it.
   */
  public static PeopleCard build(Context context)
  {
    PeopleCard_ instance = new PeopleCard_(context);
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_people_card, this);
      // Fills the view fields; setUser must not be called before this, or the fields are still
      // null.
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_()
  {
    // Registers on this view's own notifier without disturbing the global notifier that other
    // components use.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static PeopleCard build(Context context, AttributeSet attrs)
  {
    PeopleCard_ instance = new PeopleCard_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static PeopleCard build(Context context, AttributeSet attrs, int defStyleAttr)
  {
    PeopleCard_ instance = new PeopleCard_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  /**
   * Only looks up the three views; this card has no click handlers and no after-views step.
   */
  public void onViewChanged(HasViews hasViews)
  {
    this.peopleAuthorImage = ((ImageView)hasViews.findViewById(R.id.peopleAuthorImage));
    this.peopleScreenName = ((TextView)hasViews.findViewById(R.id.peopleScreenName));
    this.peopleAuthor = ((TextView)hasViews.findViewById(R.id.peopleAuthor));
  }
}
