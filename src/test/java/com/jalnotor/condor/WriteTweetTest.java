/*
 * Drives WriteTweetActivity_ from empty, preset and image intents and checks what reaches the test
 * server. writer builds the activity, text finds its input, and send taps the validate button and
 * waits for the activity to finish. lastPosted reads the newest status from the user's timeline on
 * the server, so each check of a posted field follows a send. Photos come from pick, which answers
 * the gallery intent, or from a faked camera that writes into the file it is handed, and the last
 * test calls ResizeTransform directly rather than through the activity.
 */
package com.jalnotor.condor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.jalnotor.condor.activities.*;
import com.jalnotor.condor.tools.ResizeTransform;
import com.jalnotor.condor.views.RoundButton;
import com.jalnotor.condor.views.token.TokenUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Writing a tweet. */
public class WriteTweetTest extends CondorTestBase {

    @Test
    public void theTimelineButtonOpensTheWriterThatPostsTheTweet() throws Exception {
        MainActivity_ main = signIn();
        main.findViewById(R.id.fab).performClick();
        // The floating button starts the writer; the started intent is taken from the shadow and
        // used to build it.
        WriteTweetActivity_ writer = writer(shadowOf(main).getNextStartedActivity());
        text(writer).setText("Hello world");
        send(writer);

        assertEquals(writer.getString(R.string.tweet_sent_success), ShadowToast.getTextOfLatestToast());
        // The writer sets RESULT_OK before it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());
        assertEquals("Hello world", lastPosted().get("text").getAsString());
    }

    @Test
    public void counterAndSendButtonFollowTheTextAndStoredUsersAreOffered() throws Exception {
        tweet("alice", "Hi");
        tweet("bob", "Yo");
        follow(ME, "alice");
        follow(ME, "bob");
        MainActivity_ main = signIn();
        waitFor(() -> visibleTexts(main).contains("Hi"));
        WriteTweetActivity_ writer = writer(new Intent());
        TextView counter = writer.findViewById(R.id.remainingCharactersCount);
        RoundButton send = writer.findViewById(R.id.validateButton);
        // The counter counts down from 140: the five characters of "Hello" leave 135, and 141
        // characters leave -1, which turns the counter red. Both empty text and text over the
        // limit hide the send button.
        assertEquals("140", counter.getText().toString());
        assertTrue(send.isHidden());

        text(writer).setText("Hello");
        assertEquals("135", counter.getText().toString());
        assertFalse(send.isHidden());
        // new char[141] holds 141 NUL characters, and each is replaced by 'a' to get a string one
        // character over the limit.
        text(writer).setText(new String(new char[141]).replace('\0', 'a'));
        assertEquals("-1", counter.getText().toString());
        assertEquals(writer.getResources().getColor(R.color.error_red), counter.getCurrentTextColor());
        assertTrue(send.isHidden());

        // Cleared first so the insert below makes up the whole text.
        text(writer).setText("");
        // Typed at the cursor, as the keyboard does.
        text(writer).getText().insert(0, "Hello @al");
        ListAdapter offers = text(writer).getAdapter();
        // The suggestions come from users stored by the timeline load, and filtering runs in the
        // background, hence the wait; only alice matches "@al".
        waitFor(() -> offers.getCount() == 1);
        assertEquals("alice", ((TokenUser) offers.getItem(0)).getScreenName());
        text(writer).showDropDown();
        TweetCardTest.clickPopupItem("@alice");
        // Picking the suggestion replaces the partial "@al" with the full name plus a trailing
        // space.
        assertEquals("Hello @alice ", text(writer).getText().toString());
    }

    @Test
    public void presetsForReplyMentionQuoteSharedTextAndSharedImage() throws Exception {
        long id = tweet("alice", "Question?");
        follow(ME, "alice");
        MainActivity_ main = signIn();
        waitFor(() -> visibleTexts(main).contains("Question?"));

        // Given a tweet id, the writer prefills the author's mention and shows the replied tweet
        // under a "reply to" label.
        WriteTweetActivity_ reply = writer(new Intent().putExtra(WriteTweetActivity.INTENT_REPLY_ID, id));
        assertEquals("@alice ", text(reply).getText().toString());
        assertTrue(visibleTexts(reply).contains(reply.getString(R.string.reply_to, "alice")));
        assertTrue(visibleTexts(reply).contains("Question?"));
        assertEquals("@bob ", preset(WriteTweetActivity.INTENT_MENTION_NAME, "bob"));
        // A quote starts with a space and "RT ", followed by the quoted text unchanged.
        assertEquals(" RT @alice Question?", preset(WriteTweetActivity.INTENT_QUOTE, "@alice Question?"));
        assertEquals("Shared", preset(WriteTweetActivity.INTENT_SHARE, "Shared"));
        // A shared image arrives as a Uri and shows up as one thumbnail.
        WriteTweetActivity_ image = writer(new Intent().putExtra(WriteTweetActivity.INTENT_IMAGE, photo("shared.png")));
        assertEquals(1, ((ViewGroup) image.findViewById(R.id.thumbContainer)).getChildCount());

        text(reply).setText("@alice Yes");
        send(reply);
        // The reply carries the id it was opened with as in_reply_to_status_id on the posted
        // status.
        assertEquals(id, lastPosted().get("in_reply_to_status_id").getAsLong());
    }

