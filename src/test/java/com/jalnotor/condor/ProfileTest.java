/*
 * Checks ProfileActivity_ opened by a user id, by a tweet id, or by screen name through a user
 * link, together with its follow, list, write and collection actions. The helpers open a profile
 * with one extra, read the signed-in user's following flag through the API, and click a view and
 * return the activity that click started. Each follow or unfollow is checked on the API side and
 * on the button, and collections are checked in Realm. The last test builds and destroys profiles
 * while their delayed loads are still pending, and it passes when those loads then run without
 * throwing.
 */
package com.jalnotor.condor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalnotor.condor.activities.LinkFakeActivity;
import com.jalnotor.condor.activities.PeopleActivity;
import com.jalnotor.condor.activities.PeopleActivity_;
import com.jalnotor.condor.activities.ProfileActivity;
import com.jalnotor.condor.activities.ProfileActivity_;
import com.jalnotor.condor.activities.TweetsListActivity;
import com.jalnotor.condor.activities.TweetsListActivity_;
import com.jalnotor.condor.activities.WriteTweetActivity_;
import com.jalnotor.condor.api.RealmGuardian;

import io.realm.Realm;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user's profile by user id, tweet id or screen name, with its actions.
 */
public class ProfileTest extends CondorTestBase {

    private ProfileActivity_ open(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity_.class).putExtra(extra, value);
        return Robolectric.buildActivity(ProfileActivity_.class, intent).setup().get();
    }

    /**
     * Reads the relation from ME's side, so it is true once ME follows the given user.
     */
    private boolean following(String screenName) throws Exception {
        return api(ME, "GET", "/1.1/users/show.json", "screen_name", screenName).getAsJsonObject().get("following").getAsBoolean();
    }

    /**
     * Returns null when the click starts no activity, which the callers would then fail on.
     */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void profileByUserIdShowsDetailsLastTweetsAndActions() throws Exception {
        signIn();
        String aliceId = idOf("alice");
        // bob becomes alice's one follower, which gives the counts line "1 followers · 0
        // following" below.
        follow("bob", "alice");
        for (String text : new String[]{"one", "two", "three", "four"}) {
            tweet("alice", text);
        }
        ProfileActivity_ profile = open(ProfileActivity.INTENT_USER_ID, aliceId);
        // The three newest of the four tweets are expected, so the oldest, "one", must not show.
        waitFor(() -> visibleTexts(profile).containsAll(Arrays.asList("alice", "@alice",
                "1 followers · 0 following", "4 tweets", "Last tweets from @alice", "four", "three", "two")));
        assertFalse(visibleTexts(profile).contains("one"));

        // Follow, then unfollow: the server and the button follow.
        View followButton = profile.findViewById(R.id.followButton);
        followButton.performClick();
        // The wait for the button to be visible again marks the end of the request; the API is
        // read only after it.
        waitFor(() -> followButton.getVisibility() == View.VISIBLE);
        assertTrue(following("alice"));
        // The followed state is checked through the drawable resource the icon was created from.
        assertEquals(R.drawable.ic_followed, shadowOf(((ImageView) followButton).getDrawable()).getCreatedFromResId());
        followButton.performClick();
        waitFor(() -> followButton.getVisibility() == View.VISIBLE);
        assertFalse(following("alice"));

        Intent people = click(profile, R.id.followersCountButton);
        assertEquals(PeopleActivity_.class.getName(), people.getComponent().getClassName());
        assertEquals(aliceId, people.getStringExtra(PeopleActivity.INTENT_USER_ID));
        // Type 0 opens the followers list, and the following button below uses type 1.
        assertEquals(0, people.getIntExtra(PeopleActivity.INTENT_PEOPLE_TYPE, -1));
        assertEquals(1, click(profile, R.id.followingButton).getIntExtra(PeopleActivity.INTENT_PEOPLE_TYPE, -1));

        Intent more = click(profile, R.id.viewMoreButton);
        assertEquals(TweetsListActivity_.class.getName(), more.getComponent().getClassName());
        assertEquals(aliceId, more.getStringExtra(TweetsListActivity.INTENT_USER_ID));

        Intent writer = click(profile, R.id.sendMessageButton);
        assertEquals(WriteTweetActivity_.class.getName(), writer.getComponent().getClassName());
        Activity write = Robolectric.buildActivity(WriteTweetActivity_.class, writer).setup().get();
        // The writer opens with the user's mention and a trailing space, ready for the message.
        assertTrue(visibleTexts(write).contains("@alice "));

        // Add to a collection: the stored collections are offered; the user is added.
        RealmGuardian.createNewCollection(profile, "Friends");
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_collection));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Friends", items.getAdapter().getItem(0));
        shadowOf(items).performItemClick(0);
        assertEquals("alice added to Friends", ShadowToast.getTextOfLatestToast());
        Realm realm = RealmGuardian.getRealm(profile);
        // The first member's name holds alice's user id, not her screen name.
        assertEquals(aliceId, RealmGuardian.getCollections(realm).get(0).getListUsersId().get(0).getName());
        realm.close();
    }

    @Test
    public void profileByTweetOrScreenNameLinkAndOwnProfile() throws Exception {
        tweet("alice", "Hello");
        tweet(ME, "Mine");
        follow(ME, "alice");
        signIn();
        Realm realm = RealmGuardian.getRealm(RuntimeEnvironment.getApplication());
        // Waits until alice's tweet has been stored after sign-in, so a real tweet id can be
        // passed to the profile.
        waitFor(() -> !RealmGuardian.getTweetsFromUser(realm, idOf("alice")).isEmpty());
        String tweetId = RealmGuardian.getTweetsFromUser(realm, idOf("alice")).get(0).getIdStr();
        realm.close();
        ProfileActivity_ byTweet = open(ProfileActivity.INTENT_TWEET_ID, tweetId);
        waitFor(() -> visibleTexts(byTweet).contains("1 followers · 0 following"));
        assertTrue(visibleTexts(byTweet).contains("@alice"));
        // ME follows alice, so a profile opened from her tweet must end with the followed icon.
        waitFor(() -> shadowOf(((ImageView) byTweet.findViewById(R.id.followButton)).getDrawable()).getCreatedFromResId() == R.drawable.ic_followed);

        // A link opens the profile by screen name, with its last tweets; the own profile hides the
        // follow button.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.jalnotor.condor://user/@" + ME));
        // The link intent is not resolved here; LinkFakeActivity is built with it directly and its
        // next start opens the profile.
        Activity fake = Robolectric.buildActivity(LinkFakeActivity.class, link).setup().get();
        Intent next = shadowOf(fake).getNextStartedActivity();
        ProfileActivity_ own = Robolectric.buildActivity(ProfileActivity_.class, next).setup().get();
        waitFor(() -> visibleTexts(own).containsAll(Arrays.asList("0 followers · 1 following", "Mine")));
        assertTrue(visibleTexts(own).contains("@" + ME));
        assertEquals(View.GONE, own.findViewById(R.id.followButton).getVisibility());

        // With no extras the profile has nothing to load, so it closes at once.
        ProfileActivity_ none = Robolectric.buildActivity(ProfileActivity_.class).setup().get();
        assertTrue(none.isFinishing());
    }

    @Test
    public void aProfileClosedBeforeItsDelaysEndSkipsThem() throws Exception {
        tweet("alice", "Hello");
        follow(ME, "alice");
        signIn();
        waitFor(this::quiet);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity_.class).putExtra(ProfileActivity.INTENT_USER_ID, idOf("alice"));
        // This profile is kept open for 700 ms, past both delays, so its delayed requests are
        // made.
        ActivityController<ProfileActivity_> detailsAsked = Robolectric.buildActivity(ProfileActivity_.class, intent).setup();
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        // A second profile is opened and closed at once, so its delayed steps are still pending
        // when it is destroyed.
        ActivityController<ProfileActivity_> justOpened = Robolectric.buildActivity(ProfileActivity_.class, intent).setup();
        // Closed before the 500 ms delay of the tweets and the 600 ms delay of the details end.
        detailsAsked.pause().stop().destroy();
        justOpened.pause().stop().destroy();
        Thread.sleep(700);
        // Nothing is asserted: the test passes if the steps left pending after destroy run on the
        // main looper without throwing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
