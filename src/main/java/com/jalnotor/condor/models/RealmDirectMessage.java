/*
 * Realm model of a direct message. The constructor copies a message from the API, and the getters
 * and setters read and write it afterwards. The send time is stored both as the raw API string and
 * as a Date parsed by RealmTweet.parseTwitterDate, and the Date is null when the string can't be
 * read. Whether the connected user sent the message does not come from the message itself; the
 * caller supplies it.
 */
package com.jalnotor.condor.models;

import com.jalnotor.condor.api.twitter.models.TwitterDirectMessage;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A direct message as stored in Realm. The primary key is id.
 */
public class RealmDirectMessage extends RealmObject {

    private long id;
    /**
     * The id in string form, kept alongside the numeric id.
     */
    private String idString;
    private String text;
    private long senderId;
    private String senderScreenName;
    private long recipientId;
    private String recipientScreenName;
    private String createdAt;
    /**
     * Null when createdAt could not be parsed; the raw string is still kept.
     */
    private Date createdAtDate;
    /**
     * Supplied by the caller at construction, not read from the message.
     */
    private boolean isMessageFromMe;

    /**
     * Realm needs a public no-argument constructor to build objects it reads.
     */
    public RealmDirectMessage() {
    }

    /**
     * @param message Message from the API
     * @param isMessageFromMe true if the connected user sent it
     */
    public RealmDirectMessage(TwitterDirectMessage message, boolean isMessageFromMe) {
        id = message.id;
        idString = message.idString;
        text = message.text;
        senderId = message.senderId;
        senderScreenName = message.senderScreenName;
        recipientId = message.recipientId;
        recipientScreenName = message.recipientScreenName;
        createdAt = message.createdAt;
        // Reachable because parseTwitterDate is package-private and this class is in the same
        // package.
        createdAtDate = RealmTweet.parseTwitterDate(message.createdAt);
        this.isMessageFromMe = isMessageFromMe;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdString() {
        return idString;
    }

    public void setIdString(String idString) {
        this.idString = idString;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderScreenName() {
        return senderScreenName;
    }

    public void setSenderScreenName(String senderScreenName) {
        this.senderScreenName = senderScreenName;
    }

    public long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(long recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipientScreenName() {
        return recipientScreenName;
    }

    public void setRecipientScreenName(String recipientScreenName) {
        this.recipientScreenName = recipientScreenName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * May return null when the date string was unreadable.
     */
    public Date getCreatedAtDate() {
        return createdAtDate;
    }

    public void setCreatedAtDate(Date createdAtDate) {
        this.createdAtDate = createdAtDate;
    }

    public boolean isMessageFromMe() {
        return isMessageFromMe;
    }

    public void setIsMessageFromMe(boolean isMessageFromMe) {
        this.isMessageFromMe = isMessageFromMe;
    }
}