    @Test
    public void photosAreLimitedToFourRemovableAndUploadedBeforeTheStatus() throws Exception {
        signIn();
        WriteTweetActivity_ writer = writer(new Intent());
        ViewGroup thumbs = writer.findViewById(R.id.thumbContainer);
        // Three photos from the gallery plus one from the camera reach the limit of four.
        for (int i = 0; i < 3; i++) {
            pick(writer, photo("photo" + i + ".png"));
        }
        // The camera writes the photo to the file it is given and answers with no intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the writer find a camera, and the
        // public Pictures folder is created beforehand for the capture file.
        shadowOf(writer.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        writer.findViewById(R.id.addPhotoButton).performClick();
        Intent capture = shadowOf(writer).getNextStartedActivity();
        // Acts as the camera: it writes the test photo to the EXTRA_OUTPUT path and returns
        // RESULT_OK with null data, so the writer has to read the file it chose rather than the
        // result intent.
        Files.write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), Base64.decode(TweetCardTest.PHOTO, Base64.DEFAULT));
        shadowOf(writer).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(4, thumbs.getChildCount());
        // At four photos both add buttons are hidden, and deleting one brings the gallery button
        // back.
        assertEquals(View.GONE, writer.findViewById(R.id.addFromGalleryButton).getVisibility());
        assertEquals(View.GONE, writer.findViewById(R.id.addPhotoButton).getVisibility());
        thumbs.getChildAt(0).findViewById(R.id.deleteButton).performClick();
        assertEquals(3, thumbs.getChildCount());
        assertEquals(View.VISIBLE, writer.findViewById(R.id.addFromGalleryButton).getVisibility());

        text(writer).setText("Photos");
        send(writer);
        // All three uploaded ids are sent, in upload order.
        JsonArray media = lastPosted().getAsJsonObject("extended_entities").getAsJsonArray("media");
        assertEquals(3, media.size());
        // Each id must be strictly greater than the one before it, as in 11, 12, 13; equal or
        // reversed ids fail the test.
        for (int i = 1; i < 3; i++) {
            assertTrue(media.get(i - 1).getAsJsonObject().get("id").getAsLong() < media.get(i).getAsJsonObject().get("id").getAsLong());
        }
    }

    @Test
    public void failedUploadOrPostToastsAndHidesTheLoadingScreen() throws Exception {
        signIn();
        // Port 1 on the loopback address refuses connections, so both the status post and the
        // media upload fail.
        System.setProperty("twitter.api.url", "http://127.0.0.1:1");
        WriteTweetActivity_ writer = writer(new Intent());
        text(writer).setText("Lost");
        View loading = writer.findViewById(R.id.loadingScreen);
        writer.findViewById(R.id.validateButton).performClick();
        // The loading screen shows as soon as send is tapped and must be hidden again after the
        // failure toast, with the writer still open.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(writer.getString(R.string.post_tweet_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(writer.isFinishing());

        // With a photo attached the upload runs first and fails, giving the media error rather
        // than the post error.
        pick(writer, photo("lost.png"));
        writer.findViewById(R.id.validateButton).performClick();
        waitFor(() -> writer.getString(R.string.post_tweet_media_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, loading.getVisibility());

        // A photo that can't be read fails as well.
        System.setProperty("twitter.api.url", server.getBaseUrl());
        WriteTweetActivity_ unread = writer(new Intent());
        text(unread).setText("Gone");
        // gone.png is never written, so the upload fails while reading the file even though the
        // server can be reached.
        pick(unread, Uri.fromFile(new File(unread.getCacheDir(), "gone.png")));
        // Clears the earlier media error toast; otherwise the wait below would pass at once.
        ShadowToast.reset();
        unread.findViewById(R.id.validateButton).performClick();
        waitFor(() -> unread.getString(R.string.post_tweet_media_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, unread.findViewById(R.id.loadingScreen).getVisibility());
    }

    @Test
    public void uploadsAreScaledToTheSizeLimitAndLeaveTheSourceToGlide() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap square = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
        // A 2000x2000 bitmap comes out 1280x1280, a factor of 0.64 applied to both sides, so a
        // square stays square.
        Bitmap resized = new ResizeTransform(context).transform(BitmapResource.obtain(square, Glide.get(context).getBitmapPool()), 2000, 2000).get();
        assertEquals(1280, resized.getWidth());
        assertEquals(1280, resized.getHeight());
        // Glide puts the source back in its pool once the transformation is done with it.
        assertFalse(square.isRecycled());
    }

    /**
     * Builds a writer from a single string extra and returns the text it was prefilled with.
     */
    private static String preset(String extra, String value) {
        return text(writer(new Intent().putExtra(extra, value))).getText().toString();
    }

    private void send(Activity writer) throws Exception {
        writer.findViewById(R.id.validateButton).performClick();
        // Finishing is the sign of success; a failed post leaves the writer open, as the failure
        // test shows.
        waitFor(writer::isFinishing);
    }

    private JsonObject lastPosted() throws Exception {
        // The newest status comes first in the user_timeline array, so this is the one just sent.
        return api(ME, "GET", "/1.1/statuses/user_timeline.json").getAsJsonArray().get(0).getAsJsonObject();
    }

    private static WriteTweetActivity_ writer(Intent intent) {
        return Robolectric.buildActivity(WriteTweetActivity_.class, intent).setup().get();
    }

    private static MultiAutoCompleteTextView text(Activity writer) {
        return writer.findViewById(R.id.tweetText);
    }

    /** Picks the photo in the gallery that the writer opens. */
    private static void pick(WriteTweetActivity_ writer, Uri photo) {
        writer.findViewById(R.id.addFromGalleryButton).performClick();
        Intent gallery = shadowOf(writer).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The picked Uri is returned as the result's data, as a gallery would return it.
        shadowOf(writer).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
    }

    private static Uri photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes the test photo's decoded bytes to the cache directory under the given name and
        // returns a file Uri for it.
        Files.write(file.toPath(), Base64.decode(TweetCardTest.PHOTO, Base64.DEFAULT));
        return Uri.fromFile(file);
    }
}
