/*
 * Gson target for a tweet's link entities, where the JSON key "url" holds an object whose "urls"
 * array lists UrlEntity items. getEntities flattens that two-level nesting into one list.
 */
package com.jalnotor.condor.models;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.UrlEntity;

import java.util.ArrayList;
import java.util.List;

public class RealTweetEntities {

    @SerializedName("url")
    RealTweetUrlEntity urlsContainer;

    public RealTweetEntities() {
    }

    public RealTweetUrlEntity getUrlsContainer() {
        return urlsContainer;
    }

    public void setUrlsContainer(RealTweetUrlEntity urlsContainer) {
        this.urlsContainer = urlsContainer;
    }

    public List<UrlEntity> getEntities() {
        // A new empty list is returned only when the "url" object is absent; otherwise the inner
        // list is returned as parsed.
        return urlsContainer != null ? urlsContainer.getListUrlEntities() : new ArrayList<UrlEntity>();
    }

    @Override
    public String toString() {
        return "RealTweetEntities{" +
                "urlsContainer=" + urlsContainer +
                '}';
    }

    class RealTweetUrlEntity {

        @SerializedName("urls")
        List<UrlEntity> listUrlEntities;

        public List<UrlEntity> getListUrlEntities() {
            return listUrlEntities;
        }

        public void setListUrlEntities(List<UrlEntity> listUrlEntities) {
            this.listUrlEntities = listUrlEntities;
        }
    }

}
