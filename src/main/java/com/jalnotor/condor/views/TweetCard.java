/*
 * Renders a single tweet, or a direct message, inside a card and handles the card's action
 * buttons. setTweet fills the views from a RealmTweet and registers the card on the Otto bus;
 * onDetachedFromWindow unregisters it. Retweet and favorite taps dim their button and call
 * TwitterHelper, and the TweetActionEvent that comes back re-enables the buttons and redraws their
 * icons. setMessage reuses the same layout for a direct message and hides every action.
 * setInMediaMode must be called before setTweet for the main image to be skipped, and several
 * handlers cast the context to CondorActivity or Activity.
 */
package com.jalnotor.condor.views;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.condor.R;
import com.jalnotor.condor.activities.CondorActivity;
import com.jalnotor.condor.activities.ConversationActivity_;
import com.jalnotor.condor.activities.DirectMessageDetailsActivity_;
import com.jalnotor.condor.activities.ProfileActivity_;
import com.jalnotor.condor.activities.TweetDetailsActivity_;
import com.jalnotor.condor.api.TwitterHelper;
import com.jalnotor.condor.api.TwitterUtils;
import com.jalnotor.condor.events.OttoBus;
import com.jalnotor.condor.events.TweetActionEvent;
import com.jalnotor.condor.models.RealmDirectMessage;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.models.RealmUser;
import com.jalnotor.condor.tools.CircleTransform;
import com.jalnotor.helpers.android.Strings;
import com.jalnotor.helpers.android.TaskHelper;
import com.jalnotor.helpers.android.UIHelper;
import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.util.regex.Pattern;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Tweet card, used in list to display a tweet. Includes logics to make actions like linkify, embedded media, images, animated views, popup menu, color mode, etc.
 */
@EViewGroup(R.layout.view_tweet_card)
public class TweetCard extends LinearLayout {

    public static final String HASHTAG_PATTERN = "#\\w+";
    public static final String AT_PATTERN = "@\\w+";
    public static final String SCHEME_SEARCH = "com.jalnotor.condor://search/";
    public static final String SCHEME_USER = "com.jalnotor.condor://user/";

    /**
     * Alpha for a button that is disabled, either while an action is in flight or because the
     * tweet is the user's own.
     */
    public static final float DISABLE_ALPHA = 0.42f;

    /**
     * Delivers TweetActionEvent to onActionEventReceived while the card is registered between
     * setTweet and detachment.
     */
    @Bean
    OttoBus bus;

    @Bean
    TwitterHelper twitterHelper;

    // Views

    @ViewById
    ViewGroup tweetMainImageLayout;

    @ViewById
    ViewGroup tweetEmbeddedLayout;

    @ViewById
    TextView tweetContent;

    @ViewById
    TextView tweetAuthor;

    @ViewById
    TextView tweetScreenName;

    @ViewById
    TextView tweetEmbeddedContent;

    @ViewById
    TextView embeddedTweetAuthor;

    @ViewById
    TextView embeddedTweetScreenName;

    @ViewById
    ImageView embeddedImage;

    @ViewById
    CardView layoutRoot;

    @ViewById
    ImageView tweetAuthorImage;

    @ViewById
    ImageView favoriteButton;

    @ViewById
    ImageView retweetButton;
    
    @ViewById
    ImageView replyButton;

    @ViewById
    TextView retweetsCountLabel;

    @ViewById
    ImageView moreButton;

    @ViewById
    ImageView tweetMainImage;

    @ViewById
    ImageView playIcon;

    @ViewById
    TextView tweetDate;

    // Data
    private Realm realm;

    /**
     * Bound tweet read by every click handler; it is null until setTweet runs, so those handlers
     * rely on binding first.
     */
    private RealmTweet currentTweet;

    /**
     * Read only by setTweet, where it skips the main media image block.
     */
    private boolean isInMediaMode;

    public TweetCard(Context context) {
        super(context);
    }

