package com.jalnotor.condor.api;

import android.content.Context;

import com.jalnotor.condor.api.twitter.models.TwitterDirectMessage;
import com.jalnotor.condor.api.twitter.models.TwitterExtendedTweet;
import com.jalnotor.condor.models.RealmDirectMessage;
import com.jalnotor.condor.models.RealmString;
import com.jalnotor.condor.models.RealmTweet;
import com.jalnotor.condor.models.RealmTweetsCollection;
import com.jalnotor.condor.models.RealmUser;
import com.jalnotor.helpers.android.RandomExtension;
import com.jalnotor.helpers.android.Strings;
import com.google.gson.Gson;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class responsible of saving and accessing the data stored
 */
public abstract class RealmGuardian {
    /**
     * Realm compares this with the version stored in the file when it opens.
     */
    public static final long SCHEMA_VERSION = 1;

    // Limit the max number of tweets in the DB
    public static final int MAX_TWEETS_IN_DB = 1600;

    private RealmGuardian() {
        // Empty constructor to prevent instantiation
    }

    /**
     * Return all the tweets which are not mentions, not from outside the timeline and not quoted statuses
     * @param realm {@link Realm} instance
     * @param context The application context
     * @return A list of {@link RealmTweet}
     */
    public static RealmResults<RealmTweet> getTweets(Realm realm, Context context, int searchType) {
        RealmResults<RealmTweet> tweets = realm.where(RealmTweet.class)
                .equalTo("isMention", false)
                .equalTo("isNotFromTimeline", false)
                .equalTo("isFromQuotedStatus", false)
                .findAll();

        // Newest first, so deleteOldTweets, which removes from the end, drops the oldest tweets.
        tweets.sort("createdAtDate", false);

        // Delete old tweets
        if (tweets.size() > MAX_TWEETS_IN_DB) {
            // Pruning runs inside this read, so the first call after the limit is passed writes to
            // the database and returns 800 fewer results.
            deleteOldTweets(realm, tweets);
        }

        return tweets;
    }

    /**
     * Get all the details of a {@link RealmTweet}
     * @param realm Realm instance
     * @param tweetId ID of the tweet
     * @return The tweet or null if nothing is found
     */
    public static RealmTweet getTweetDetails(Realm realm, String tweetId) {
        return realm.where(RealmTweet.class)
                .equalTo("idStr", tweetId)
                .findFirst();
    }

    /**
     * Return a list of tweets from a user including his own tweet and his retweets
     * @param realm
     * @param userIdString the ID of the user
     * @return A list of {@link RealmTweet}
     */
    public static RealmResults<RealmTweet> getTweetsFromUser(Realm realm, String userIdString) {
        RealmQuery<RealmTweet> query = realm.where(RealmTweet.class);

        RealmResults<RealmTweet> tweets = query
                .beginGroup()
                .equalTo("userId", userIdString)
                .or()
                .equalTo("retweeterId", Long.valueOf(userIdString).longValue())
                .endGroup()
                .findAll();
        tweets.sort("createdAtDate", false);
        return tweets;
    }

    /**
     * Delete old data
     * @param realm Realm instance
     * @param tweets List of all the tweets
     */
    public static void deleteOldTweets(Realm realm, RealmResults<RealmTweet> tweets) {
        realm.beginTransaction();

        // Always removes exactly MAX_TWEETS_IN_DB / 2 (800) entries from the end of the results,
        // whatever their size. The caller must sort newest first so the end holds the oldest. For
        // example, 1700 stored tweets leave 900.
        for (int i = 0; i < (MAX_TWEETS_IN_DB / 2); i++) {
            tweets.removeLast();
        }
        realm.commitTransaction();
    }

    /**
     * Save tweets to the database
     * @param context The application context
     * @param gson Gson instance
     * @param listTweets List of tweets to save
     * @param isMention Set to true if the tweets is a mention for the user
     */
    public static void saveTweets(Context context, Gson gson, List<TwitterExtendedTweet> listTweets, boolean isMention) {
        saveTweets(context, gson, listTweets, isMention, 0, null, true);
    }

    /**
     * Save tweets to the database
     * @param context The application context
     * @param gson Gson instance
     * @param listTweets List of tweets to save
     * @param isMention Set to true if the tweets is a mention for the user
     * @param retweeterId ID of the user that retweeted the status
     */
    public static void saveTweets(Context context, Gson gson, List<TwitterExtendedTweet> listTweets, boolean isMention, long retweeterId) {
        saveTweets(context, gson, listTweets, isMention, retweeterId, null, true);
    }

