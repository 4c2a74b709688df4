/*
 * Binds the RealmUser model to a Realm table named class_RealmUser, so that each managed instance
 * reads and writes its 25 fields directly in one table row instead of in Java fields. initTable
 * creates the table when it is absent. validateTable checks an existing table against the expected
 * columns and fills the static column-index fields and map that the accessors use, so it must run
 * before any getter or setter is called. The static factories build managed objects from a
 * JSONObject, from a streamed JsonReader or from another RealmUser. The JSONObject and copy paths
 * use the screenName column as primary key to find and overwrite an existing row when update is
 * requested. Identity for equals and hashCode comes from the Realm path, the table name and the
 * row index, not from field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.jalnotor.condor.models.RealmUser;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no field data of their own: each accessor goes through the inherited realm and
 * row, and the static helpers below attach those two fields to a new proxy when they wrap an
 * existing row.
 */
public class RealmUserRealmProxy extends RealmUser implements RealmObjectProxy {
    
    /**
     * Holds the 25 persisted field names in the same order in which initTable adds the columns.
     * validateTable walks this list to look up each column index, so a name added here without a
     * matching column makes getColumnIndex return -1 and validation throw.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("name");
        fieldNames.add("screenName");
        fieldNames.add("userIdLong");
        fieldNames.add("userId");
        fieldNames.add("profileImageUrl");
        fieldNames.add("profileImageHttpsUrl");
        fieldNames.add("backgroundImageUrl");
        fieldNames.add("bannerImageUrl");
        fieldNames.add("location");
        fieldNames.add("createdAt");
        fieldNames.add("url");
        fieldNames.add("followRequestSent");
        fieldNames.add("followersCount");
        fieldNames.add("following");
        fieldNames.add("isUserProtected");
        fieldNames.add("hasBackgroundImage");
        fieldNames.add("lang");
        fieldNames.add("description");
        fieldNames.add("verified");
        fieldNames.add("notifications");
        fieldNames.add("tweetEntitiesAsJson");
        fieldNames.add("tweetsCount");
        fieldNames.add("friendsCount");
        fieldNames.add("showInlineMedias");
        fieldNames.add("tags");
        // Wrapped as unmodifiable because getFieldNames hands this same list to callers; any
        // attempt to add or remove through it throws UnsupportedOperationException.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }
    
    /**
     * Each getter calls realm.checkIfValid before touching the row, so the Realm's own validity
     * check runs ahead of every read. The column comes from INDEX_NAME, which holds the position
     * validateTable looked up and is 0 until that method has run.
     */
    @Override
    @SuppressWarnings("cast")
    public String getName() {
        realm.checkIfValid();
        return (String) row.getString(INDEX_NAME);
    }
    
    /**
     * Setters write straight into the row at the column validateTable resolved; the (String) cast
     * changes nothing, and how a null value is handled is left to row.setString.
     */
    @Override
    public void setName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NAME, (String) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public String getScreenName() {
        realm.checkIfValid();
        return (String) row.getString(INDEX_SCREENNAME);
    }
    
