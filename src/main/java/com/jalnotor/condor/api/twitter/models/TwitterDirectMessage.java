/*
 * Gson model of one Twitter direct message, holding both the ids and the screen names of its
 * sender and recipient, plus their full user objects.
 */
package com.jalnotor.condor.api.twitter.models;

import com.google.gson.annotations.SerializedName;

public class TwitterDirectMessage {

	/**
	 * String form of the id, given alongside the numeric id below.
	 */
	@SerializedName("id_str")
	public String idString;
	public long id;

	@SerializedName("recipient_screen_name")
	public String recipientScreenName;

	@SerializedName("sender_id")
	public long senderId;

	@SerializedName("created_at")
	public String createdAt;

	@SerializedName("sender_screen_name")
	public String senderScreenName;

	public String text;

	@SerializedName("recipient_id")
	public long recipientId;

	public TwitterExtendedUser sender;

	public TwitterExtendedUser recipient;
}