    public TweetCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TweetCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Populate tweet card with data
     * @param tweet Tweet data
     */
    public void setTweet(Realm realm, RealmTweet tweet) {
        // Registration happens on each bind, and the matching unregister happens only on detach.
        bus.registerToBus(this);

        currentTweet = tweet;
        this.realm = realm;

        // Situate views
        tweetAuthor.setText(tweet.getUserName());

        String originalText = tweet.getText();

        linkifyContent(tweetContent, originalText);

        tweetScreenName.setText("@" + tweet.getUserScreenName());
        // Renders the creation time relative to now, for example "5 minutes ago".
        tweetDate.setText(DateUtils.getRelativeTimeSpanString(currentTweet.getCreatedAtDate().getTime()));

        // Embedded content
        if (tweet.isQuotedStatus() && tweet.getQuotedStatus() != null) {
            tweetEmbeddedLayout.setVisibility(View.VISIBLE);
            String embeddedOriginalText = tweet.getQuotedStatus().getText();

            linkifyContent(tweetEmbeddedContent, embeddedOriginalText);
            embeddedTweetAuthor.setText(tweet.getQuotedStatus().getUserName());
            embeddedTweetScreenName.setText("@" + tweet.getQuotedStatus().getUserScreenName());

            // The quoted tweet's image is shown only in landscape; in portrait it stays hidden
            // even when a URL exists.
            if (!Strings.isNullOrEmpty(tweet.getQuotedStatus().getFirstMediaImageUrl()) && UIHelper.isLandscape(getContext())) {
                Picasso.with(getContext())
                        .load(tweet.getQuotedStatus().getFirstMediaImageUrl())
                        .fit().centerCrop()
                        .into(embeddedImage);

                embeddedImage.setVisibility(View.VISIBLE);
            } else {
                embeddedImage.setVisibility(View.GONE);
            }
        } else {
            tweetEmbeddedLayout.setVisibility(View.GONE);
        }


        // In media mode the main image layout keeps the GONE set by setInMediaMode and is not
        // reloaded here.
        if (!isInMediaMode) {
            // Media
            if (!Strings.isNullOrEmpty(tweet.getFirstMediaImageUrl())) {
                Log.d("CD", tweet.getFirstMediaImageUrl());
                // Loading is skipped once the hosting CondorActivity reports itself destroyed, but
                // the layout is still made visible below.
                if (getContext() != null && !((CondorActivity) getContext()).isNowDestroyed()) {
                    Picasso.with(getContext())
                            .load(tweet.getFirstMediaImageUrl())
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(tweetMainImage);
                }

                tweetMainImageLayout.setVisibility(View.VISIBLE);

                // The play icon overlays the image only when the first media URL is judged to be a
                // video thumbnail.
                if (TwitterUtils.isVideoThumb(tweet.getFirstMediaImageUrl())) {
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    playIcon.setVisibility(View.GONE);
                }
            } else {
                tweetMainImageLayout.setVisibility(View.GONE);
            }
        }

        // Load author image with a circle transform
        if (getContext() != null && !((CondorActivity) getContext()).isNowDestroyed()) {
            // A failure while starting the Glide load is printed and swallowed, so the rest of the
            // binding still runs.
            try {
                Glide.with(getContext())
                        .load(tweet.getUserProfilePicture())
                        .error(R.mipmap.ic_launcher)
                        .transform(new CircleTransform(getContext()))
                        .into(tweetAuthorImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Update buttons status
            updateRetweetUI(false);
            updateFavoriteUI(false);
        }
    }

    /**
     * Html.fromHtml first turns markup and entities into styled text, then Linkify.ALL marks web,
     * email, phone and map links, and the two custom passes add hashtag and mention links. Both
     * patterns are compiled again on every call.
     */
    private void linkifyContent(TextView tv, String originalText) {
        Pattern hashtagMatcher = Pattern.compile(HASHTAG_PATTERN);
        Pattern userMatcher = Pattern.compile(AT_PATTERN);

        tv.setText(Html.fromHtml(originalText));

        Linkify.addLinks(tv, Linkify.ALL);
        Linkify.addLinks(tv, hashtagMatcher, SCHEME_SEARCH);
        Linkify.addLinks(tv, userMatcher, SCHEME_USER);
    }

    //------------------------------------------------------------------------
    // Events and actions from the Twitter API
    //------------------------------------------------------------------------

    @Override
    protected void onDetachedFromWindow() {
        // Balances the registration done in setTweet, so a detached card no longer receives action
        // events.
        super.onDetachedFromWindow();
        //Unregister to the event bus
        bus.unregisterFromBus(this);
    }

    /**
     * Catch and handle TweetActionEvent
     *
     * @param event Event fired
     */
    @Subscribe @UiThread
    public void onActionEventReceived(TweetActionEvent event) {
        // isValid guards against a Realm object that was deleted after binding. Events for other
        // tweets are ignored. Both buttons are re-enabled whichever action finished, undoing the
        // dimming applied on click, but the retweet button of the user's own tweet stays disabled.
        if (currentTweet.isValid() && event.getTweetId() == currentTweet.getId()) {
            boolean isOwnTweet = TwitterUtils.isTweetFromUser(currentTweet);
            retweetButton.setEnabled(!isOwnTweet);
            retweetButton.setAlpha(isOwnTweet ? DISABLE_ALPHA : 1f);
            favoriteButton.setEnabled(true);
            favoriteButton.setAlpha(1f);
            // Only a success redraws an icon, chosen by action type; a failure shows a toast and
            // leaves both icons as they were.
            if (event.success) {
                if (event.getActionType() == TweetActionEvent.TYPE_RETWEET || event.getActionType() == TweetActionEvent.TYPE_CANCEL_RETWEET) {
                    updateRetweetUI(true);
                } else if (event.getActionType() == TweetActionEvent.TYPE_FAVORITE || event.getActionType() == TweetActionEvent.TYPE_UNFAVORITE) {
                    updateFavoriteUI(true);
                }
            } else {
                UIHelper.toast(getContext(), getContext().getString(R.string.tweet_action_error));
            }
        }
    }

    /**
     * For the user's own tweet the button is shown dimmed and disabled, with no icon change or
     * animation. Otherwise the icon reflects isRetweeted and can spin. The count label appears
     * only for a positive count: an own tweet with 3 retweets shows a dimmed button and "3", while
     * an own tweet with 0 retweets hides both the label and the button.
     */
    private void updateRetweetUI(boolean animate) {
        if (TwitterUtils.isTweetFromUser(currentTweet)) {
            retweetButton.setEnabled(false);
            retweetButton.setAlpha(DISABLE_ALPHA);
            retweetButton.setVisibility(VISIBLE);
        } else {
            retweetButton.setEnabled(true);
            retweetButton.setAlpha(1f);
            retweetButton.setVisibility(VISIBLE);
            if (currentTweet.isRetweeted()) {
                retweetButton.setImageResource(R.drawable.ic_retweet);
            } else {
                retweetButton.setImageResource(R.drawable.ic_action_retweet);
            }

            if (animate) {
                animateButton(retweetButton);
            }
        }

        if (currentTweet.getRetweetCount() > 0) {
            retweetsCountLabel.setText(Integer.toString(currentTweet.getRetweetCount()));
            retweetsCountLabel.setVisibility(View.VISIBLE);
        } else {
            retweetsCountLabel.setVisibility(View.GONE);
            if (TwitterUtils.isTweetFromUser(currentTweet)) {
                retweetButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The filled icon means favorited and the outline means not; an animated redraw spins the
     * button once.
     */
    private void updateFavoriteUI(boolean animate) {
        if (currentTweet.isFavorited()) {
            favoriteButton.setImageResource(R.drawable.ic_action_favorite);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite_outline);
        }

        if (animate) {
            animateButton(favoriteButton);
        }
    }

    //------------------------------------------------------------------------
    // Actions Buttons
    //------------------------------------------------------------------------

    /**
     * Reply button click
     */
    @Click(R.id.replyButton)
    void onReplyClick() {
        // Ask the activity to reply to this tweet
        ((CondorActivity) getContext()).replyToTweet(currentTweet.getId());
    }

    /**
     * Retweet button click
     */
    @Click(R.id.retweetButton)
    void onRetweetClick() {
        // The button stays dimmed and disabled until a matching TweetActionEvent re-enables it, so
        // repeated taps cannot queue requests.
        retweetButton.setEnabled(false);
        retweetButton.setAlpha(DISABLE_ALPHA);

        // The current retweet state decides whether this tap cancels or creates the retweet.
        if (currentTweet.isRetweeted()) {
            twitterHelper.cancelRetweet(realm, currentTweet);
        } else {
            twitterHelper.retweet(realm, currentTweet);
        }
    }

    /**
     * Favorite button click
     */
    @Click(R.id.favoriteButton)
    void onFavoriteClick() {
        // Same pattern as retweet: disabled until the action event returns, then toggled on the
        // current favorite state.
        favoriteButton.setEnabled(false);
        favoriteButton.setAlpha(DISABLE_ALPHA);

        if (currentTweet.isFavorited()) {
            twitterHelper.cancelFavorite(realm, currentTweet);
        } else {
            twitterHelper.favorite(realm, currentTweet);
        }
    }

    /**
     * More button click
     */
    @Click(R.id.moreButton)
    void onMoreClick() {
        Log.d("CD", "Entities are " + currentTweet.getEntitiesAsString());
        openMoreMenu();
    }

    /**
     * Shows the support PopupMenu, choosing the own-tweet menu for the user's tweets. If the
     * support menu class cannot be loaded, or any Error is thrown while building the menu, it
     * falls back to openAlternativeMenu.
     */
    private void openMoreMenu() {
        boolean isPopupFailed = false;
        try {
            // Make sure the support menu classes are available
            Class.forName("android.support.v7.view.menu.MenuBuilder");

            // Use PopupMenu
            PopupMenu popupMenu = new PopupMenu(getContext(), moreButton);
            if (TwitterUtils.isTweetFromUser(currentTweet)) {
                popupMenu.inflate(R.menu.popup_own_tweet_card);
            } else {
                popupMenu.inflate(R.menu.popup_tweet_card);
            }
            popupMenu.show();

            // Listen to menu's click events
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.action_share) {
                        shareTweet();
                    } else if (item.getItemId() == R.id.action_quote) {
                        quoteTweet();
                    } else if (item.getItemId() == R.id.action_delete) {
                        deleteTweet();
                    } else if (item.getItemId() == R.id.action_add_collection) {
                        addUserToCollection();
                    }
                    // The listener returns false whichever item was picked.
                    return false;
                }
            });
        } catch (ClassNotFoundException e) {
            isPopupFailed = true;
        } catch (Error exception) {
            isPopupFailed = true;
        }

        if (isPopupFailed) {
            openAlternativeMenu();
        }
    }

