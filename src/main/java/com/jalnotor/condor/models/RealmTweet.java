/*
 * Realm model of a tweet. The constructor copies an API tweet into flat columns: the author's
 * names and pictures, the entities as JSON text, the created_at time parsed into a Date, and the
 * first media URL. The remaining fields (retweeterId, query, tags, the flags and the quote links)
 * stay at their defaults until the code storing the tweet sets them. A quote is kept as a link to
 * another RealmTweet object. parseTwitterDate is also used by RealmDirectMessage in the same
 * package.
 */
package com.jalnotor.condor.models;

import com.jalnotor.condor.api.twitter.models.TwitterExtendedTweet;
import com.twitter.sdk.android.core.models.MediaEntity;

import io.realm.RealmObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A tweet as stored in Realm. The primary key is id, and the field names are the column names of
 * class_RealmTweet.
 */
public class RealmTweet extends RealmObject {

    /**
     * Twitter's created_at format, e.g. "Wed Aug 27 13:08:45 +0000 2008".
     */
    static final String TWITTER_DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";

    /**
     * Numeric tweet id; idStr keeps the same id as text.
     */
    private long id;
    /**
     * The author's id as a string, taken from user.idStr.
     */
    private String userId;
    private String userName;
    private String userScreenName;
    /**
     * Picture fields hold the URLs as the API gives them; nothing is downloaded here.
     */
    private String userProfilePicture;
    private String userBackgroundPicture;
    private String userBannerPicture;
    private String createdAt;
    /**
     * Null when createdAt could not be parsed.
     */
    private Date createdAtDate;
    /**
     * Entities are kept as JSON text from the caller rather than as Realm objects, so readers must
     * parse it.
     */
    private String entitiesAsString;
    private int favoriteCount;
    private boolean favorited;
    private String filterLevel;
    private String idStr;
    private String inReplyToScreenName;
    private long inReplyToStatusId;
    private String inReplyToStatusIdStr;
    private long inReplyToUserId;
    private String inReplyToUserIdStr;
    private String lang;
    private boolean possiblySensitive;
    private int retweetCount;
    private boolean retweeted;
    /**
     * Not set by the constructor; stays 0 until setRetweeterId is called.
     */
    private long retweeterId;
    private String source;
    private String text;
    private boolean truncated;
    private boolean withheldCopyright;
    private String withheldScope;
    /**
     * Null when the tweet has no media entities.
     */
    private String firstMediaImageUrl;
    /**
     * Not set by the constructor; only setQuery fills it.
     */
    private String query;
    private boolean isMention;
    private boolean isNotFromTimeline;
    /**
     * A single String; its format is not fixed by this class.
     */
    private String tags;
    private boolean isQuotedStatus;
    private long quoteStatusId;
    private String quoteStatusIdString;
    /**
     * A link to another stored RealmTweet, null unless set.
     */
    private RealmTweet quotedStatus;
    private boolean isFromQuotedStatus;

    /**
     * Realm needs a public no-argument constructor to build objects it reads.
     */
    public RealmTweet() {
    }

    /**
     * Copies the tweet and its author's names and pictures. The quote fields and the flags
     * (isMention, isNotFromTimeline, ...) are left for the caller to set.
     * @param tweet Tweet from the API
     * @param entitiesJson The tweet's entities as JSON
     */
    public RealmTweet(TwitterExtendedTweet tweet, String entitiesJson) {
        id = tweet.id;
        idStr = tweet.idStr;
        // Author data is copied into the tweet's own columns at construction time, so a stored
        // tweet shows its author without a separate user object.
        userId = tweet.user.idStr;
        userName = tweet.user.name;
        userScreenName = tweet.user.screenName;
        userProfilePicture = tweet.user.profileImageUrl;
        userBackgroundPicture = tweet.user.profileBackgroundImageUrl;
        userBannerPicture = tweet.user.profileBannerUrl;
        createdAt = tweet.createdAt;
        // An unreadable date leaves createdAtDate null, while createdAt keeps the raw text.
        createdAtDate = parseTwitterDate(tweet.createdAt);
        // Stored exactly as passed in; this constructor does not check it.
        entitiesAsString = entitiesJson;
        favoriteCount = tweet.favoriteCount;
        favorited = tweet.favorited;
        filterLevel = tweet.filterLevel;
        inReplyToScreenName = tweet.inReplyToScreenName;
        inReplyToStatusId = tweet.inReplyToStatusId;
        inReplyToStatusIdStr = tweet.inReplyToStatusIdStr;
        inReplyToUserId = tweet.inReplyToUserId;
        inReplyToUserIdStr = tweet.inReplyToUserIdStr;
        lang = tweet.lang;
        possiblySensitive = tweet.possiblySensitive;
        retweetCount = tweet.retweetCount;
        retweeted = tweet.retweeted;
        source = tweet.source;
        text = tweet.text;
        truncated = tweet.truncated;
        withheldCopyright = tweet.withheldCopyright;
        withheldScope = tweet.withheldScope;

        // Only the first photo (or video thumb) is kept
        List<MediaEntity> medias = tweet.entities != null ? tweet.entities.media : null;
        // Handles null entities, a null media list and an empty list alike. Example: with two
        // photos only the first one's https URL is kept; with none the field stays null.
        if (medias != null && !medias.isEmpty()) {
            firstMediaImageUrl = medias.get(0).mediaUrlHttps;
        }
    }

