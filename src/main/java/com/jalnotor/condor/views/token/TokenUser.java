package com.jalnotor.condor.views.token;

/**
 * A stored user offered by the completion fields. Its text once picked is the screen name.
 */
public class TokenUser {

    private String userId;
    private String name;
    private String screenName;
    private String avatarUrl;

    public TokenUser(String userId, String name, String screenName, String avatarUrl) {
        this.userId = userId;
        this.name = name;
        this.screenName = screenName;
        this.avatarUrl = avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * AutoCompleteTextView writes this into the field, without the @ (the tweet field's tokenizer
     * adds it).
     */
    @Override
    public String toString() {
        return screenName;
    }
}