    /**
     * Alternative menu called if PopupMenu failed to show
     */
    public void openAlternativeMenu() {
        // The fallback dialog offers only sharing, so index 0 in the click handler maps to the
        // single choice.
        final String[] choices = new String[]{
                getContext().getString(R.string.share)
        };
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(currentTweet.getUserName())
                .setItems(choices, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Share tips
                        if (which == 0) {
                            shareTweet();
                        }
                    }
                });
        
        builder.create().show();
    }

    /**
     * User image click, this will lead to profile's activity with user details
     */
    @Click(R.id.tweetAuthorImage)
    void onAuthorImageClick() {
        Intent intent = ProfileActivity_.intent(getContext())
                .extra("INTENT_USER_ID", currentTweet.getUserId()).get();

        // Before Lollipop the profile opens plainly; from Lollipop on, the avatar is the shared
        // element of a scene transition, which requires the context to be an Activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getContext().startActivity(intent);
        } else {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) getContext(), tweetAuthorImage, getContext().getString(R.string.transition_avatar));
            getContext().startActivity(intent, options.toBundle());
        }
    }

    /**
     * Main tweet image click
     */
    @Click({R.id.tweetMainImage, R.id.playIcon})
    void onMainImageClick() {
        // Passes the first media URL and the string id, so the detail screen opens on that media.
        TweetDetailsActivity_.intent(getContext())
                .extra("INTENT_MEDIA_URL", currentTweet.getFirstMediaImageUrl())
                .extra("INTENT_TWEET_ID", currentTweet.getIdStr())
                .start();
    }

    /**
     * Content container click
     */
    @Click({R.id.contentContainer, R.id.tweetContent})
    void onContentContainerClick() {
        // Skips navigation when the Realm object has been deleted since binding.
        if (currentTweet.isValid()) {
            ConversationActivity_.intent(getContext()).extra("INTENT_TWEET_ID", currentTweet.getIdStr()).start();
        }
    }

    /**
     * Hide every tweet's action button
     */
    public void disableActions() {
        // Buttons
        retweetButton.setVisibility(GONE);
        // Only the four action buttons are hidden; the retweet count label keeps its visibility.
        replyButton.setVisibility(GONE);
        favoriteButton.setVisibility(GONE);
        moreButton.setVisibility(GONE);
    }

    /**
     * Share details of this tweet in a share dialog
     */
    public void shareTweet() {
        String screenNameFormatted = "@" + currentTweet.getUserScreenName();
        // Builds the public status URL from the screen name and the string id of the tweet.
        String tweetLink = String.format("https://twitter.com/%s/status/%s", currentTweet.getUserScreenName(), currentTweet.getIdStr());

        // Build formatted string
        String shareFormattedContent = getContext().getString(R.string.share_format, screenNameFormatted, currentTweet.getText(), tweetLink);

        // Share content
        TaskHelper.shareTask(getContext(), screenNameFormatted, shareFormattedContent);
    }

    private void quoteTweet() {
        ((CondorActivity) getContext()).quoteTweet(currentTweet);
    }

    private void deleteTweet() {
        // Actions are hidden before the delete request is sent, so the card cannot start further
        // actions on the tweet.
        disableActions();
        twitterHelper.deleteTweet(getContext(), currentTweet.getId());
    }

    private void addUserToCollection() {
        ((CondorActivity) getContext()).addToCollection(realm, currentTweet.getUserId(), currentTweet.getUserName());
    }

    @Click(R.id.tweetEmbeddedLayout)
    void onEmbeddedLayoutClick() {
        // This layout is only visible when a quoted status is bound, so the handler reads it
        // without a null check.
        ConversationActivity_.intent(getContext()).extra("INTENT_TWEET_ID", currentTweet.getQuotedStatus().getIdStr()).start();
    }

    /**
     * Binds a direct message without registering on the bus, and hides all action buttons. In list
     * mode the card shows the participant who is not the signed-in user. For example, if the
     * sender's id equals the signed-in id, the recipient is shown. If no such user is found, the
     * author name and image keep their previous values and the screen name stays the sender's.
     */
    public void setMessage(final RealmDirectMessage message, RealmUser sender, RealmUser recipient, boolean isListMode) {
        String originalText = message.getText();

        tweetContent.setText(originalText);
        linkifyContent(tweetContent, originalText);

        tweetScreenName.setText("@" + message.getSenderScreenName());
        tweetDate.setText(DateUtils.getRelativeTimeSpanString(message.getCreatedAtDate().getTime()));

        // In list mode, show the participant who is not the authenticated user
        RealmUser otherUser = null;
        if (isListMode) {
            long authUserId = twitterHelper.getActiveSession().getUserId();
            if (sender != null && sender.getUserIdLong() != authUserId) {
                otherUser = sender;
            } else if (recipient != null && recipient.getUserIdLong() != authUserId) {
                otherUser = recipient;
            }
        } else {
            otherUser = sender;
        }

        if (otherUser != null) {
            tweetAuthor.setText(otherUser.getName());
            tweetScreenName.setText("@" + otherUser.getScreenName());

            try {
                Glide.with(getContext()).load(otherUser.getProfileImageUrl())
                        .error(R.mipmap.ic_launcher)
                        .transform(new CircleTransform(getContext()))
                        .into(tweetAuthorImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        disableActions();

        // These listeners replace the annotation-bound ones on the same views, so a tap opens the
        // message details instead of a conversation.
        if (isListMode) {
            findViewById(R.id.contentContainer).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    seeMessageDetails(message);
                }
            });
            findViewById(R.id.tweetContent).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    seeMessageDetails(message);
                }
            });
        }
    }

    private void seeMessageDetails(final RealmDirectMessage message) {
        DirectMessageDetailsActivity_.intent(getContext()).extra("INTENT_MESSAGE_ID", message.getId()).start();
    }

    //------------------------------------------------------------------------
    // Animations
    //------------------------------------------------------------------------

    private void animateButton(View view) {
        // Resetting rotation first makes every call spin a full turn; without it, a second call
        // would animate from 360 to 360 and show nothing.
        int duration = 350;
        view.setRotationY(0);
        view.animate()
                .setDuration(duration)
                .rotationY(360);
    }

    public void setIsNightMode() {
        // Only the card background and the two body text colours change; the author, screen name
        // and date keep their colours.
        layoutRoot.setCardBackgroundColor(getResources().getColor(R.color.night_mode_card_background));
        int textColor = getResources().getColor(R.color.white);
        tweetContent.setTextColor(textColor);
        tweetEmbeddedContent.setTextColor(textColor);
    }

    /**
     * Setup tweet card for profile mode, essentially disabling click on avatar
     */
    public void setProfileMode() {
        // Clearing the transition name and the click listener means tapping the avatar on a
        // profile screen does nothing and takes no part in a transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tweetAuthorImage.setTransitionName("");
        }
        tweetAuthorImage.setOnClickListener(null);
    }

    /**
     * Setup tweet card for conversation mode, essentially disabling click on content container
     */
    public void setConversationMode() {
        // Removes the listeners on both content views, so taps no longer open the conversation
        // screen.
        findViewById(R.id.contentContainer).setOnClickListener(null);
        findViewById(R.id.tweetContent).setOnClickListener(null);
    }

    public void setInMediaMode(boolean is) {
        isInMediaMode = is;
        // Passing false only clears the flag; styling applied by an earlier true call is not
        // undone.
        if (isInMediaMode) {
            layoutRoot.setCardElevation(0);
            layoutRoot.setRadius(0);
            layoutRoot.setCardBackgroundColor(getResources().getColor(R.drawable.black72));

            // Margins are zeroed so the flat, square card reaches the edges; the cast assumes
            // LinearLayout layout params.
            LayoutParams params = (LayoutParams) layoutRoot.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            layoutRoot.setLayoutParams(params);
            tweetMainImageLayout.setVisibility(GONE);
            tweetContent.setTextColor(Color.WHITE);
        }
    }
}
