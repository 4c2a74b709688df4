/*
 * Shows the about screen: after the views are bound it sets the action bar title and up arrow,
 * then loads a bundled HTML page into the web view. A tap on the review title hands off to
 * TaskHelper.marketplaceTask, while a long press on the same title starts DeusExActivity_ instead.
 */
package com.jalnotor.condor.activities;

import android.webkit.WebView;
import android.widget.TextView;

import com.jalnotor.condor.R;
import com.jalnotor.helpers.android.TaskHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)
public class AboutActivity extends CondorActivity {

    @ViewById
    WebView aboutWebview;

    @ViewById
    TextView reviewTitle;

    @AfterViews
    void afterViews() {

        // ActionBar
        setActionbarTitle(getString(R.string.pref_about_title));
        // The up arrow is handled in CondorActivity.onOptionsItemSelected, which turns it into
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // About.html
        aboutWebview.loadUrl("file:///android_asset/about/about.html");
    }

    @Click(R.id.reviewTitle)
    void onReviewClick() {
        TaskHelper.marketplaceTask(this);
    }

    @LongClick(R.id.reviewTitle)
    void onReviewLongClick() {
        DeusExActivity_.intent(this).start();
    }
}
