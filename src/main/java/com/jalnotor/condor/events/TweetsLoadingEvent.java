/*
 * Bus event for the result of loading a list of tweets. The identifier tells subscribers which
 * list the result belongs to.
 */
package com.jalnotor.condor.events;

import com.jalnotor.condor.api.twitter.models.TwitterExtendedTweet;

import java.util.List;

public class TweetsLoadingEvent extends GenericEvent {

    /**
     * Lets subscribers ignore results meant for another list.
     */
    public int tweetsIdentifier;

    private List<TwitterExtendedTweet> listTweets;

    private int errorCode;

    /**
     * Failure constructor: the list stays null, so getListTweets returns null.
     */
    public TweetsLoadingEvent(boolean success, int tweetsIdentifier, int errorCode) {
        super(success);
        this.tweetsIdentifier = tweetsIdentifier;
        this.errorCode = errorCode;
    }

    /**
     * Success constructor: errorCode stays 0.
     */
    public TweetsLoadingEvent(int tweetsIdentifier, List<TwitterExtendedTweet> listTweets) {
        super(true);
        this.tweetsIdentifier = tweetsIdentifier;
        this.listTweets = listTweets;
    }

    public List<TwitterExtendedTweet> getListTweets() {
        return listTweets;
    }
}
