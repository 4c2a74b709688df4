// Stand-in for Twitter's Android SDK (not served): the entities of a user's url and description.
package com.twitter.sdk.android.core.models;

import java.util.List;

public class UserEntities {
    public UrlEntities url;
    public UrlEntities description;

    public static class UrlEntities {
        public List<UrlEntity> urls;
    }
}
