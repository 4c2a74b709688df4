/*
 * Bus event reporting the outcome of an action on a tweet: which action it was, as one of the TYPE
 * codes, and for some actions the tweet id.
 */
package com.jalnotor.condor.events;

public class TweetActionEvent extends GenericEvent {

    /**
     * These codes are stored in actionType. 6 is TwitterHelper.TWEET_DELETE.
     */
    public final static int TYPE_RETWEET = 1;
    public final static int TYPE_CANCEL_RETWEET = 2;
    public final static int TYPE_REPLY = 3;
    public final static int TYPE_FAVORITE = 4;
    public final static int TYPE_UNFAVORITE = 5;
    public final static int TYPE_TWEET_STATUS = 7;

    /**
     * Holds one of the TYPE codes above.
     */
    private int actionType;

    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private long tweetId;

    public TweetActionEvent(boolean success, int actionType, long tweetId) {
        super(success);
        this.actionType = actionType;
        this.tweetId = tweetId;
    }

    /**
     * Used for actions without a tweet id, such as posting a status. getTweetId then returns 0.
     */
    public TweetActionEvent(boolean success, int actionType) {
        super(success);
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public long getTweetId() {
        return tweetId;
    }

    public void setTweetId(long tweetId) {
        this.tweetId = tweetId;
    }
}
