/*
 * Bus event for a media upload, carrying the local path and, on success, the upload result.
 */
package com.jalnotor.condor.events;

import com.jalnotor.condor.api.twitter.models.TwitterMediaResult;

public class MediaUploadedEvent extends GenericEvent {

    private String path;

    private TwitterMediaResult mediaResult;

    /**
     * The result stays null here, so subscribers must check success before reading it.
     */
    public MediaUploadedEvent(boolean success, String path) {
        super(success);
        this.path = path;
    }

    /**
     * Always marks the event as successful.
     */
    public MediaUploadedEvent(String path, TwitterMediaResult mediaResult) {
        super(true);
        this.path = path;
        this.mediaResult = mediaResult;
    }

    public String getPath() {
        return path;
    }

    public TwitterMediaResult getMediaResult() {
        return mediaResult;
    }
}