    /**
     * @param createdAt Date in Twitter's created_at format
     * @return The date, or null when it can't be read
     */
    static Date parseTwitterDate(String createdAt) {
        // A new SimpleDateFormat on each call, since one shared instance is not safe across
        // threads.
        try {
            // Locale.US makes English day and month names parse regardless of the device language.
            return new SimpleDateFormat(TWITTER_DATE_FORMAT, Locale.US).parse(createdAt);
        } catch (ParseException e) {
            // A parse failure is printed and turned into null instead of being thrown to the
            // caller.
            e.printStackTrace();
            return null;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserScreenName() {
        return userScreenName;
    }

    public void setUserScreenName(String userScreenName) {
        this.userScreenName = userScreenName;
    }

    public String getUserProfilePicture() {
        return userProfilePicture;
    }

    public void setUserProfilePicture(String userProfilePicture) {
        this.userProfilePicture = userProfilePicture;
    }

    public String getUserBackgroundPicture() {
        return userBackgroundPicture;
    }

    public void setUserBackgroundPicture(String userBackgroundPicture) {
        this.userBackgroundPicture = userBackgroundPicture;
    }

    public String getUserBannerPicture() {
        return userBannerPicture;
    }

    public void setUserBannerPicture(String userBannerPicture) {
        this.userBannerPicture = userBannerPicture;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * May return null; see parseTwitterDate.
     */
    public Date getCreatedAtDate() {
        return createdAtDate;
    }

    public void setCreatedAtDate(Date createdAtDate) {
        this.createdAtDate = createdAtDate;
    }

    /**
     * Returns the JSON text given at construction or through the setter.
     */
    public String getEntitiesAsString() {
        return entitiesAsString;
    }

    public void setEntitiesAsString(String entitiesAsString) {
        this.entitiesAsString = entitiesAsString;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public String getFilterLevel() {
        return filterLevel;
    }

    public void setFilterLevel(String filterLevel) {
        this.filterLevel = filterLevel;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getInReplyToScreenName() {
        return inReplyToScreenName;
    }

    public void setInReplyToScreenName(String inReplyToScreenName) {
        this.inReplyToScreenName = inReplyToScreenName;
    }

    public long getInReplyToStatusId() {
        return inReplyToStatusId;
    }

    public void setInReplyToStatusId(long inReplyToStatusId) {
        this.inReplyToStatusId = inReplyToStatusId;
    }

    public String getInReplyToStatusIdStr() {
        return inReplyToStatusIdStr;
    }

    public void setInReplyToStatusIdStr(String inReplyToStatusIdStr) {
        this.inReplyToStatusIdStr = inReplyToStatusIdStr;
    }

    public long getInReplyToUserId() {
        return inReplyToUserId;
    }

    public void setInReplyToUserId(long inReplyToUserId) {
        this.inReplyToUserId = inReplyToUserId;
    }

    public String getInReplyToUserIdStr() {
        return inReplyToUserIdStr;
    }

    public void setInReplyToUserIdStr(String inReplyToUserIdStr) {
        this.inReplyToUserIdStr = inReplyToUserIdStr;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isPossiblySensitive() {
        return possiblySensitive;
    }

    public void setPossiblySensitive(boolean possiblySensitive) {
        this.possiblySensitive = possiblySensitive;
    }

    public int getRetweetCount() {
        return retweetCount;
    }

    public void setRetweetCount(int retweetCount) {
        this.retweetCount = retweetCount;
    }

    public boolean isRetweeted() {
        return retweeted;
    }

    public void setRetweeted(boolean retweeted) {
        this.retweeted = retweeted;
    }

    /**
     * Returns 0 unless setRetweeterId was called.
     */
    public long getRetweeterId() {
        return retweeterId;
    }

    public void setRetweeterId(long retweeterId) {
        this.retweeterId = retweeterId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public boolean isWithheldCopyright() {
        return withheldCopyright;
    }

    public void setWithheldCopyright(boolean withheldCopyright) {
        this.withheldCopyright = withheldCopyright;
    }

    public String getWithheldScope() {
        return withheldScope;
    }

    public void setWithheldScope(String withheldScope) {
        this.withheldScope = withheldScope;
    }

    /**
     * Null when the tweet had no media.
     */
    public String getFirstMediaImageUrl() {
        return firstMediaImageUrl;
    }

    public void setFirstMediaImageUrl(String firstMediaImageUrl) {
        this.firstMediaImageUrl = firstMediaImageUrl;
    }

    /**
     * Null unless setQuery was called.
     */
    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * False by default; the constructor does not set it.
     */
    public boolean isMention() {
        return isMention;
    }

    public void setIsMention(boolean isMention) {
        this.isMention = isMention;
    }

    public boolean isNotFromTimeline() {
        return isNotFromTimeline;
    }

    public void setIsNotFromTimeline(boolean isNotFromTimeline) {
        this.isNotFromTimeline = isNotFromTimeline;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public boolean isQuotedStatus() {
        return isQuotedStatus;
    }

    public void setIsQuotedStatus(boolean isQuotedStatus) {
        this.isQuotedStatus = isQuotedStatus;
    }

    public long getQuoteStatusId() {
        return quoteStatusId;
    }

    public void setQuoteStatusId(long quoteStatusId) {
        this.quoteStatusId = quoteStatusId;
    }

    public String getQuoteStatusIdString() {
        return quoteStatusIdString;
    }

    public void setQuoteStatusIdString(String quoteStatusIdString) {
        this.quoteStatusIdString = quoteStatusIdString;
    }

    /**
     * Null unless a quoted tweet was linked through setQuotedStatus.
     */
    public RealmTweet getQuotedStatus() {
        return quotedStatus;
    }

    public void setQuotedStatus(RealmTweet quotedStatus) {
        this.quotedStatus = quotedStatus;
    }

    /**
     * False by default; only the setter changes it.
     */
    public boolean isFromQuotedStatus() {
        return isFromQuotedStatus;
    }

    public void setIsFromQuotedStatus(boolean isFromQuotedStatus) {
        this.isFromQuotedStatus = isFromQuotedStatus;
    }
}
