package com.jalnotor.condor.api;

import com.jalnotor.condor.models.RealmTweet;
import com.twitter.sdk.android.core.TwitterCore;

/**
 * Helper class for Twitter processes
 */
public abstract class TwitterUtils {
    /**
     * The first %s fills the path segment before /status/ and the second the status ID.
     */
    public static final String TWEET_SHARE_URL = "https://twitter.com/%s/status/%s";

    private static final String GIF_EXTENSION = ".gif";
    private static final String TWEET_VIDEO_THUMB = "/tweet_video_thumb/";

    private TwitterUtils() {
        // Empty constructor to prevent class instantiation
    }

    /**
     * Check if the current media is a GIF
     * @param mediaUrl The media URL
     * @return true if the media URL contains the GIF extension
     */
    public static boolean isGif(String mediaUrl) {
        // Matches the extension anywhere in the URL, not only at its end.
        return mediaUrl.contains(GIF_EXTENSION);
    }

    /**
     * Check if the current media is a video thumb media
     * @param mediaUrl The media URL
     * @return true if the media is a video thumb media
     */
    public static boolean isVideoThumb(String mediaUrl) {
        return mediaUrl.contains(TWEET_VIDEO_THUMB);
    }

    /**
     * Check if the current tweet is from the logged in user or not
     * @param currentTweet The tweet to check
     * @return true if the tweet is from the logged in user
     */
    public static boolean isTweetFromUser(RealmTweet currentTweet) {
        // Throws if no session is active. The stored user ID string is compared with the session
        // ID written in decimal.
        return currentTweet.getUserId().equals(Long.toString(TwitterCore.getInstance().getSessionManager().getActiveSession().getUserId()));
    }

    /**
     * Get the video URL
     * @param currentTweet Tweet with video
     * @return URL of the video
     */
    public static String getVideoUrlFromTweet(RealmTweet currentTweet) {
        String videoPartial = currentTweet.getFirstMediaImageUrl();
        String[] split = videoPartial.split("/");
        // Everything from the first dot of the last path segment onward is dropped.
        String[] splitSecond = split[split.length - 1].split("\\.");
        String partialVideo = splitSecond[0];
        return System.getProperty("twitter.api.url", "https://pbs.twimg.com") + "/tweet_video/" + partialVideo + ".mp4";
    }
}
