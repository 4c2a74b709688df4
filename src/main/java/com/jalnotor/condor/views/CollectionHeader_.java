package com.jalnotor.condor.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.condor.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CollectionHeader_
  extends CollectionHeader
  implements HasViews, OnViewChangedListener
{
  /**
   * Guards against inflating the layout twice, whether this runs from build() or from the
   * framework.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public CollectionHeader_(Context context)
  {
    super(context);
    init_();
  }

  public CollectionHeader_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init_();
  }

  public CollectionHeader_(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init_();
  }

  /**
   * Builds the view from code; onFinishInflate is called by hand to inflate and bind the children.
   */
  public static CollectionHeader build(Context context)
  {
    CollectionHeader_ instance = new CollectionHeader_(context);
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.header_new_collection, this);
      // Binds the views to the fields and then runs afterViews; fields stay null until this point.
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    // The parent hook still runs on every call, including repeat calls that skip inflation.
    super.onFinishInflate();
  }

  private void init_()
  {
    // Swaps in this view's own notifier just long enough to register itself, then restores the
    // previous global one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static CollectionHeader build(Context context, AttributeSet attrs)
  {
    CollectionHeader_ instance = new CollectionHeader_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static CollectionHeader build(Context context, AttributeSet attrs, int defStyleAttr)
  {
    CollectionHeader_ instance = new CollectionHeader_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.background = ((ImageView)hasViews.findViewById(R.id.background));
    this.collectionNameField = ((EditText)hasViews.findViewById(R.id.collectionNameField));
    this.emptyPeopleList = ((TextView)hasViews.findViewById(R.id.emptyPeopleList));
    this.peopleSearchView = ((AutoCompleteTextView)hasViews.findViewById(R.id.peopleSearchView));
    this.peopleSection = ((TextView)hasViews.findViewById(R.id.peopleSection));
    this.validateButton = ((RoundButton)hasViews.findViewById(R.id.validateButton));
    // Listeners are attached only when the layout contains the view, so a missing id leaves the
    // field null rather than throwing.
    if (this.validateButton != null) {
      this.validateButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          CollectionHeader_.this.onValidateClick();
        }
      });
    }
    final TextView textView = (TextView)hasViews.findViewById(R.id.collectionNameField);
    if (textView != null) {
      textView.addTextChangedListener(new TextWatcher()
      {
        public void afterTextChanged(Editable s)
        {
          CollectionHeader_.this.onCollectionNameTextChanged(textView);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {}
      });
    }
    // Must run last, after background has been assigned, because afterViews uses it.
    afterViews();
  }
}