    /**
     * Save tweets to the database
     * @param context The application context
     * @param gson Gson instance
     * @param listTweets List of tweets to save
     * @param isMention Set to true if the tweets is a mention for the user
     * @param retweeterId ID of the user that retweeted the status
     * @param query The query used to get the tweets
     * @param isFollowed If the user is followed
     */
    public static void saveTweets(Context context, Gson gson, List<TwitterExtendedTweet> listTweets, boolean isMention, long retweeterId, String query, boolean isFollowed) {
        // The whole batch is written in one transaction on an instance that is opened and closed
        // here.
        Realm realm = RealmGuardian.getRealm(context);
        realm.beginTransaction();

        // Save all the tweets in the Realm DB
        for (TwitterExtendedTweet tweet : listTweets) {
            // entities lists only the first photo; extended_entities lists them all.
            if (tweet.extendedEntities != null) {
                tweet.entities.media = tweet.extendedEntities.media;
            }
            String entities = gson.toJson(tweet.entities);
            RealmTweet realmTweet = new RealmTweet(tweet, entities);

            // The quoted status is stored first as its own row, flagged isFromQuotedStatus so
            // getTweets leaves it out of the timeline, and is then linked to the quoting tweet.
            if (tweet.isQuoteStatus && tweet.quotedStatus != null) {
                String entitiesFromQuotedStatus = gson.toJson(tweet.quotedStatus.entities);
                realmTweet.setQuoteStatusId(tweet.quoteStatusId);
                realmTweet.setQuoteStatusIdString(tweet.quoteStatusIdString);

                RealmTweet realmQuotedStatus = new RealmTweet(tweet.quotedStatus, entitiesFromQuotedStatus);
                realmQuotedStatus.setIsFromQuotedStatus(true);
                realm.copyToRealmOrUpdate(realmQuotedStatus);

                realmTweet.setIsQuotedStatus(tweet.isQuoteStatus);
                realmTweet.setQuotedStatus(realmQuotedStatus);
            }

            realmTweet.setIsMention(isMention);
            // Tweets saved for a user who is not followed are marked as outside the timeline,
            // which keeps them out of getTweets.
            realmTweet.setIsNotFromTimeline(!isFollowed);

            // A retweeterId of 0 means no retweeter, and the overloads pass 0 when there is none.
            if (retweeterId > 0) {
                realmTweet.setRetweeterId(retweeterId);
            }

            // The query is only recorded when the tweets come from a search, which lets
            // getTweetsFromSearch find them.
            if (!Strings.isNullOrEmpty(query)) {
                realmTweet.setQuery(query);
            }

            // copyToRealmOrUpdate replaces a stored tweet with the same primary key, so saving a
            // tweet again refreshes it instead of duplicating it.
            realm.copyToRealmOrUpdate(realmTweet);

            // If the author is not known yet, also save it in db
            RealmUser userInRealm = RealmGuardian.getUserByScreenName(realm, tweet.user.screenName);
            // An author is only inserted when no user with that screen name exists. This keeps the
            // following flag of a stored user from being reset to false.
            if (userInRealm == null) {
                String entitiesFromUser = gson.toJson(tweet.user.entities);
                RealmUser realmUser = new RealmUser(tweet.user, entitiesFromUser);
                realmUser.setFollowing(false);
                realm.copyToRealmOrUpdate(realmUser);
            }
        }

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Get the ID of the oldest saved tweet
     * @param realm
     * @return The ID of the oldest saved tweet, or 0 if there is none
     */
    public static long getTweetMaxId(Realm realm) {
        // Selects the tweet with the oldest createdAtDate and returns its ID, or 0 when no tweet
        // matches.
        Date minimumDate = realm.where(RealmTweet.class).minimumDate("createdAtDate");
        RealmTweet firstTweetAdded = realm.where(RealmTweet.class)
                .equalTo("createdAtDate", minimumDate)
                .findFirst();
        if (firstTweetAdded != null) {
            return firstTweetAdded.getId();
        }
        return 0;
    }

    /**
     * Delete a tweet from the Realm DB
     * @param context The application context
     * @param tweet Tweet to delete
     */
    public static void deleteTweet(Context context, Tweet tweet) {
        // Any failure is only printed, so the caller is not told whether the tweet was removed.
        try {
            Realm realm = getRealm(context);
            realm.beginTransaction();
            // Find tweet object from the Realm DB
            RealmTweet realmTweet = realm.where(RealmTweet.class).equalTo("id", tweet.id).findFirst();

            // Delete the tweet
            if (realmTweet != null) {
                realmTweet.removeFromRealm();
            }

            // The transaction is committed even when no tweet with this ID is stored.
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param realm {@link Realm} instance
     * @return All tweets from a search
     */
    public static List<RealmTweet> getTweetsFromSearch(Realm realm, String query) {
        RealmResults<RealmTweet> tweets = realm.where(RealmTweet.class).equalTo("query", query)
                .findAll();
        tweets.sort("createdAtDate", false);
        return tweets;
    }

    /**
     * @param realm {@link Realm} instance
     * @return All the mentions saved
     */
    public static List<RealmTweet> getMentions(Realm realm, Context context) {
        RealmResults<RealmTweet> mentions = realm
                .where(RealmTweet.class)
                .equalTo("isMention", true)
                .findAllSorted("createdAtDate", false);

        // Limit max number of saved mentions
        if (mentions.size() > MAX_TWEETS_IN_DB) {
            // Mentions are pruned the same way as the timeline: the 800 oldest are removed once
            // there are more than 1600.
            deleteOldTweets(realm, mentions);
        }
        return mentions;
    }

    /**
     * @param realm RealmInstance
     * @return Last mentions
     */
    public static List<RealmTweet> getLastMentions(Realm realm, Context context) {
        // Same query as getMentions but without pruning.
        RealmResults<RealmTweet> mentions = realm
                .where(RealmTweet.class)
                .equalTo("isMention", true)
                .findAllSorted("createdAtDate", false);
        return mentions;
    }

    /**
     * Save a user who is not followed in the Realm DB
     * @param context The application context
     * @param user User to save
     */
    public static void saveUser(Context context, User user, String userEntities) {
        saveUser(context, user, userEntities, false);
    }

    /**
     * Save a user in the Realm DB
     * @param context The application context
     * @param user User to save
     */
    public static void saveUser(Context context, User user, String userEntities, boolean isFollowing) {
        Realm realm = getRealm(context);
        // copyToRealmOrUpdate overwrites any stored user with the same primary key, including its
        // following flag.
        realm.beginTransaction();

        RealmUser realmUser = new RealmUser(user, userEntities);
        realmUser.setFollowing(isFollowing);
        realm.copyToRealmOrUpdate(realmUser);

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Change the following status of a {@link RealmUser}
     * @param realm Realm instance
     * @param realmUser User to un/follow
     * @param newStatus The future status
     */
    public static void changeFollowingStatus(Realm realm, RealmUser realmUser, boolean newStatus) {
        realm.beginTransaction();
        realmUser.setFollowing(newStatus);
        realm.copyToRealmOrUpdate(realmUser);
        realm.commitTransaction();
    }

    /**
     * Get a {@link RealmUser} object from its ID
     * @param realm Realm instance
     * @param userId ID of the user
     * @return {@link RealmUser} object or null if nothing found for this query
     */
    public static RealmUser getUserById(Realm realm, String userId) {
        RealmUser realmUser = realm
                .where(RealmUser.class)
                .equalTo("userId", userId)
                .findFirst();
        return realmUser;
    }

    /**
     * Get a {@link RealmUser} object from its screen name
     * @param realm
     * @param screenName User's screen name
     * @return {@link RealmUser} object or null if nothing is found
     */
    public static RealmUser getUserByScreenName(Realm realm, String screenName) {
        RealmUser realmUser = realm
                .where(RealmUser.class)
                .equalTo("screenName", screenName)
                .findFirst();
        return realmUser;
    }

    /**
     * Get a {@link RealmUser} object from its name
     * @param realm Realm instance
     * @param name User's name
     * @return {@link RealmUser} object or null if nothing is found
     */
    public static RealmUser getUserByName(Realm realm, String name) {
        RealmUser realmUser = realm
                .where(RealmUser.class)
                .equalTo("name", name)
                .findFirst();
        return realmUser;
    }

    /**
     * Search and autocomplete a {@link RealmUser}
     * @param realm Realm instance
     * @param query Search query
     * @return The users whose screen name contains the query, sorted by screen name
     */
    public static RealmResults<RealmUser> findUserByQuery(Realm realm, String query) {
        RealmResults<RealmUser> user = realm
                .where(RealmUser.class)
                .contains("screenName", query)
                .findAllSorted("screenName");
        return user;
    }

    /**
     * Change the actual retweet status of a {@link RealmTweet} object
     * @param realm Realm instance
     * @param currentTweet Current tweet
     * @param isRetweeted Set if the user retweeted the status
     */
    public static void changeRetweetStatus(Realm realm, RealmTweet currentTweet, boolean isRetweeted) {
        realm.beginTransaction();
        // Realm only allows changes to a managed object inside a write transaction. The object is
        // updated in place with no copy.
        currentTweet.setRetweeted(isRetweeted);
        realm.commitTransaction();
    }

    /**
     * Change the actual favorite status of a {@link RealmTweet} object
     * @param realm Realm instance
     * @param currentTweet Current tweet
     * @param isFavorited Set if the user favorited the status
     */
    public static void changeFavoriteStatus(Realm realm, RealmTweet currentTweet, boolean isFavorited) {
        realm.beginTransaction();
        currentTweet.setFavorited(isFavorited);
        realm.commitTransaction();
    }

    /**
     * Get all the collection created by the user
     * @param realm Realm instance
     * @return A list of the collection
     */
    public static List<RealmTweetsCollection> getCollections(Realm realm) {
        RealmQuery<RealmTweetsCollection> query = realm.where(RealmTweetsCollection.class);
        RealmResults<RealmTweetsCollection> results = query.findAll();
        return results;
    }

    /**
     * Get a specific collection from Realm DB
     * @param realm Realm instance
     * @param collectionId The collection's ID to get
     * @return The collection
     */
    public static RealmTweetsCollection getCollectionById(Realm realm, String collectionId) {
        RealmTweetsCollection realmTweetsCollection = realm
                .where(RealmTweetsCollection.class)
                .equalTo("id", collectionId)
                .findFirst();
        return realmTweetsCollection;
    }

    /**
     * Create a Realm collection
     * @param context The application context
     * @param name The name of the collection
     */
    public static void createNewCollection(Context context, String name) {
        Realm realm = getRealm(context);
        createNewCollectionFromRealm(realm, name);
        realm.close();
    }

    /**
     * Create a Realm collection
     * @param realm Realm instance
     * @param name The name of the collection
     * @return The created collection
     */
    public static RealmTweetsCollection createNewCollectionFromRealm(Realm realm, String name) {
        realm.beginTransaction();
        RealmTweetsCollection realmTweetsCollection = new RealmTweetsCollection();
        // The ID is a random 16-character string, not checked against existing collections.
        realmTweetsCollection.setId(RandomExtension.generateRandomString(16));
        realmTweetsCollection.setName(name);
        realm.copyToRealmOrUpdate(realmTweetsCollection);
        realm.commitTransaction();
        // Returns the object built here, not the copy that copyToRealmOrUpdate returns.
        return realmTweetsCollection;
    }

    /**
     * Add user to a collection
     * @param realm Realm instance
     * @param selectedCollection Current selected collection
     * @param userId The ID of the user
     * @return true if the user is not in the collection
     */
    public static boolean addUserToCollection(Realm realm, RealmTweetsCollection selectedCollection, String userId) {
        // Check if the user is already in the collection
        for (RealmString realmString : selectedCollection.getListUsersId()) {
            if (realmString.getName().equals(userId)) {
                return false;
            }
        }

        realm.beginTransaction();

        // Not in the collection, so create new realmString
        RealmString user = new RealmString();
        user.setName(userId);
        realm.copyToRealmOrUpdate(user);

        // Add to list of collection and save
        selectedCollection.getListUsersId().add(user);
        realm.copyToRealmOrUpdate(selectedCollection);

        realm.commitTransaction();
        return true;
    }

    /**
     * Get tweets from a collection
     * @param realm Realm instance
     * @param selectedCollection The collection
     * @return Tweets of the collection
     */
    public static List<RealmTweet> getTweetsFromCollection(Realm realm, RealmTweetsCollection selectedCollection) {
        // With no users the group would hold no condition, so an empty plain list is returned
        // instead of running the query.
        if (selectedCollection.getListUsersId().isEmpty()) {
            return new ArrayList<>();
        }

        RealmQuery<RealmTweet> query = realm.where(RealmTweet.class);

        query = query.beginGroup();
        int countUsers = selectedCollection.getListUsersId().size();
        int index = 0;

        // Foreach user in the collection, get his tweets
        for (RealmString userId : selectedCollection.getListUsersId()) {
            String userIdString = userId.getName();
            query.equalTo("userId", userIdString);

            // or() goes between conditions, never after the last one. For example, three users
            // give a OR b OR c, with or() added after the first and second.
            if (index < countUsers - 1) {
                query.or();
            }
            index++;
        }

        query.endGroup();

        RealmResults<RealmTweet> tweetsFromCollection = query.findAll();
        tweetsFromCollection.sort("createdAtDate", false);

        return tweetsFromCollection;
    }

    /**
     * Get users from the collection
     * @param realm Realm instance
     * @param selectedCollection The collection
     * @return Users of the collection
     */
    public static List<RealmUser> getUsersFromCollection(Realm realm, RealmTweetsCollection selectedCollection) {
        // Same empty-collection guard and OR chain as getTweetsFromCollection, matched against
        // users instead of tweets.
        if (selectedCollection.getListUsersId().isEmpty()) {
            return new ArrayList<>();
        }

        RealmQuery<RealmUser> query = realm.where(RealmUser.class);

        query = query.beginGroup();
        int countUsers = selectedCollection.getListUsersId().size();
        int index = 0;

        // Foreach user in the collection, match his ID
        for (RealmString userId : selectedCollection.getListUsersId()) {
            String userIdString = userId.getName();
            query.equalTo("userId", userIdString);

            if (index < countUsers - 1) {
                query.or();
            }
            index++;
        }

        query.endGroup();

        return query.findAll();
    }

    /**
     * Update the collection name
     * @param context Application context
     * @param selectedCollection The collection to update
     * @param newName The new collection name
     */
    public static void updateCollection(Context context, RealmTweetsCollection selectedCollection, String newName) {
        Realm realm = getRealm(context);
        realm.beginTransaction();
        selectedCollection.setName(newName);
        realm.copyToRealmOrUpdate(selectedCollection);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Delete a collection
     * @param realm {@link Realm} instance
     * @param selectedCollection The collection to delete
     */
    public static void deleteCollection(Realm realm, RealmTweetsCollection selectedCollection) {
        realm.beginTransaction();
        selectedCollection.removeFromRealm();
        realm.commitTransaction();
    }

    /**
     * Remove a user from a collection
     * @param realm Realm instance
     * @param selectedCollection The collection
     * @param userId ID of the user to remove
     */
    public static void removeUserFromCollection(Realm realm, RealmTweetsCollection selectedCollection, String userId) {
        // The transaction is opened and committed even when the user is not in the collection.
        realm.beginTransaction();

        int index = 0;
        int positionToDelete = -1;

        // Find the position of the user in the collection
        // Exit loop as soon as the user is found
        for (RealmString realmString : selectedCollection.getListUsersId()) {
            // Only the first matching entry is removed. addUserToCollection keeps one entry per
            // user ID.
            if (realmString.getName().equals(userId)) {
                positionToDelete = index;
                break;
            }
            index++;
        }

        // The user is in the collection, remove him from the collection
        if (positionToDelete >= 0) {
            selectedCollection.getListUsersId().remove(positionToDelete);
        }

        realm.commitTransaction();
    }

    /**
     * Get all the users from the Realm DB
     * @param realm Realm instance
     * @return All saved user in the Realm DB
     */
    public static List<RealmUser> getAllUsers(Realm realm) {
        List<RealmUser> listUsers = realm.where(RealmUser.class).findAll();
        return listUsers;
    }

    /**
     * Save direct messages in the Realm DB
     * @param context The application context
     * @param listMessages List of messages to save
     */
    public static void saveDirectMessages(Context context, List<TwitterDirectMessage> listMessages, boolean isMessageFromMe) {
        Realm realm = getRealm(context);
        Gson gson = new Gson();

        realm.beginTransaction();

        // Save each message, and its sender and recipient if not known yet
        for (TwitterDirectMessage message : listMessages) {
            // isMessageFromMe is applied to every message in the list, so a batch must hold
            // messages in one direction only.
            RealmDirectMessage realmDirectMessage = new RealmDirectMessage(message, isMessageFromMe);
            realm.copyToRealmOrUpdate(realmDirectMessage);

            // Senders are looked up by screen name and only inserted when unknown, so a stored
            // following flag is kept.
            RealmUser realmUser = getUserByScreenName(realm, message.sender.screenName);
            if (realmUser == null) {
                RealmUser userFromSender = new RealmUser(message.sender, gson.toJson(message.sender.entities));
                userFromSender.setFollowing(false);
                realm.copyToRealmOrUpdate(userFromSender);
            }
            // The recipient too, so a conversation made only of sent messages has its other user.
            if (getUserByScreenName(realm, message.recipient.screenName) == null) {
                realm.copyToRealmOrUpdate(new RealmUser(message.recipient, gson.toJson(message.recipient.entities)));
            }
        }

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Load all the saved direct messages, most recent first
     * @param realm Realm instance
     * @param connectedUserId ID of the connected user
     * @return All the saved direct messages sorted by date
     */
    public static List<RealmDirectMessage> loadDirectMessagesConversations(Realm realm, long connectedUserId) {
        RealmResults<RealmDirectMessage> messages = realm.where(RealmDirectMessage.class).findAllSorted("createdAtDate", false);
        return messages;
    }

    /**
     * Check if a conversation with a user already exists
     * @param realm Realm instance
     * @param userId ID of the user
     * @return The most recent message with this user, or null if there is none
     */
    public static RealmDirectMessage isConversationWithUserExists(Realm realm, long userId) {
        RealmResults<RealmDirectMessage> results = realm.where(RealmDirectMessage.class)
                .beginGroup()
                .equalTo("senderId", userId)
                .or()
                .equalTo("recipientId", userId)
                .endGroup()
                .findAllSorted("createdAtDate", false);

        // Messages are sorted newest first, so the first one is the most recent exchange in either
        // direction.
        if (results == null || results.isEmpty()) {
            return null;
        }

        return results.get(0);
    }

    public static RealmDirectMessage getMessageById(Realm realm, long messageId) {
        // An ID of 0 is treated as no message and returns null without a query.
        if (messageId == 0) {
            return null;
        }
        RealmDirectMessage directMessage = realm.where(RealmDirectMessage.class)
                .equalTo("id", messageId)
                .findFirst();
        return directMessage;
    }

    /**
     * Get all messages where one user is the sender and the other one is the recipient.
     *
     * Example: user -> other; other -> user;
     *
     * @param realm Realm instance
     * @param connectedUserId ID of the connected user
     * @param otherUserId ID of the other user
     * @return A list of messages
     */
    public static List<RealmDirectMessage> getMessagesByUsersId(Realm realm, long connectedUserId, long otherUserId) {
        // Keeps messages in either direction between the two users, newest first.
        return realm.where(RealmDirectMessage.class)
                .beginGroup()
                .equalTo("senderId", connectedUserId)
                .equalTo("recipientId", otherUserId)
                .endGroup()
                .or()
                .beginGroup()
                .equalTo("senderId", otherUserId)
                .equalTo("recipientId", connectedUserId)
                .endGroup()
                .findAllSorted("createdAtDate", false);
    }

    /**
     * Get new Realm instance
     * @param context The application context
     * @return New Realm instance
     */
    public static Realm getRealm(Context context) {
        // Each call opens an instance that the caller must close. Methods here that take a Context
        // close their own.
        return Realm.getInstance(getRealmConfiguration(context));
    }

    /**
     * Convert a list of tweets into a list of Realm tweets
     * @param tweets List of tweets
     * @return A list of Realm tweets
     */
    public static List<RealmTweet> convertTweetsToRealmTweets(List<TwitterExtendedTweet> tweets) {
        // The objects are built but never written to Realm. Quoted statuses and flags such as
        // isMention are not set, unlike in saveTweets.
        Gson gson = new Gson();
        List<RealmTweet> realmTweets = new ArrayList<>();
        for (TwitterExtendedTweet tweet : tweets) {
            RealmTweet realmTweet = new RealmTweet(tweet, gson.toJson(tweet.entities));
            realmTweets.add(realmTweet);
        }
        return realmTweets;
    }

    /**
     * Clear all the Realm data
     * @param context The application context
     */
    public static void clearAllData(Context context) {
        // Realm only deletes the file when no instance on this configuration is still open.
        Realm.deleteRealm(getRealmConfiguration(context));
    }

    /**
     * Get the Realm configuration
     * @param context The application context
     * @return The Realm configuration
     */
    private static RealmConfiguration getRealmConfiguration(Context context) {
        // Every instance and clearAllData use this same configuration, so they all refer to the
        // same database file.
        return new RealmConfiguration.Builder(context).schemaVersion(SCHEMA_VERSION).build();
    }
}
