/*
 * Extends the Twitter SDK API client for a session so that getCustomService can return
 * ExtensionService endpoints built by that client.
 */
package com.jalnotor.condor.api;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

public class CondorTwitterApiClient
        extends TwitterApiClient {

    public CondorTwitterApiClient(TwitterSession session)  {
        super(session);
    }

    public ExtensionService getCustomService() {
        return getService(ExtensionService.class);
    }

}
