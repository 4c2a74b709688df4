/*
 * Base for the app's fragments. It injects the shared OttoBus, TwitterHelper and DataContainer
 * beans, and offers a helper that requests tweets newer than the first one in a list.
 */
package com.jalnotor.condor.fragments;

import android.support.v4.app.Fragment;

import com.jalnotor.condor.activities.CondorActivity;
import com.jalnotor.condor.api.TwitterHelper;
import com.jalnotor.condor.events.OttoBus;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.tools.DataContainer;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class CondorFragment extends Fragment {

    @Bean
    OttoBus bus;

    @Bean
    TwitterHelper twitterHelper;

    @Bean
    DataContainer dataContainer;

    /**
     * Treats the first entry as the newest, so the list must be non-null and sorted newest first.
     * Example: a first id of 900 requests tweets after 900, while an empty list passes null.
     */
    protected void loadAllRecentTweets(List<RealmTweet> tweets) {
        Long sinceId = null;
        if(!tweets.isEmpty()) sinceId = tweets.get(0).getId();

        twitterHelper.loadAllTweets(sinceId);
    }

    /**
     * Throws ClassCastException if the host activity is not a CondorActivity.
     */
    public CondorActivity getParentActivity() {
        return (CondorActivity) getActivity();
    }
}
