/*
 * Plain Realm model for one Twitter user: the two-argument constructor copies an API User into
 * matching fields, and each field is then read or changed through its getter and setter pair.
 * Fields the constructor does not set keep their Java defaults until a setter runs.
 */
package com.jalnotor.condor.models;

import com.twitter.sdk.android.core.models.User;

import io.realm.RealmObject;

/**
 * A Twitter user as stored in Realm. The primary key is screenName, and the field names are the
 * column names of class_RealmUser.
 */
public class RealmUser extends RealmObject {

    private String name;
    private String screenName;
    /**
     * The numeric id and its text form below are set together by the constructor, but the setters
     * change each one alone, so keeping them in step is up to the caller.
     */
    private long userIdLong;
    private String userId;
    /**
     * Plain and https profile image URLs are kept side by side, copied unchanged from the User.
     */
    private String profileImageUrl;
    private String profileImageHttpsUrl;
    private String backgroundImageUrl;
    private String bannerImageUrl;
    private String location;
    /**
     * Creation time as the text the API sent; it is stored without parsing.
     */
    private String createdAt;
    private String url;
    private boolean followRequestSent;
    private int followersCount;
    /**
     * Only setFollowing writes this field.
     */
    private boolean following;
    /**
     * Filled from the User's protectedUser flag; its setter is setIsUserProtected, not
     * setUserProtected.
     */
    private boolean isUserProtected;
    /**
     * Filled from profileUseBackgroundImage.
     */
    private boolean hasBackgroundImage;
    private String lang;
    private String description;
    private boolean verified;
    private boolean notifications;
    /**
     * The one profile field not read from the User: the constructor takes it as its second
     * argument, already as JSON text, so any parsing happens outside this class.
     */
    private String tweetEntitiesAsJson;
    /**
     * Filled from statusesCount.
     */
    private int tweetsCount;
    private int friendsCount;
    /**
     * Filled from showAllInlineMedia.
     */
    private boolean showInlineMedias;
    /**
     * No constructor sets tags, so it stays null until setTags is called.
     */
    private String tags;

    /**
     * Realm needs a public no-argument constructor to build instances when it reads rows.
     */
    public RealmUser() {
    }

    /**
     * Copies the user's profile. following is left false for the caller to set.
     * @param user User from the API
     * @param entitiesJson The user's entities as JSON
     */
    public RealmUser(User user, String entitiesJson) {
        // user must not be null, or the first field read throws NullPointerException. Each value
        // is assigned directly, so strings the API left null stay null here.
        name = user.name;
        screenName = user.screenName;
        userIdLong = user.id;
        userId = user.idStr;
        profileImageUrl = user.profileImageUrl;
        profileImageHttpsUrl = user.profileImageUrlHttps;
        backgroundImageUrl = user.profileBackgroundImageUrl;
        // The banner comes from profileBannerUrl, a separate field from the background image
        // above.
        bannerImageUrl = user.profileBannerUrl;
        location = user.location;
        createdAt = user.createdAt;
        url = user.url;
        followRequestSent = user.followRequestSent;
        followersCount = user.followersCount;
        isUserProtected = user.protectedUser;
        hasBackgroundImage = user.profileUseBackgroundImage;
        lang = user.lang;
        description = user.description;
        verified = user.verified;
        notifications = user.notifications;
        // entitiesJson is stored exactly as given.
        tweetEntitiesAsJson = entitiesJson;
        tweetsCount = user.statusesCount;
        friendsCount = user.friendsCount;
        showInlineMedias = user.showAllInlineMedia;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public long getUserIdLong() {
        return userIdLong;
    }

    public void setUserIdLong(long userIdLong) {
        this.userIdLong = userIdLong;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getProfileImageHttpsUrl() {
        return profileImageHttpsUrl;
    }

    public void setProfileImageHttpsUrl(String profileImageHttpsUrl) {
        this.profileImageHttpsUrl = profileImageHttpsUrl;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFollowRequestSent() {
        return followRequestSent;
    }

    public void setFollowRequestSent(boolean followRequestSent) {
        this.followRequestSent = followRequestSent;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    /**
     * The getter and setter names differ in form (isUserProtected / setIsUserProtected), but both
     * read and write the same field.
     */
    public boolean isUserProtected() {
        return isUserProtected;
    }

    public void setIsUserProtected(boolean isUserProtected) {
        this.isUserProtected = isUserProtected;
    }

    /**
     * The boolean getter keeps the is prefix in front of the field name, giving
     * isHasBackgroundImage.
     */
    public boolean isHasBackgroundImage() {
        return hasBackgroundImage;
    }

    public void setHasBackgroundImage(boolean hasBackgroundImage) {
        this.hasBackgroundImage = hasBackgroundImage;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isNotifications() {
        return notifications;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    /**
     * Returns the JSON text handed to the constructor or setter; callers parse it themselves.
     */
    public String getTweetEntitiesAsJson() {
        return tweetEntitiesAsJson;
    }

    public void setTweetEntitiesAsJson(String tweetEntitiesAsJson) {
        this.tweetEntitiesAsJson = tweetEntitiesAsJson;
    }

    public int getTweetsCount() {
        return tweetsCount;
    }

    public void setTweetsCount(int tweetsCount) {
        this.tweetsCount = tweetsCount;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public boolean isShowInlineMedias() {
        return showInlineMedias;
    }

    public void setShowInlineMedias(boolean showInlineMedias) {
        this.showInlineMedias = showInlineMedias;
    }

    /**
     * Returns null unless setTags has been called.
     */
    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