    @Override
    public void setScreenName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_SCREENNAME, (String) value);
    }
    
    /**
     * userIdLong is stored in an INTEGER column and read back as a full long, so it is the only
     * numeric field here with no narrowing on the way out.
     */
    @Override
    @SuppressWarnings("cast")
    public long getUserIdLong() {
        realm.checkIfValid();
        return (long) row.getLong(INDEX_USERIDLONG);
    }
    
    @Override
    public void setUserIdLong(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_USERIDLONG, (long) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public String getUserId() {
        realm.checkIfValid();
        return (String) row.getString(INDEX_USERID);
    }
    
    @Override
    public void setUserId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_USERID, (String) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public String getProfileImageUrl() {
        realm.checkIfValid();
        return (String) row.getString(INDEX_PROFILEIMAGEURL);
    }
    
    @Override
    public void setProfileImageUrl(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PROFILEIMAGEURL, (String) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public String getProfileImageHttpsUrl() {
        realm.checkIfValid();
        return (String) row.getString(INDEX_PROFILEIMAGEHTTPSURL);
    }
    
    @Override
    public void setProfileImageHttpsUrl(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PROFILEIMAGEHTTPSURL, (String) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public String getBackgroundImageUrl() {
        realm.checkIfValid();
        return (String) row.getString(INDEX_BACKGROUNDIMAGEURL);
    }
    
    @Override
    public void setBackgroundImageUrl(String value) {
        realm.checkIfValid();
        row.setString(INDEX_BACKGROUNDIMAGEURL, (String) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public String getBannerImageUrl() {
        realm.checkIfValid();
        return (String) row.getString(INDEX_BANNERIMAGEURL);
    }
    
    @Override
    public void setBannerImageUrl(String value) {
        realm.checkIfValid();
        row.setString(INDEX_BANNERIMAGEURL, (String) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public String getLocation() {
        realm.checkIfValid();
        return (String) row.getString(INDEX_LOCATION);
    }
    
    @Override
    public void setLocation(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LOCATION, (String) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public String getCreatedAt() {
        realm.checkIfValid();
        return (String) row.getString(INDEX_CREATEDAT);
    }
    
    @Override
    public void setCreatedAt(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CREATEDAT, (String) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public String getUrl() {
        realm.checkIfValid();
        return (String) row.getString(INDEX_URL);
    }
    
    @Override
    public void setUrl(String value) {
        realm.checkIfValid();
        row.setString(INDEX_URL, (String) value);
    }
    
    /**
     * Boolean fields map one-to-one onto BOOLEAN columns; the (boolean) casts around getBoolean
     * and in the matching setter change nothing.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean isFollowRequestSent() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_FOLLOWREQUESTSENT);
    }
    
    @Override
    public void setFollowRequestSent(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_FOLLOWREQUESTSENT, (boolean) value);
    }
    
    /**
     * The INTEGER column holds a long, and the (int) cast keeps only its low 32 bits. A stored
     * 2147483648 comes back as -2147483648, and 4294967301 comes back as 5. Values written through
     * setFollowersCount always fit, since an int is widened to long on the way in.
     */
    @Override
    @SuppressWarnings("cast")
    public int getFollowersCount() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_FOLLOWERSCOUNT);
    }
    
    @Override
    public void setFollowersCount(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_FOLLOWERSCOUNT, (long) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public boolean isFollowing() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_FOLLOWING);
    }
    
    @Override
    public void setFollowing(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_FOLLOWING, (boolean) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public boolean isUserProtected() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_ISUSERPROTECTED);
    }
    
    @Override
    public void setIsUserProtected(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_ISUSERPROTECTED, (boolean) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public boolean isHasBackgroundImage() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_HASBACKGROUNDIMAGE);
    }
    
    @Override
    public void setHasBackgroundImage(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_HASBACKGROUNDIMAGE, (boolean) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public String getLang() {
        realm.checkIfValid();
        return (String) row.getString(INDEX_LANG);
    }
    
    @Override
    public void setLang(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LANG, (String) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public String getDescription() {
        realm.checkIfValid();
        return (String) row.getString(INDEX_DESCRIPTION);
    }
    
    @Override
    public void setDescription(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DESCRIPTION, (String) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public boolean isVerified() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_VERIFIED);
    }
    
    @Override
    public void setVerified(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_VERIFIED, (boolean) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public boolean isNotifications() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_NOTIFICATIONS);
    }
    
    @Override
    public void setNotifications(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_NOTIFICATIONS, (boolean) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public String getTweetEntitiesAsJson() {
        realm.checkIfValid();
        return (String) row.getString(INDEX_TWEETENTITIESASJSON);
    }
    
    @Override
    public void setTweetEntitiesAsJson(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TWEETENTITIESASJSON, (String) value);
    }
    
    /**
     * tweetsCount follows the same long-to-int narrowing as getFollowersCount, so only values
     * written through the int setter read back unchanged.
     */
    @Override
    @SuppressWarnings("cast")
    public int getTweetsCount() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_TWEETSCOUNT);
    }
    
    @Override
    public void setTweetsCount(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_TWEETSCOUNT, (long) value);
    }
    
    /**
     * friendsCount is narrowed the same way; a value above the int range, written to the column by
     * other code, would come back truncated to its low 32 bits.
     */
    @Override
    @SuppressWarnings("cast")
    public int getFriendsCount() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_FRIENDSCOUNT);
    }
    
    @Override
    public void setFriendsCount(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_FRIENDSCOUNT, (long) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public boolean isShowInlineMedias() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(INDEX_SHOWINLINEMEDIAS);
    }
    
    @Override
    public void setShowInlineMedias(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_SHOWINLINEMEDIAS, (boolean) value);
    }
    
    @Override
    @SuppressWarnings("cast")
    public String getTags() {
        realm.checkIfValid();
        return (String) row.getString(INDEX_TAGS);
    }
    
    @Override
    public void setTags(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TAGS, (String) value);
    }
    
    /**
     * Returns the class_RealmUser table, first creating all 25 columns in FIELD_NAMES order when
     * the transaction has no such table. When the table already exists it is returned without any
     * column check, so code opening an existing file relies on validateTable to catch a schema
     * that does not match.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_RealmUser")) {
            Table table = transaction.getTable("class_RealmUser");
            table.addColumn(ColumnType.STRING, "name");
            table.addColumn(ColumnType.STRING, "screenName");
            table.addColumn(ColumnType.INTEGER, "userIdLong");
            table.addColumn(ColumnType.STRING, "userId");
            table.addColumn(ColumnType.STRING, "profileImageUrl");
            table.addColumn(ColumnType.STRING, "profileImageHttpsUrl");
            table.addColumn(ColumnType.STRING, "backgroundImageUrl");
            table.addColumn(ColumnType.STRING, "bannerImageUrl");
            table.addColumn(ColumnType.STRING, "location");
            table.addColumn(ColumnType.STRING, "createdAt");
            table.addColumn(ColumnType.STRING, "url");
            table.addColumn(ColumnType.BOOLEAN, "followRequestSent");
            table.addColumn(ColumnType.INTEGER, "followersCount");
            table.addColumn(ColumnType.BOOLEAN, "following");
            table.addColumn(ColumnType.BOOLEAN, "isUserProtected");
            table.addColumn(ColumnType.BOOLEAN, "hasBackgroundImage");
            table.addColumn(ColumnType.STRING, "lang");
            table.addColumn(ColumnType.STRING, "description");
            table.addColumn(ColumnType.BOOLEAN, "verified");
            table.addColumn(ColumnType.BOOLEAN, "notifications");
            table.addColumn(ColumnType.STRING, "tweetEntitiesAsJson");
            table.addColumn(ColumnType.INTEGER, "tweetsCount");
            table.addColumn(ColumnType.INTEGER, "friendsCount");
            table.addColumn(ColumnType.BOOLEAN, "showInlineMedias");
            table.addColumn(ColumnType.STRING, "tags");
            // screenName gets both a search index and primary-key status. validateTable rejects a
            // table that lacks either, so removing either of these two lines would make a newly
            // created table fail its own validation.
            table.addSearchIndex(table.getColumnIndex("screenName"));
            table.setPrimaryKey("screenName");
            return table;
        }
        // The same getTable call serves for creating and for fetching; this one is reached only
        // when hasTable reported the table present.
        return transaction.getTable("class_RealmUser");
    }
    
    /**
     * Checks the stored class_RealmUser table against this class and throws
     * RealmMigrationNeededException, carrying the Realm path, at the first mismatch. A mismatch is
     * a missing table, a column count other than 25, a missing field, a wrong column type, or
     * screenName lacking primary-key or search-index status. On success, columnIndices and every
     * INDEX_ field hold the table's real column positions, which is why this must run before any
     * accessor.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_RealmUser")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmUser class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmUser");
        // Requiring exactly 25 columns rejects extra columns as well as missing ones: a file with
        // one added column fails here with "expected 25 but was 26" before any per-field check
        // runs.
        if(table.getColumnCount() != 25) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 25 but was " + table.getColumnCount());
        }
        // Maps each stored column name to its type by position 0 through 24. Indexing that range
        // stays within the table only because the count check above has just confirmed exactly 25
        // columns.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for(long i = 0; i < 25; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        
        // columnIndices is replaced with a new map on every call, so a later validation overwrites
        // the positions stored by an earlier one. A field missing from the table makes
        // getColumnIndex return -1, which stops validation with a "not found" error.
        columnIndices = new HashMap<String, Long>();
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if(index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmUser");
            }
            columnIndices.put(fieldName, index);
        }
        
        // Column positions are looked up by name rather than assumed from FIELD_NAMES order, so a
        // table whose columns were created in a different order still maps each accessor to the
        // right column. These static fields are shared by every proxy instance, so all managed
        // RealmUser objects read through the positions of the most recently validated table.
        INDEX_NAME = table.getColumnIndex("name");
        INDEX_SCREENNAME = table.getColumnIndex("screenName");
        INDEX_USERIDLONG = table.getColumnIndex("userIdLong");
        INDEX_USERID = table.getColumnIndex("userId");
        INDEX_PROFILEIMAGEURL = table.getColumnIndex("profileImageUrl");
        INDEX_PROFILEIMAGEHTTPSURL = table.getColumnIndex("profileImageHttpsUrl");
        INDEX_BACKGROUNDIMAGEURL = table.getColumnIndex("backgroundImageUrl");
        INDEX_BANNERIMAGEURL = table.getColumnIndex("bannerImageUrl");
        INDEX_LOCATION = table.getColumnIndex("location");
        INDEX_CREATEDAT = table.getColumnIndex("createdAt");
        INDEX_URL = table.getColumnIndex("url");
        INDEX_FOLLOWREQUESTSENT = table.getColumnIndex("followRequestSent");
        INDEX_FOLLOWERSCOUNT = table.getColumnIndex("followersCount");
        INDEX_FOLLOWING = table.getColumnIndex("following");
        INDEX_ISUSERPROTECTED = table.getColumnIndex("isUserProtected");
        INDEX_HASBACKGROUNDIMAGE = table.getColumnIndex("hasBackgroundImage");
        INDEX_LANG = table.getColumnIndex("lang");
        INDEX_DESCRIPTION = table.getColumnIndex("description");
        INDEX_VERIFIED = table.getColumnIndex("verified");
        INDEX_NOTIFICATIONS = table.getColumnIndex("notifications");
        INDEX_TWEETENTITIESASJSON = table.getColumnIndex("tweetEntitiesAsJson");
        INDEX_TWEETSCOUNT = table.getColumnIndex("tweetsCount");
        INDEX_FRIENDSCOUNT = table.getColumnIndex("friendsCount");
        INDEX_SHOWINLINEMEDIAS = table.getColumnIndex("showInlineMedias");
        INDEX_TAGS = table.getColumnIndex("tags");
        
        // Each field is now checked for presence and for the exact ColumnType the accessors
        // expect: STRING for text, INTEGER for the long and int fields, BOOLEAN for flags. For
        // example, a table where followersCount is stored as STRING fails at its INTEGER check
        // with "Invalid type 'int'".
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name'");
        }
        if (columnTypes.get("name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name'");
        }
        
        if (!columnTypes.containsKey("screenName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'screenName'");
        }
        if (columnTypes.get("screenName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'screenName'");
        }
        // screenName must be the table's primary key. The comparison is between column positions,
        // so a table keyed on any other column fails here.
        if(table.getPrimaryKey() != table.getColumnIndex("screenName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'screenName'");
        }
        // The search index is checked separately from the primary key. The findFirstString lookups
        // in copyOrUpdate and createOrUpdateUsingJsonObject search the primary-key column, which
        // the check above has tied to screenName.
        if(!table.hasSearchIndex(table.getColumnIndex("screenName"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'screenName'");
        }
        
        // userIdLong and the three count fields all need INTEGER columns. The Java type named in
        // the message, long or int, differs, but the stored column type is the same.
        if (!columnTypes.containsKey("userIdLong")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userIdLong'");
        }
        if (columnTypes.get("userIdLong") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'userIdLong'");
        }
        
        if (!columnTypes.containsKey("userId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userId'");
        }
        if (columnTypes.get("userId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'userId'");
        }
        
        if (!columnTypes.containsKey("profileImageUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'profileImageUrl'");
        }
        if (columnTypes.get("profileImageUrl") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'profileImageUrl'");
        }
        
        if (!columnTypes.containsKey("profileImageHttpsUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'profileImageHttpsUrl'");
        }
        if (columnTypes.get("profileImageHttpsUrl") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'profileImageHttpsUrl'");
        }
        
        if (!columnTypes.containsKey("backgroundImageUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'backgroundImageUrl'");
        }
        if (columnTypes.get("backgroundImageUrl") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'backgroundImageUrl'");
        }
        
        if (!columnTypes.containsKey("bannerImageUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'bannerImageUrl'");
        }
        if (columnTypes.get("bannerImageUrl") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'bannerImageUrl'");
        }
        
        if (!columnTypes.containsKey("location")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'location'");
        }
        if (columnTypes.get("location") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'location'");
        }
        
        if (!columnTypes.containsKey("createdAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'createdAt'");
        }
        if (columnTypes.get("createdAt") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'createdAt'");
        }
        
        if (!columnTypes.containsKey("url")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'url'");
        }
        if (columnTypes.get("url") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'url'");
        }
        
        // Flag fields such as followRequestSent must be BOOLEAN columns; a column of any other
        // type, INTEGER included, is rejected here.
        if (!columnTypes.containsKey("followRequestSent")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'followRequestSent'");
        }
        if (columnTypes.get("followRequestSent") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'followRequestSent'");
        }
        
        if (!columnTypes.containsKey("followersCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'followersCount'");
        }
        if (columnTypes.get("followersCount") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'followersCount'");
        }
        
        if (!columnTypes.containsKey("following")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'following'");
        }
        if (columnTypes.get("following") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'following'");
        }
        
        if (!columnTypes.containsKey("isUserProtected")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isUserProtected'");
        }
        if (columnTypes.get("isUserProtected") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isUserProtected'");
        }
        
        if (!columnTypes.containsKey("hasBackgroundImage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'hasBackgroundImage'");
        }
        if (columnTypes.get("hasBackgroundImage") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'hasBackgroundImage'");
        }
        
        if (!columnTypes.containsKey("lang")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lang'");
        }
        if (columnTypes.get("lang") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'lang'");
        }
        
        if (!columnTypes.containsKey("description")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'description'");
        }
        if (columnTypes.get("description") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'description'");
        }
        
        if (!columnTypes.containsKey("verified")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'verified'");
        }
        if (columnTypes.get("verified") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'verified'");
        }
        
        if (!columnTypes.containsKey("notifications")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'notifications'");
        }
        if (columnTypes.get("notifications") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'notifications'");
        }
        
        if (!columnTypes.containsKey("tweetEntitiesAsJson")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'tweetEntitiesAsJson'");
        }
        if (columnTypes.get("tweetEntitiesAsJson") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'tweetEntitiesAsJson'");
        }
        
        if (!columnTypes.containsKey("tweetsCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'tweetsCount'");
        }
        if (columnTypes.get("tweetsCount") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'tweetsCount'");
        }
        
        if (!columnTypes.containsKey("friendsCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'friendsCount'");
        }
        if (columnTypes.get("friendsCount") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'friendsCount'");
        }
        
        if (!columnTypes.containsKey("showInlineMedias")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'showInlineMedias'");
        }
        if (columnTypes.get("showInlineMedias") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'showInlineMedias'");
        }
        
        // The index fields were assigned before these type checks began. A validation that throws
        // partway therefore still leaves columnIndices and the INDEX_ fields set to the positions
        // of the rejected table.
        if (!columnTypes.containsKey("tags")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'tags'");
        }
        if (columnTypes.get("tags") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'tags'");
        }
        
    }
    
    /**
     * The returned literal is the same one initTable and validateTable use; changing one without
     * the others would point them at different tables.
     */
    public static String getTableName() {
        return "class_RealmUser";
    }
    
    /**
     * Returns the shared unmodifiable list rather than a copy, so callers see the same 25 names in
     * column-creation order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }
    
    /**
     * Returns the map built by the last validateTable call, or null if validation has not run yet;
     * callers get the live map, not a copy.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }
    /**
     * Written only by validateTable, which replaces the whole map each time it runs.
     */
    private static Map<String,Long> columnIndices;
    
    /**
     * Builds or updates a managed RealmUser from a JSONObject. With update set and a non-null
     * screenName in the JSON, it looks up that key in the primary-key column and, on a hit, wraps
     * the existing row in a new proxy. Otherwise, including whenever update is false, it creates a
     * new object with realm.createObject. A field is then written only when the JSON holds a value
     * for it, or an explicit null for a String field, so on an update any absent key keeps its
     * stored value.
     */
    @SuppressWarnings("cast")
    public static RealmUser createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmUser obj = null;
        if (update) {
            Table table = realm.getTable(RealmUser.class);
            long pkColumnIndex = table.getPrimaryKey();
            // JSONObject.isNull is true both for a missing key and for an explicit null. A payload
            // without screenName, or with "screenName": null, therefore skips the lookup and falls
            // through to creating a new object.
            if (!json.isNull("screenName")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("screenName"));
                // findFirstString returns -1 when no row has that screenName. The proxy built here
                // receives realm and row by direct assignment, without going through createObject.
                if (rowIndex != -1) {
                    obj = new RealmUserRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        
        // Reached when update is false, when the JSON has no usable screenName, or when the lookup
        // found no row. The object is created without a key value; screenName is set from the JSON
        // a few lines below.
        if (obj == null) {
            obj = realm.createObject(RealmUser.class);
        }
        // String fields test has before isNull: a missing key leaves the field alone, while an
        // explicit JSON null is stored as an empty string. For example, {"name": null} writes ""
        // and {} leaves name unchanged.
        if (json.has("name")) {
            if (json.isNull("name")) {
                obj.setName("");
            } else {
                obj.setName((String) json.getString("name"));
            }
        }
        if (json.has("screenName")) {
            if (json.isNull("screenName")) {
                obj.setScreenName("");
            } else {
                obj.setScreenName((String) json.getString("screenName"));
            }
        }
        // Primitive fields use only isNull, which covers both a missing key and an explicit null,
        // so neither case touches the stored value.
        if (!json.isNull("userIdLong")) {
            // getLong throws JSONException when the value cannot be read as a long. That exception
            // leaves the method after the object has been obtained and the earlier fields written.
            obj.setUserIdLong((long) json.getLong("userIdLong"));
        }
        if (json.has("userId")) {
            if (json.isNull("userId")) {
                obj.setUserId("");
            } else {
                obj.setUserId((String) json.getString("userId"));
            }
        }
        if (json.has("profileImageUrl")) {
            if (json.isNull("profileImageUrl")) {
                obj.setProfileImageUrl("");
            } else {
                obj.setProfileImageUrl((String) json.getString("profileImageUrl"));
            }
        }
        if (json.has("profileImageHttpsUrl")) {
            if (json.isNull("profileImageHttpsUrl")) {
                obj.setProfileImageHttpsUrl("");
            } else {
                obj.setProfileImageHttpsUrl((String) json.getString("profileImageHttpsUrl"));
            }
        }
        if (json.has("backgroundImageUrl")) {
            if (json.isNull("backgroundImageUrl")) {
                obj.setBackgroundImageUrl("");
            } else {
                obj.setBackgroundImageUrl((String) json.getString("backgroundImageUrl"));
            }
        }
        if (json.has("bannerImageUrl")) {
            if (json.isNull("bannerImageUrl")) {
                obj.setBannerImageUrl("");
            } else {
                obj.setBannerImageUrl((String) json.getString("bannerImageUrl"));
            }
        }
        if (json.has("location")) {
            if (json.isNull("location")) {
                obj.setLocation("");
            } else {
                obj.setLocation((String) json.getString("location"));
            }
        }
        if (json.has("createdAt")) {
            if (json.isNull("createdAt")) {
                obj.setCreatedAt("");
            } else {
                obj.setCreatedAt((String) json.getString("createdAt"));
            }
        }
        if (json.has("url")) {
            if (json.isNull("url")) {
                obj.setUrl("");
            } else {
                obj.setUrl((String) json.getString("url"));
            }
        }
        if (!json.isNull("followRequestSent")) {
            obj.setFollowRequestSent((boolean) json.getBoolean("followRequestSent"));
        }
        if (!json.isNull("followersCount")) {
            // The value passes through an int before setFollowersCount widens it back to long, so
            // this path never stores a count outside the int range.
            obj.setFollowersCount((int) json.getInt("followersCount"));
        }
        if (!json.isNull("following")) {
            obj.setFollowing((boolean) json.getBoolean("following"));
        }
        if (!json.isNull("isUserProtected")) {
            obj.setIsUserProtected((boolean) json.getBoolean("isUserProtected"));
        }
        if (!json.isNull("hasBackgroundImage")) {
            obj.setHasBackgroundImage((boolean) json.getBoolean("hasBackgroundImage"));
        }
        if (json.has("lang")) {
            if (json.isNull("lang")) {
                obj.setLang("");
            } else {
                obj.setLang((String) json.getString("lang"));
            }
        }
        if (json.has("description")) {
            if (json.isNull("description")) {
                obj.setDescription("");
            } else {
                obj.setDescription((String) json.getString("description"));
            }
        }
        if (!json.isNull("verified")) {
            obj.setVerified((boolean) json.getBoolean("verified"));
        }
        if (!json.isNull("notifications")) {
            obj.setNotifications((boolean) json.getBoolean("notifications"));
        }
        if (json.has("tweetEntitiesAsJson")) {
            if (json.isNull("tweetEntitiesAsJson")) {
                obj.setTweetEntitiesAsJson("");
            } else {
                obj.setTweetEntitiesAsJson((String) json.getString("tweetEntitiesAsJson"));
            }
        }
        if (!json.isNull("tweetsCount")) {
            obj.setTweetsCount((int) json.getInt("tweetsCount"));
        }
        if (!json.isNull("friendsCount")) {
            obj.setFriendsCount((int) json.getInt("friendsCount"));
        }
        if (!json.isNull("showInlineMedias")) {
            obj.setShowInlineMedias((boolean) json.getBoolean("showInlineMedias"));
        }
        if (json.has("tags")) {
            if (json.isNull("tags")) {
                obj.setTags("");
            } else {
                obj.setTags((String) json.getString("tags"));
            }
        }
        return obj;
    }
    
    /**
     * Creates a new RealmUser from one JSON object read from the stream. There is no primary-key
     * lookup, so unlike createOrUpdateUsingJsonObject it never updates an existing row. The reader
     * must be positioned at the start of an object; beginObject and endObject consume its braces,
     * and each name/value pair is handled as it arrives.
     */
    public static RealmUser createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The object is created before any token is read. If the reader throws midway, the object
        // already exists with only the fields read so far set.
        RealmUser obj = realm.createObject(RealmUser.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("name")) {
                // peek detects a JSON null before reading. For String fields an empty string is
                // stored and skipValue consumes the null token, which must be consumed so that the
                // next nextName call finds a name.
                if (reader.peek() == JsonToken.NULL) {
                    obj.setName("");
                    reader.skipValue();
                } else {
                    obj.setName((String) reader.nextString());
                }
            } else if (name.equals("screenName")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setScreenName("");
                    reader.skipValue();
                } else {
                    obj.setScreenName((String) reader.nextString());
                }
            } else if (name.equals("userIdLong")) {
                // For primitive fields a JSON null is consumed and ignored, leaving the field as
                // it was when created.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setUserIdLong((long) reader.nextLong());
                }
            } else if (name.equals("userId")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setUserId("");
                    reader.skipValue();
                } else {
                    obj.setUserId((String) reader.nextString());
                }
            } else if (name.equals("profileImageUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setProfileImageUrl("");
                    reader.skipValue();
                } else {
                    obj.setProfileImageUrl((String) reader.nextString());
                }
            } else if (name.equals("profileImageHttpsUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setProfileImageHttpsUrl("");
                    reader.skipValue();
                } else {
                    obj.setProfileImageHttpsUrl((String) reader.nextString());
                }
            } else if (name.equals("backgroundImageUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setBackgroundImageUrl("");
                    reader.skipValue();
                } else {
                    obj.setBackgroundImageUrl((String) reader.nextString());
                }
            } else if (name.equals("bannerImageUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setBannerImageUrl("");
                    reader.skipValue();
                } else {
                    obj.setBannerImageUrl((String) reader.nextString());
                }
            } else if (name.equals("location")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setLocation("");
                    reader.skipValue();
                } else {
                    obj.setLocation((String) reader.nextString());
                }
            } else if (name.equals("createdAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setCreatedAt("");
                    reader.skipValue();
                } else {
                    obj.setCreatedAt((String) reader.nextString());
                }
            } else if (name.equals("url")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setUrl("");
                    reader.skipValue();
                } else {
                    obj.setUrl((String) reader.nextString());
                }
            } else if (name.equals("followRequestSent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setFollowRequestSent((boolean) reader.nextBoolean());
                }
            } else if (name.equals("followersCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    // nextInt reads the number directly as an int; a value outside the int range
                    // or with a fractional part makes the reader throw rather than truncate.
                    obj.setFollowersCount((int) reader.nextInt());
                }
            } else if (name.equals("following")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setFollowing((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isUserProtected")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setIsUserProtected((boolean) reader.nextBoolean());
                }
            } else if (name.equals("hasBackgroundImage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setHasBackgroundImage((boolean) reader.nextBoolean());
                }
            } else if (name.equals("lang")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setLang("");
                    reader.skipValue();
                } else {
                    obj.setLang((String) reader.nextString());
                }
            } else if (name.equals("description")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setDescription("");
                    reader.skipValue();
                } else {
                    obj.setDescription((String) reader.nextString());
                }
            } else if (name.equals("verified")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setVerified((boolean) reader.nextBoolean());
                }
            } else if (name.equals("notifications")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setNotifications((boolean) reader.nextBoolean());
                }
            } else if (name.equals("tweetEntitiesAsJson")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setTweetEntitiesAsJson("");
                    reader.skipValue();
                } else {
                    obj.setTweetEntitiesAsJson((String) reader.nextString());
                }
            } else if (name.equals("tweetsCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setTweetsCount((int) reader.nextInt());
                }
            } else if (name.equals("friendsCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setFriendsCount((int) reader.nextInt());
                }
            } else if (name.equals("showInlineMedias")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setShowInlineMedias((boolean) reader.nextBoolean());
                }
            } else if (name.equals("tags")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setTags("");
                    reader.skipValue();
                } else {
                    obj.setTags((String) reader.nextString());
                }
            } else {
                // Keys with no matching field are skipped together with their whole value, nested
                // objects and arrays included, so extra JSON members do not break parsing.
                reader.skipValue();
            }
        }
        // Reached only once hasNext reports no more members, at which point endObject consumes the
        // closing brace and leaves the reader after this object.
        reader.endObject();
        return obj;
    }
    
    /**
     * Returns a RealmUser managed by realm for the given object. An object already attached to a
     * Realm with the same path is returned unchanged. Anything else is copied into a new row or,
     * when update is set and a row with the same screenName exists, written over that row. The
     * cache records each source object against the managed object produced for it.
     */
    public static RealmUser copyOrUpdate(Realm realm, RealmUser object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Path equality decides ownership. An unmanaged object has a null realm and goes to the
        // copy-or-update branch, and so does an object managed by a different file. An object from
        // the same path is returned as-is, with no cache entry.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            RealmUser realmObject = null;
            if (update) {
                Table table = realm.getTable(RealmUser.class);
                long pkColumnIndex = table.getPrimaryKey();
                // The null check applies only when update is set; with update false, a null
                // screenName goes on to copy, which passes it to createObject as the key value.
                if (object.getScreenName() == null) {
                    throw new IllegalArgumentException("Primary key value must not be null.");
                }
                long rowIndex = table.findFirstString(pkColumnIndex, object.getScreenName());
                if (rowIndex != -1) {
                    realmObject = new RealmUserRealmProxy();
                    realmObject.realm = realm;
                    realmObject.row = table.getUncheckedRow(rowIndex);
                    // The cache entry is added here, before update runs, pairing the source object
                    // with the proxy over the existing row.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    // No row has this key, so the update request falls back to inserting a new row
                    // through copy.
                    update = false;
                }
            }
    
            if (update) {
                // realmObject is non-null here, since update stays true only when the lookup above
                // found a row.
                return update(realm, realmObject, object, cache);
            } else {
                // copy receives update as false on this branch, whether the caller passed false or
                // no existing row matched.
                return copy(realm, object, update, cache);
            }
        }
    }
    
    /**
     * Inserts a new row keyed by newObject's screenName and copies every field into it. A String
     * that is null on the source becomes "", while primitives copy as they are. For example, a
     * source with name null and followersCount 7 yields name "" and followersCount 7.
     */
    public static RealmUser copy(Realm realm, RealmUser newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        RealmUser realmObject = realm.createObject(RealmUser.class, newObject.getScreenName());
        // Registering before the fields are set means the cache already maps newObject to its
        // managed copy while that copy is still being filled.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        // screenName was already passed to createObject as the key; setting it again stores ""
        // where the source key was null.
        realmObject.setScreenName(newObject.getScreenName() != null ? newObject.getScreenName() : "");
        realmObject.setUserIdLong(newObject.getUserIdLong());
        realmObject.setUserId(newObject.getUserId() != null ? newObject.getUserId() : "");
        realmObject.setProfileImageUrl(newObject.getProfileImageUrl() != null ? newObject.getProfileImageUrl() : "");
        realmObject.setProfileImageHttpsUrl(newObject.getProfileImageHttpsUrl() != null ? newObject.getProfileImageHttpsUrl() : "");
        realmObject.setBackgroundImageUrl(newObject.getBackgroundImageUrl() != null ? newObject.getBackgroundImageUrl() : "");
        realmObject.setBannerImageUrl(newObject.getBannerImageUrl() != null ? newObject.getBannerImageUrl() : "");
        realmObject.setLocation(newObject.getLocation() != null ? newObject.getLocation() : "");
        realmObject.setCreatedAt(newObject.getCreatedAt() != null ? newObject.getCreatedAt() : "");
        realmObject.setUrl(newObject.getUrl() != null ? newObject.getUrl() : "");
        realmObject.setFollowRequestSent(newObject.isFollowRequestSent());
        realmObject.setFollowersCount(newObject.getFollowersCount());
        realmObject.setFollowing(newObject.isFollowing());
        realmObject.setIsUserProtected(newObject.isUserProtected());
        realmObject.setHasBackgroundImage(newObject.isHasBackgroundImage());
        realmObject.setLang(newObject.getLang() != null ? newObject.getLang() : "");
        realmObject.setDescription(newObject.getDescription() != null ? newObject.getDescription() : "");
        realmObject.setVerified(newObject.isVerified());
        realmObject.setNotifications(newObject.isNotifications());
        realmObject.setTweetEntitiesAsJson(newObject.getTweetEntitiesAsJson() != null ? newObject.getTweetEntitiesAsJson() : "");
        realmObject.setTweetsCount(newObject.getTweetsCount());
        realmObject.setFriendsCount(newObject.getFriendsCount());
        realmObject.setShowInlineMedias(newObject.isShowInlineMedias());
        realmObject.setTags(newObject.getTags() != null ? newObject.getTags() : "");
        return realmObject;
    }
    
    /**
     * Overwrites every non-key field of an existing managed row with the source object's values,
     * using the same null-to-"" rule for Strings as copy. screenName is not written, since the row
     * was found by that very value.
     */
    static RealmUser update(Realm realm, RealmUser realmObject, RealmUser newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        realmObject.setUserIdLong(newObject.getUserIdLong());
        realmObject.setUserId(newObject.getUserId() != null ? newObject.getUserId() : "");
        realmObject.setProfileImageUrl(newObject.getProfileImageUrl() != null ? newObject.getProfileImageUrl() : "");
        realmObject.setProfileImageHttpsUrl(newObject.getProfileImageHttpsUrl() != null ? newObject.getProfileImageHttpsUrl() : "");
        realmObject.setBackgroundImageUrl(newObject.getBackgroundImageUrl() != null ? newObject.getBackgroundImageUrl() : "");
        realmObject.setBannerImageUrl(newObject.getBannerImageUrl() != null ? newObject.getBannerImageUrl() : "");
        realmObject.setLocation(newObject.getLocation() != null ? newObject.getLocation() : "");
        realmObject.setCreatedAt(newObject.getCreatedAt() != null ? newObject.getCreatedAt() : "");
        realmObject.setUrl(newObject.getUrl() != null ? newObject.getUrl() : "");
        realmObject.setFollowRequestSent(newObject.isFollowRequestSent());
        realmObject.setFollowersCount(newObject.getFollowersCount());
        realmObject.setFollowing(newObject.isFollowing());
        realmObject.setIsUserProtected(newObject.isUserProtected());
        realmObject.setHasBackgroundImage(newObject.isHasBackgroundImage());
        realmObject.setLang(newObject.getLang() != null ? newObject.getLang() : "");
        realmObject.setDescription(newObject.getDescription() != null ? newObject.getDescription() : "");
        realmObject.setVerified(newObject.isVerified());
        realmObject.setNotifications(newObject.isNotifications());
        realmObject.setTweetEntitiesAsJson(newObject.getTweetEntitiesAsJson() != null ? newObject.getTweetEntitiesAsJson() : "");
        realmObject.setTweetsCount(newObject.getTweetsCount());
        realmObject.setFriendsCount(newObject.getFriendsCount());
        realmObject.setShowInlineMedias(newObject.isShowInlineMedias());
        realmObject.setTags(newObject.getTags() != null ? newObject.getTags() : "");
        return realmObject;
    }
    
    /**
     * Builds a one-line dump of all 25 fields in FIELD_NAMES order, such as "RealmUser =
     * [{name:a},{screenName:b},...]". An object whose isValid reports false yields "Invalid
     * object" instead.
     */
    @Override
    public String toString() {
        // Checking isValid first keeps toString from calling the accessors, each of which runs
        // realm.checkIfValid, on an object that is no longer valid.
        if (!isValid()) { return "Invalid object"; }
        return "RealmUser = [" +
                "{name:" + getName() +
                "}" +
                "," +
                "{screenName:" + getScreenName() +
                "}" +
                "," +
                "{userIdLong:" + getUserIdLong() +
                "}" +
                "," +
                "{userId:" + getUserId() +
                "}" +
                "," +
                "{profileImageUrl:" + getProfileImageUrl() +
                "}" +
                "," +
                "{profileImageHttpsUrl:" + getProfileImageHttpsUrl() +
                "}" +
                "," +
                "{backgroundImageUrl:" + getBackgroundImageUrl() +
                "}" +
                "," +
                "{bannerImageUrl:" + getBannerImageUrl() +
                "}" +
                "," +
                "{location:" + getLocation() +
                "}" +
                "," +
                "{createdAt:" + getCreatedAt() +
                "}" +
                "," +
                "{url:" + getUrl() +
                "}" +
                "," +
                "{followRequestSent:" + isFollowRequestSent() +
                "}" +
                "," +
                "{followersCount:" + getFollowersCount() +
                "}" +
                "," +
                "{following:" + isFollowing() +
                "}" +
                "," +
                "{isUserProtected:" + isUserProtected() +
                "}" +
                "," +
                "{hasBackgroundImage:" + isHasBackgroundImage() +
                "}" +
                "," +
                "{lang:" + getLang() +
                "}" +
                "," +
                "{description:" + getDescription() +
                "}" +
                "," +
                "{verified:" + isVerified() +
                "}" +
                "," +
                "{notifications:" + isNotifications() +
                "}" +
                "," +
                "{tweetEntitiesAsJson:" + getTweetEntitiesAsJson() +
                "}" +
                "," +
                "{tweetsCount:" + getTweetsCount() +
                "}" +
                "," +
                "{friendsCount:" + getFriendsCount() +
                "}" +
                "," +
                "{showInlineMedias:" + isShowInlineMedias() +
                "}" +
                "," +
                "{tags:" + getTags() +
                "}" +
                "]";
    }
    
    /**
     * The hash combines the Realm path, the table name and the row index with the usual 17/31
     * scheme. These are the same three values equals compares, so two proxies over the same row in
     * the same file hash alike whatever their field values.
     */
    @Override
    public int hashCode() {
        // Path, table name and index are read fresh on each call, so the hash follows the row the
        // proxy currently points at.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();
        
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XORing its high half into its low half. Row 5
        // contributes 5, while row 4294967297 (2^32 + 1) gives 4294967296 after the XOR, which
        // casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }
    
    /**
     * Two proxies are equal only when they are the same class and point at the same row index of
     * the same table, in a Realm with the same path; field contents play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a plain RealmUser, or any other subclass, is never equal
        // to a proxy, even when it holds the same data.
        if (o == null || getClass() != o.getClass()) return false;
    
        RealmUserRealmProxy aRealmUser = (RealmUserRealmProxy)o;
    
        String path = realm.getPath();
        String otherPath = aRealmUser.realm.getPath();
        // The null-tolerant comparison treats two null paths as equal and a null against a
        // non-null as different; the table-name check below follows the same pattern.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
    
        String tableName = row.getTable().getName();
        String otherTableName = aRealmUser.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
    
        // The row index is compared last, because rows in different tables or files can share an
        // index; only the path and table-name checks above make it meaningful.
        if (row.getIndex() != aRealmUser.row.getIndex()) return false;
    
        return true;
    }
    
    /**
     * Column positions for each field, all zero until validateTable assigns them from the stored
     * table. Being static, they are shared across every RealmUser proxy, and each getter and
     * setter above reads one of them on every call.
     */
    private static long INDEX_NAME;
    private static long INDEX_SCREENNAME;
    private static long INDEX_USERIDLONG;
    private static long INDEX_USERID;
    private static long INDEX_PROFILEIMAGEURL;
    private static long INDEX_PROFILEIMAGEHTTPSURL;
    private static long INDEX_BACKGROUNDIMAGEURL;
    private static long INDEX_BANNERIMAGEURL;
    private static long INDEX_LOCATION;
    private static long INDEX_CREATEDAT;
    private static long INDEX_URL;
    private static long INDEX_FOLLOWREQUESTSENT;
    private static long INDEX_FOLLOWERSCOUNT;
    private static long INDEX_FOLLOWING;
    private static long INDEX_ISUSERPROTECTED;
    private static long INDEX_HASBACKGROUNDIMAGE;
    private static long INDEX_LANG;
    private static long INDEX_DESCRIPTION;
    private static long INDEX_VERIFIED;
    private static long INDEX_NOTIFICATIONS;
    private static long INDEX_TWEETENTITIESASJSON;
    private static long INDEX_TWEETSCOUNT;
    private static long INDEX_FRIENDSCOUNT;
    private static long INDEX_SHOWINLINEMEDIAS;
    private static long INDEX_TAGS;
    
}
