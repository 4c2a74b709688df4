/*
 * Checks that the manifest routes ACTION_SEND shares to the main screen, and that the main screen
 * starts the tweet writer with the shared content in a named extra. forward resolves the intent
 * through the package manager and builds the main screen with it. It returns the intent the main
 * screen started, which is then replayed to build the writer. Plain text arrives as EXTRA_TEXT and
 * must fill the tweet field. An image arrives as an EXTRA_STREAM URI and must pass through
 * unchanged and give the writer one thumbnail.
 */
package com.jalnotor.condor;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.condor.activities.MainActivity_;
import com.jalnotor.condor.activities.WriteTweetActivity;
import com.jalnotor.condor.activities.WriteTweetActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Text or an image sent to the app opens the writer with it.
 */
public class ShareTest extends CondorTestBase {

    @Test
    public void sharedTextAndImageOpenTheWriter() throws Exception {
        signIn();
        Intent text = share("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this");
        Intent writeText = forward(text, WriteTweetActivity.INTENT_SHARE);
        WriteTweetActivity_ writer = Robolectric.buildActivity(WriteTweetActivity_.class, writeText).setup().get();
        assertEquals("look at this", ((TextView) writer.findViewById(R.id.tweetText)).getText().toString());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        Intent writeImage = forward(share("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo), WriteTweetActivity.INTENT_IMAGE);
        // The same URI must come back unchanged in the writer's image extra.
        assertEquals(photo, writeImage.getParcelableExtra(WriteTweetActivity.INTENT_IMAGE));
        WriteTweetActivity_ photoWriter = Robolectric.buildActivity(WriteTweetActivity_.class, writeImage).setup().get();
        assertEquals(1, ((ViewGroup) photoWriter.findViewById(R.id.thumbContainer)).getChildCount());
    }

    private static Intent share(String type) {
        return new Intent(Intent.ACTION_SEND).setType(type);
    }

    /** Resolves the share as the system does, starts the main screen with it and returns the writer's intent. */
    private static Intent forward(Intent share, String extra) {
        // Resolving with flags 0 goes through the manifest's intent filters, so this fails if the
        // main screen stops accepting the share type.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0);
        assertEquals(MainActivity_.class.getName(), info.activityInfo.name);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, share).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WriteTweetActivity_.class.getName(), next.getComponent().getClassName());
        // The extra named by the caller tells which kind of share the main screen recognised.
        assertEquals(true, next.hasExtra(extra));
        return next;
    }
}
