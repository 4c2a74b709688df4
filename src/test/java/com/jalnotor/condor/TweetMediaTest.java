package com.jalnotor.condor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import com.jalnotor.condor.activities.MainActivity_;
import com.jalnotor.condor.activities.TweetDetailsActivity;
import com.jalnotor.condor.activities.TweetDetailsActivity_;
import com.jalnotor.condor.adapters.MediasPagerAdapter;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the media screen of a tweet. */
public class TweetMediaTest extends CondorTestBase {

    /** A 1x1 GIF. */
    private static final String GIF = "R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7";

    @Test
    public void photoIsShownInThePagerAndSavedOnceStorageIsGranted() throws Exception {
        TweetCardTest.mediaTweet(this, "A photo", TweetCardTest.PHOTO);
        TweetDetailsActivity_ details = openMedia("A photo");
        ViewPager pager = details.findViewById(R.id.viewPager);
        String url = details.getIntent().getStringExtra(TweetDetailsActivity.INTENT_MEDIA_URL);
        assertEquals(Arrays.asList(url), ((MediasPagerAdapter) pager.getAdapter()).getListMedias());
        waitFor(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        View card = details.findViewById(R.id.tweetCard);
        assertTrue(visibleTexts(details).contains("A photo"));
        assertEquals(0xB8000000, ((CardView) card.findViewById(R.id.layoutRoot)).getCardBackgroundColor().getDefaultColor());
        assertEquals(View.GONE, card.findViewById(R.id.tweetMainImageLayout).getVisibility());

        details.onPhotoTap(pager.getChildAt(0), 0, 0);
        assertFalse(details.getSupportActionBar().isShowing());

        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.onRequestPermissionsResult(TweetDetailsActivity.PERMISSION_WRITE_IMAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> ShadowToast.getLatestToast() != null);
        File saved = new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
        assertTrue(saved.length() > 0);
        assertTrue(saved.getPath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
    }

    @Test
    public void gifPlaysAsAVideoFromItsBuiltUrlAndIsSavedToMovies() throws Exception {
        long id = TweetCardTest.mediaTweet(this, "A GIF", GIF);
        // The download itself needs the network: the video is already in the cache, as after an earlier visit.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video_" + id + ".mp4");
        java.nio.file.Files.write(cached.toPath(), new byte[]{1, 2, 3});
        TweetDetailsActivity_ details = openMedia("A GIF");
        String gifUrl = details.getIntent().getStringExtra(TweetDetailsActivity.INTENT_MEDIA_URL);
        assertTrue(gifUrl.endsWith(".gif"));
        Realm realm = RealmGuardian.getRealm(details);
        assertEquals("https://pbs.twimg.com/tweet_video/" + gifUrl.replaceAll(".*/|\\.gif$", "") + ".mp4",
                TwitterUtils.getVideoUrlFromTweet(RealmGuardian.getTweetDetails(realm, Long.toString(id))));
        realm.close();
        waitFor(() -> details.findViewById(R.id.videoView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.viewPager).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        File saved = new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
        assertEquals(3, saved.length());
        assertTrue(saved.getPath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath()));
    }

    /** Signs in, waits for the card on the timeline and taps its media. */
    private TweetDetailsActivity_ openMedia(String text) throws Exception {
        follow(ME, "alice");
        MainActivity_ main = signIn();
        waitFor(() -> TweetCardTest.card(main, text) != null);
        TweetCardTest.card(main, text).findViewById(R.id.tweetMainImage).performClick();
        Intent intent = TweetCardTest.opened(main, TweetDetailsActivity_.class);
        return Robolectric.buildActivity(TweetDetailsActivity_.class, intent).setup().get();
    }
}
