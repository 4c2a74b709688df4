package com.jalnotor.condor.services;

import com.jalnotor.condor.api.TwitterHelper_;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

/**
 * Periodic task that fetches recent tweets and direct messages, only when a Twitter session
 * exists.
 */
public class TweetGcmService extends GcmTaskService {

    @Override
    public int onRunTask(TaskParams taskParams) {
        // Looking if there's a session for twitter
        if (TwitterHelper_.getInstance_(this).getActiveSession() != null) {
            // There's one there, let's fetch the tweets !
            TwitterHelper_.getInstance_(getApplicationContext()).loadAllRecentTweets(getApplicationContext(), true);
            TwitterHelper_.getInstance_(getApplicationContext()).loadLastDirectMessages(getApplicationContext(), true);
        }
        // 0 is GcmNetworkManager.RESULT_SUCCESS. It is returned even without a session, so no
        // retry is asked for.
        return 0;
    }
}
