/*
 * Shows a user's profile, reached with a tweet ID, a user ID or a screen name in the intent.
 * afterViews resolves the user from the local Realm store and fills the header from cached data.
 * loadUserDetails then asks TwitterHelper to fetch the profile, and the answer comes back over the
 * Otto bus as a UserProfileLoadingEvent to onProfileLoaded. That handler reads the refreshed user
 * from Realm, fills the details card and requests the last tweets. A Realm change listener
 * re-reads the user's tweets whenever the store changes, and scrolling fades the action bar and
 * status bar in. The activity listens to the bus only between onResume and onPause.
 */
package com.jalnotor.condor.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnotor.condor.R;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterHelper;
import com.jalnotor.condor.events.OttoBus;
import com.jalnotor.condor.events.TweetActionEvent;
import com.jalnotor.condor.events.UserFollowedEvent;
import com.jalnotor.condor.events.UserProfileLoadingEvent;
import com.jalnotor.condor.models.RealTweetEntities;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.models.RealmUser;
import com.jalnotor.condor.tools.CircleTransform;
import com.jalnotor.condor.views.TweetCard;
import com.jalnotor.condor.views.TweetCard_;
import com.jalnotor.helpers.android.Strings;
import com.jalnotor.helpers.android.UIHelper;
import com.jalnotor.helpers.android.views.ListenableScrollView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.twitter.sdk.android.core.models.UrlEntity;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

@EActivity(R.layout.activity_profile)
@OptionsMenu(R.menu.activity_profile)
public class ProfileActivity extends CondorActivity implements ListenableScrollView.OnScrollChangedListener {

    /**
     * At least one of these three extras must be present or the activity finishes. When several
     * are given, the tweet ID wins over the user ID, which wins over the screen name.
     */
    public final static String INTENT_TWEET_ID = "INTENT_TWEET_ID";
    public final static String INTENT_USER_ID = "INTENT_USER_ID";
    public final static String INTENT_USER_SCREEN_NAME = "INTENT_USER_SCREEN_NAME";

    @ViewById
    ImageView profileBackgroundImage;

    @ViewById
    ImageView profileAvatar;

    @ViewById
    TextView profileName;

    @ViewById
    TextView profileNameOnCard;

    @ViewById
    TextView profileScreenName;

    @ViewById
    TextView profileBiography;

    @ViewById
    TextView profileWebsite;

    @ViewById
    CardView detailsCard;

    @ViewById
    ViewGroup statsContainer;

    @ViewById
    TextView followersCount;

    @ViewById
    TextView tweetsCount;

    @ViewById
    TextView lastTweetsLabel;

    @ViewById
    ViewGroup lastTweetsContainer;

    @ViewById
    ViewGroup profileDetailsContainer;

    @ViewById
    ListenableScrollView listenableScrollView;

    @ViewById
    ViewGroup actionsContainer;

    @ViewById
    ProgressBar loadingProgressBar;

    @ViewById
    ImageView followButton;

    @ViewById
    ProgressBar progressBar;

    @AnimationRes(android.R.anim.fade_in)
    Animation fadeIn;

    @Bean
    TwitterHelper twitterHelper;

    @Bean
    OttoBus bus;

    /**
     * Set only when started with a tweet ID; null otherwise.
     */
    private RealmTweet selectedTweet;
    /**
     * May stay null until the network fetch stores the user in Realm, so handlers that read it
     * depend on the profile having loaded.
     */
    private RealmUser selectedUser;

    /**
     * Recomputed in several places from the tweet, the loaded user or the intent, so its value
     * depends on which step ran last.
     */
    private String userId;
    /**
     * Returned by initCustomTransparentActionBar; onScrollChanged drives its alpha.
     */
    private Drawable actionBarBackgroundDrawable;

