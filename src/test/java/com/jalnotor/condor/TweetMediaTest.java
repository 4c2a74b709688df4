/*
 * Drives the tweet details screen from the timeline. mediaIntent signs in, waits for the tweet's
 * card, taps its main image and captures the intent that tap starts, and each test builds
 * TweetDetailsActivity_ from that intent. The photo test checks paging across three photos, that a
 * photo tap hides the action bar, and that saving first asks for storage permission and writes
 * only once a granted result arrives. The GIF test first points the API at a path that refuses the
 * download, then at the test server, and checks the video URL derived from the GIF's file name and
 * that the saved movie holds the GIF's bytes.
 */
package com.jalnotor.condor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import com.jalnotor.condor.activities.*;
import com.jalnotor.condor.api.RealmGuardian;
import com.jalnotor.condor.api.TwitterUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The media screen of a tweet. */
public class TweetMediaTest extends CondorTestBase {

    /**
     * The one permission the save action requests; the tests grant it through the shadow
     * application before they expect a write.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /** A 1x1 GIF. */
    private static final String GIF = "R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7";

    @Test
    public void photosArePagedAndSavedOnceStorageIsGranted() throws Exception {
        // The same photo is given three times, so the pager should end up with three pages.
        TweetCardTest.mediaTweet(this, "A photo", TweetCardTest.PHOTO, TweetCardTest.PHOTO, TweetCardTest.PHOTO);
        TweetDetailsActivity_ details = openMedia("A photo");
        ViewPager pager = details.findViewById(R.id.viewPager);
        // Waits for both the page count and the first page's drawable, because images load in the
        // background and an earlier check would see an empty page.
        waitFor(() -> pager.getAdapter().getCount() == 3 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // Jumps to the last page and back without animation, so the first page is current again
        // when the caption and card are checked.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        assertTrue(visibleTexts(details).contains("A photo"));
        assertEquals(0xB8000000, ((CardView) details.findViewById(R.id.tweetCard).findViewById(R.id.layoutRoot)).getCardBackgroundColor().getDefaultColor());

        // Calls onPhotoTap directly with the first page and zero coordinates; after one tap the
        // action bar is expected to be hidden.
        details.onPhotoTap(pager.getChildAt(0), 0, 0);
        assertFalse(details.getSupportActionBar().isShowing());

        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Saving without the permission must first request WRITE_EXTERNAL_STORAGE, which the
        // shadow records as the last request.
        assertEquals(STORAGE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        // An interrupted dialog answers with no results, and nothing is saved.
        details.onRequestPermissionsResult(TweetDetailsActivity.PERMISSION_WRITE_IMAGE, new String[0], new int[0]);
        assertNull(ShadowToast.getLatestToast());
        // Granting in the shadow application makes the permission state agree with the granted
        // result delivered next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        details.onRequestPermissionsResult(TweetDetailsActivity.PERMISSION_WRITE_IMAGE,
                new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // saved waits for the toast and checks that the path lies under the public Pictures
        // folder; a non-empty file shows the photo was written.
        assertTrue(saved(Environment.DIRECTORY_PICTURES).length() > 0);
    }

    @Test
    public void gifPlaysAsAVideoFromItsBuiltUrlAndIsSavedToMovies() throws Exception {
        // The returned id names the cached video file that is checked below.
        long id = TweetCardTest.mediaTweet(this, "A GIF", GIF);
        Intent media = mediaIntent("A GIF");
        // A download that the server refuses leaves nothing cached to play on the next visit.
        System.setProperty("twitter.api.url", server.getBaseUrl() + "/gone");
        TweetDetailsActivity_ refused = Robolectric.buildActivity(TweetDetailsActivity_.class, media).setup().get();
        waitFor(this::quiet);
        // The cache name is "video_" plus the tweet id plus ".mp4", so an id of 42 gives
        // video_42.mp4.
        assertFalse(new File(refused.getCacheDir(), "video_" + id + ".mp4").exists());
        // Restores the real base URL and clears the toast left by the failure, so saved later
        // waits for the success toast instead of reading this one.
        System.setProperty("twitter.api.url", server.getBaseUrl());
        ShadowToast.reset();

        TweetDetailsActivity_ details = Robolectric.buildActivity(TweetDetailsActivity_.class, media).setup().get();
        String gif = details.getIntent().getStringExtra(TweetDetailsActivity.INTENT_MEDIA_URL);
        Realm realm = RealmGuardian.getRealm(details);
        // The expected URL is the base, then /tweet_video/, then the last path segment of the GIF
        // URL with .gif replaced by .mp4; for example, a URL ending in /abc.gif gives
        // <base>/tweet_video/abc.mp4.
        assertEquals(server.getBaseUrl() + "/tweet_video/" + gif.substring(gif.lastIndexOf('/') + 1).replace(".gif", ".mp4"),
                TwitterUtils.getVideoUrlFromTweet(RealmGuardian.getTweetDetails(realm, Long.toString(id))));
        // Once playback is set up the video view becomes visible and the photo pager is hidden.
        waitFor(() -> details.findViewById(R.id.videoView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.viewPager).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The saved movie must match the decoded Base64 constant byte for byte and lie under the
        // public Movies folder.
        assertArrayEquals(java.util.Base64.getDecoder().decode(GIF), java.nio.file.Files.readAllBytes(saved(Environment.DIRECTORY_MOVIES).toPath()));
    }

    /** The file that the success toast names, in that public folder. */
    private File saved(String folder) throws Exception {
        // The toast text is "Saved to " followed by the path, so stripping that prefix gives the
        // file; the startsWith check fails the test if the file went to another folder.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        File saved = new File(ShadowToast.getTextOfLatestToast().replace("Saved to ", ""));
        assertTrue(saved.getPath().startsWith(Environment.getExternalStoragePublicDirectory(folder).getPath()));
        return saved;
    }

    /**
     * Only the photo test uses this; the GIF test keeps the intent so it can build the activity
     * twice.
     */
    private TweetDetailsActivity_ openMedia(String text) throws Exception {
        return Robolectric.buildActivity(TweetDetailsActivity_.class, mediaIntent(text)).setup().get();
    }

    /** Signs in, waits for the card on the timeline, taps its media and returns what that opens. */
    private Intent mediaIntent(String text) throws Exception {
        // Following alice puts her media tweet into the signed-in user's home timeline.
        follow(ME, "alice");
        MainActivity_ main = signIn();
        waitFor(() -> TweetCardTest.card(main, text) != null);
        TweetCardTest.card(main, text).findViewById(R.id.tweetMainImage).performClick();
        // Returns the TweetDetailsActivity_ intent that the tap started from main.
        return TweetCardTest.opened(main, TweetDetailsActivity_.class);
    }
}
