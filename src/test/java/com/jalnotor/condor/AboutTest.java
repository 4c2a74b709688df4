/*
 * Starts the about activity under Robolectric and checks the page its web view loaded and which
 * activity a click and a long press on the review title start.
 */
package com.jalnotor.condor;

import android.content.Intent;
import android.webkit.WebView;

import com.jalnotor.condor.activities.AboutActivity_;
import com.jalnotor.condor.activities.DeusExActivity_;
import com.jalnotor.helpers.android.Strings;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The about screen shows about.html; the review title leads to the store page, a long
 * press to the export screen.
 */
public class AboutTest extends CondorTestBase {

    @Test
    public void aboutShowsItsPageAndLeadsToTheStore() throws Exception {
        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        String url = shadowOf((WebView) about.findViewById(R.id.aboutWebview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/about/about.html", url);
        // Reads the asset directly to confirm it exists and holds markup, not just that the URL
        // was set.
        assertTrue(Strings.getStringFromAssets(about, "about/about.html").contains("<"));

        about.findViewById(R.id.reviewTitle).performClick();
        // getNextStartedActivity hands out started intents in order, so this call sees the click
        // and the later call sees the long press.
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jalnotor.condor", store.getDataString());

        about.findViewById(R.id.reviewTitle).performLongClick();
        assertEquals(DeusExActivity_.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