    /**
     * Opened in afterViews and closed in onDestroy; it stays null when the activity finishes for
     * lack of extras.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initTransparentStatusBar();

        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        // finish() does not stop execution, so all setup is kept in the else branch.
        if (!getIntent().hasExtra(INTENT_TWEET_ID) && !getIntent().hasExtra(INTENT_USER_ID) && !getIntent().hasExtra(INTENT_USER_SCREEN_NAME)) {
            // We need the ID of the selected tweet, its author or a screen name.
            finish();
        } else {
            realm = RealmGuardian.getRealm(this);

            if (getIntent().hasExtra(INTENT_TWEET_ID)) {
                String tweetId = getIntent().getStringExtra(INTENT_TWEET_ID);
                // Unlike the user paths, a tweet that is not stored locally ends the activity,
                // because its author data is needed below.
                selectedTweet = RealmGuardian.getTweetDetails(realm, tweetId);
                if (selectedTweet == null) {
                    finish();
                    return;
                }
            } else if (getIntent().hasExtra(INTENT_USER_ID)) {
                userId = getIntent().getStringExtra(INTENT_USER_ID);
                // If the user is not cached, selectedUser stays null and the header is filled
                // later by onProfileLoaded.
                if (userId != null) {
                    selectedUser = RealmGuardian.getUserById(realm, userId);
                }
            } else if (getIntent().hasExtra(INTENT_USER_SCREEN_NAME)) {
                // If no cached user has this screen name, userId stays null and loadUserDetails
                // fetches by screen name instead.
                RealmUser user = RealmGuardian.getUserByScreenName(realm, getIntent().getStringExtra(INTENT_USER_SCREEN_NAME));
                if (user != null) {
                    selectedUser = user;
                    userId = user.getUserId();
                }
            }

            actionBarBackgroundDrawable = initCustomTransparentActionBar(actionBarBackgroundDrawable);
            listenableScrollView.setOnScrollChangedListener(this);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The header is filled from author fields stored on the tweet, so it shows before any
            // network answer.
            if (getIntent().hasExtra(INTENT_TWEET_ID)) {
                // Initialization
                updateUserProfile(selectedTweet.getUserName(), selectedTweet.getUserScreenName(), selectedTweet.getUserProfilePicture(),
                        selectedTweet.getUserBannerPicture(), selectedTweet.getUserBackgroundPicture());

                userId = selectedTweet.getUserId();
            } else if (selectedUser != null) {
                updateUserProfile(selectedUser.getName(), selectedUser.getScreenName(), selectedUser.getProfileImageUrl(),
                        selectedUser.getBannerImageUrl(), selectedUser.getBackgroundImageUrl());

                userId = selectedUser.getUserId();
            }

            // On Lollipop and later, detail loading waits 600 ms. The Timer fires on a background
            // thread, so the work is posted back to the UI thread and skipped if the activity was
            // destroyed in the meantime.
            if (isLollipop()) {
                // Delay loading of the details on Lollipop and later.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ProfileActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isNowDestroyed()) loadUserDetails();
                            }
                        });
                    }
                }, 600);
            } else {
                loadUserDetails();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The activity is registered only while resumed, so the @Subscribe handlers run only in
        // that window.
        bus.registerToBus(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        bus.unregisterFromBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when afterViews finished the activity before opening the store.
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the user has loaded, the name falls back to the action bar title, which
        // updateUserProfile or inflateTweets set. The ID falls back to userId.
        if (item.getItemId() == R.id.action_add_collection) {
            String userName;
            if (selectedUser != null) {
                userName = selectedUser.getName();
            } else {
                userName = getSupportActionBar().getTitle().toString();
            }

            addToCollection(realm, selectedUser != null ? selectedUser.getUserId() : userId, userName);
        }

        return super.onOptionsItemSelected(item);
    }

    // --------------------- CORE METHODS -------------------- //

    private void loadUserDetails() {
        // An event built from null is sent through the normal handler first. Whatever that event
        // carries, the handler always hides the loading bar.
        onProfileLoaded(new UserProfileLoadingEvent(null));

        // This drops any ID that afterViews found from a screen name. A start by screen name
        // therefore leaves userId null here and always fetches with
        // loadProfileDetailsWithScreenName.
        if (selectedTweet == null) {
            userId = getIntent().getStringExtra(INTENT_USER_ID);
        } else {
            userId = selectedTweet.getUserId();
        }

        if (userId == null && getIntent().hasExtra(INTENT_USER_SCREEN_NAME)) {
            loadingProgressBar.setVisibility(View.VISIBLE);
            twitterHelper.loadProfileDetailsWithScreenName(getIntent().getStringExtra(INTENT_USER_SCREEN_NAME));
        } else {
            twitterHelper.loadProfileDetails(userId);
        }

        // Tweets already cached for a known user are shown right away, before the fetch returns.
        if (userId != null) {
            final List<RealmTweet> tweets = RealmGuardian.getTweetsFromUser(realm, userId);
            prepareToInflateTweets(tweets);
        }

        // The listener prefers the tweet's author, then the loaded user, and otherwise keeps the
        // current userId. inflateTweets adds cards only while the container is empty, so later
        // changes mostly update the label.
        realm.addChangeListener(new RealmChangeListener() {
            @Override
            public void onChange() {
                if (selectedTweet != null) {
                    userId = selectedTweet.getUserId();
                } else if (selectedUser != null) {
                    userId = selectedUser.getUserId();
                }

                if (userId != null) {
                    List<RealmTweet> tweets = RealmGuardian.getTweetsFromUser(realm, userId);
                    prepareToInflateTweets(tweets);
                }
            }
        });
    }

    @Subscribe
    public void onProfileLoaded(UserProfileLoadingEvent event) {
        // Header fields are refilled only when no user was known before this event, which avoids
        // redrawing images that afterViews already loaded.
        if (event.success) {
            boolean shouldCallProfileUiUpdate = false;
            if (selectedUser == null) {
                shouldCallProfileUiUpdate = true;
            }

            if (selectedTweet == null) {
                userId = getIntent().getStringExtra(INTENT_USER_ID);
            } else {
                userId = selectedTweet.getUserId();
            }

            // For a screen-name start, the user is looked up in Realm again, now that the fetch
            // may have stored it, to recover the ID.
            if (userId == null && getIntent().hasExtra(INTENT_USER_SCREEN_NAME)) {
                RealmUser user = RealmGuardian.getUserByScreenName(realm, getIntent().getStringExtra(INTENT_USER_SCREEN_NAME));
                if (user != null) {
                    userId = user.getUserId();
                }
            }

            if (userId != null) {
                selectedUser = RealmGuardian.getUserById(realm, userId);
                if (selectedUser != null) {
                    updateUserDetails(selectedUser);

                    if (shouldCallProfileUiUpdate) {
                        updateUserProfile(selectedUser.getName(), selectedUser.getScreenName(), selectedUser.getProfileImageUrl(),
                                selectedUser.getBannerImageUrl(), selectedUser.getBackgroundImageUrl());
                    }

                    // Long.valueOf parses userId, so it must be numeric text here. The current
                    // following flag is passed along with the request.
                    twitterHelper.loadUserLastTweets(Long.valueOf(userId), selectedUser.isFollowing());
                }
            }
        }

        // Runs for every event, successful or not.
        loadingProgressBar.setVisibility(View.GONE);
    }

    private void prepareToInflateTweets(final List<RealmTweet> tweets) {
        // This uses the same delayed, destroy-checked UI-thread pattern as afterViews, with 500 ms
        // instead of 600.
        if (isLollipop()) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    ProfileActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isNowDestroyed()) inflateTweets(tweets);
                        }
                    });
                }
            }, 500);
        } else {
            inflateTweets(tweets);
        }
    }

    private void inflateTweets(List<RealmTweet> tweets) {
        // Cards are added only into an empty container, so repeated calls leave existing cards in
        // place.
        if (lastTweetsContainer.getChildCount() == 0) {
            // At most three cards are shown: 10 tweets give 3 cards, and 2 tweets give 2.
            int count = Math.min(tweets.size(), 3);
            boolean isNightMode = isNightMode();

            for (int i = 0; i < count; i++) {
                TweetCard tweetCard = TweetCard_.build(this);
                tweetCard.setTweet(realm, tweets.get(i));

                tweetCard.setProfileMode();

                if (isNightMode) {
                    tweetCard.setIsNightMode();
                }

                lastTweetsContainer.addView(tweetCard);
            }
        }

        // If we have no last tweets label and tweets, we can set it here.
        if (!tweets.isEmpty() && Strings.isNullOrEmpty(lastTweetsLabel.getText().toString())) {
            // updateUserProfile normally fills the label, so this runs only when it never did. The
            // first tweet's author name then fills both the label and the title.
            RealmTweet tweet = tweets.get(0);

            lastTweetsLabel.setText(getString(R.string.last_tweets_from, tweet.getUserName()));
            setActionbarTitle(tweet.getUserName());
        }
    }

    private void updateUserProfile(String name, String screenName, String avatarUrl, String bannerUrl, String backgroundUrl) {
        getSupportActionBar().setTitle(name);

        profileName.setText(name);
        profileNameOnCard.setText(name);
        profileScreenName.setText("@" + screenName);

        lastTweetsLabel.setText(getString(R.string.last_tweets_from, "@" + screenName));

        // With an empty URL the avatar view is left as it is.
        if (!Strings.isNullOrEmpty(avatarUrl)) {
            Glide.with(this).load(avatarUrl)
                    .error(R.mipmap.ic_launcher)
                    .placeholder(R.drawable.empty_avatar)
                    .transform(new CircleTransform(this)).into(profileAvatar);
        }

        // The header image tries the banner first, then the background, then a random built-in
        // background. A failed load also falls back to a random background.
        if (!Strings.isNullOrEmpty(bannerUrl)) {
            Glide.with(this).load(bannerUrl)
                    .error(getRandomBackground())
                    .into(profileBackgroundImage);
        } else if (!Strings.isNullOrEmpty(backgroundUrl)) {
            Glide.with(this).load(backgroundUrl)
                    .error(getRandomBackground())
                    .into(profileBackgroundImage);
        } else {
            Glide.with(this).load(getRandomBackground()).into(profileBackgroundImage);
        }
    }

    private void updateUserDetails(RealmUser user) {
        // The fade-in plays only the first time the biography is filled, judged by its text still
        // being empty.
        if (Strings.isNullOrEmpty(profileBiography.getText().toString())) {
            profileBiography.startAnimation(fadeIn);
        }

        profileBiography.setText(user.getDescription());

        // Hidden when the user has no URL; onEntitiesLoaded can make it visible again.
        if (Strings.isNullOrEmpty(user.getUrl())) {
            profileWebsite.setVisibility(View.GONE);
        }

        // Followers and friends counts both feed one HTML-formatted label.
        followersCount.setText(Html.fromHtml(getString(R.string.followers_count_label, user.getFollowersCount(), user.getFriendsCount())));
        tweetsCount.setText(Html.fromHtml(getString(R.string.tweets_count, user.getTweetsCount())));

        // On the signed-in user's own profile the follow button is hidden, judged by comparing
        // against the active session's user ID.
        if (user.getUserIdLong() == twitterHelper.getActiveSession().getUserId()) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            updateFollowingButton(user);
        }

        String entities = user.getTweetEntitiesAsJson();
        String websiteUrl = selectedUser.getUrl();

        // Without entity JSON, onEntitiesLoaded never runs, so the website text is not set and the
        // details and actions containers are not made visible.
        if (entities != null) {
            loadEntitiesInBackground(entities, websiteUrl);
        }
    }

    private void updateFollowingButton(RealmUser user) {
        if (user.isFollowing()) {
            followButton.setImageResource(R.drawable.ic_followed);
        } else {
            followButton.setImageResource(R.drawable.ic_follow);
        }
    }

    @Background
    protected void loadEntitiesInBackground(String entities, final String websiteUrl) {
        final RealTweetEntities tweetEntities;

        Log.d("CD", "Entities are " + entities);

        Gson gson = new Gson();
        tweetEntities = gson.fromJson(entities, RealTweetEntities.class);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onEntitiesLoaded(tweetEntities, websiteUrl);
            }
        });
    }

    protected void onEntitiesLoaded(RealTweetEntities tweetEntities, String websiteUrl) {
        if (tweetEntities != null) {
            Log.d("CD", "TweetEntities is " + tweetEntities.getEntities());

            // A URL entity whose short url equals the user's url field gives its expanded form as
            // the shown website. If several match, the last one wins.
            if (tweetEntities.getUrlsContainer() != null && !tweetEntities.getEntities().isEmpty()) {
                for (UrlEntity entity : tweetEntities.getEntities()) {
                    if (entity.url != null && entity.url.equals(websiteUrl)) {
                        profileWebsite.setText(entity.expandedUrl);
                    }
                }
            }

            // With no matching entity, the raw URL is shown as is.
            if (Strings.isNullOrEmpty(profileWebsite.getText().toString())) {
                profileWebsite.setText(selectedUser.getUrl());
            }

            if (!Strings.isNullOrEmpty(profileWebsite.getText().toString())) {
                if (profileWebsite.getVisibility() == View.GONE) {
                    profileWebsite.setVisibility(View.VISIBLE);
                }
            }

            // This is the only place these containers become visible, so they stay hidden if
            // parsing yields null.
            profileDetailsContainer.setVisibility(View.VISIBLE);
            actionsContainer.setVisibility(View.VISIBLE);

            // Apply night mode colors to the details card and its labels.
            if (isNightMode()) {
                setCardInNightMode(detailsCard, (TextView) detailsCard.findViewById(R.id.profileBiography),
                        (TextView) detailsCard.findViewById(R.id.followersCount), (TextView) detailsCard.findViewById(R.id.tweetsCount),
                        lastTweetsLabel, (TextView) findViewById(R.id.viewMoreButton));
            }
        }
    }

    @Click({R.id.viewMoreLastTweetsButton, R.id.viewMoreButton})
    void onViewMoreClick() {
        // Reads selectedUser, so it relies on the profile having loaded.
        TweetsListActivity_.intent(this)
                .extra("INTENT_USER_ID", selectedUser.getUserId())
                .extra("INTENT_USER_NAME", "@" + selectedUser.getScreenName())
                .start();
    }

    @Click(R.id.sendMessageButton)
    void onSendMessageClick() {
        WriteTweetActivity_.intent(this).extra("INTENT_MENTION_NAME", selectedUser.getScreenName()).start();
    }

    @Click(R.id.followButton)
    void onFollowClick() {
        // A spinner replaces the button until onUserFollowed restores it. The current following
        // flag decides between follow and unfollow.
        progressBar.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.GONE);

        if (selectedUser.isFollowing()) {
            twitterHelper.unfollowUser(selectedUser.getUserId());
        } else {
            twitterHelper.followUser(selectedUser.getUserId());
        }
    }

    @Click(R.id.followersCountButton)
    void onFollowersClick() {
        // The same activity is opened for followers here and for followings from the following
        // button.
        PeopleActivity_.intent(this).extra("INTENT_USER_ID", userId)
                .extra("INTENT_PEOPLE_TYPE", PeopleActivity.PEOPLE_TYPE_FOLLOWERS).start();
    }

    @Click(R.id.followingButton)
    void onFollowingClick() {
        PeopleActivity_.intent(this).extra("INTENT_USER_ID", userId)
                .extra("INTENT_PEOPLE_TYPE", PeopleActivity.PEOPLE_TYPE_FOLLOWINGS).start();
    }

    @Subscribe
    public void onUserFollowed(UserFollowedEvent event) {
        progressBar.setVisibility(View.GONE);
        followButton.setVisibility(View.VISIBLE);

        if (event.success) {
            RealmGuardian.changeFollowingStatus(realm, selectedUser, event.following);
            updateFollowingButton(selectedUser);
        } else {
            UIHelper.toast(this, getString(R.string.tweet_action_error));
        }
    }

    @Subscribe
    public void onActionEventReceived(TweetActionEvent event) {
        // Reload and inflate the user's tweets for this action type.
        if (event.getActionType() == TwitterHelper.TWEET_DELETE) {
            // Only delete actions trigger a reload, using whatever userId is current.
            List<RealmTweet> tweets = RealmGuardian.getTweetsFromUser(realm, userId);
            prepareToInflateTweets(tweets);
        }
    }


    //---------------- ANIMATION METHODS --------------- //

    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Half the scroll offset, clamped to 0..255. For example, y=100 gives 50, y=600 gives 300
        // and is capped at 255, and a negative y gives 0.
        int opacity = y / 2;
        if (opacity > 255) {
            opacity = 255;
        } else if (opacity < 0) {
            opacity = 0;
        }

        setActionBarDrawableOpacity(actionBarBackgroundDrawable, opacity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar takes the same alpha over a fixed RGB color, and only on Lollipop and
            // later.
            changeStatusBarColor(Color.argb(opacity, 104, 159, 56));
        }
    }

    protected void setActionBarDrawableOpacity(Drawable drawable, int opacity) {
        // A null drawable is ignored.
        if (drawable != null) {
            drawable.setAlpha(opacity);
        }
    }
}
