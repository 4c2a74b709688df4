/*
 * Maps a tweet record onto one row of the Realm table "class_RealmTweet". Each overridden accessor
 * checks the Realm, then reads or writes a single column. It finds that column through a static
 * index that validateTable fills from the live table, so validateTable must run before any
 * accessor is used. initTable creates the schema when the table is absent. The JSON readers, copy
 * and update all fill a row through the same setters. copyOrUpdate chooses between copy and update
 * by looking up the primary key id, and a shared cache map links the quoted tweets that each of
 * them reaches recursively. equals and hashCode identify an object by Realm path, table name and
 * row index, not by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.jalnotor.condor.models.RealmTweet;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no field values of its own: the inherited realm and row references are its whole state, so
 * every read goes to the database and every write lands in it at once. Because it extends
 * RealmTweet, an instance can be returned anywhere a RealmTweet is expected, as the JSON and copy
 * methods below do.
 */
public class RealmTweetRealmProxy extends RealmTweet implements RealmObjectProxy {

    @Override
    public long getId() {
        // Each plain accessor calls checkIfValid before it touches the row, so a Realm in an
        // unusable state reports its error before any column is read or written.
        realm.checkIfValid();
        return row.getLong(INDEX_ID);
    }

    /**
     * The id column is the primary key set up in initTable. copyOrUpdate and
     * createOrUpdateUsingJsonObject find existing rows by this value, so changing it changes which
     * later input will update this row.
     */
    @Override
    public void setId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_ID, value);
    }

    @Override
    public String getUserId() {
        realm.checkIfValid();
        return row.getString(INDEX_USERID);
    }

    @Override
    public void setUserId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_USERID, value);
    }

    @Override
    public String getUserName() {
        realm.checkIfValid();
        return row.getString(INDEX_USERNAME);
    }

    @Override
    public void setUserName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_USERNAME, value);
    }

    @Override
    public String getUserScreenName() {
        realm.checkIfValid();
        return row.getString(INDEX_USERSCREENNAME);
    }

    @Override
    public void setUserScreenName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_USERSCREENNAME, value);
    }

    @Override
    public String getUserProfilePicture() {
        realm.checkIfValid();
        return row.getString(INDEX_USERPROFILEPICTURE);
    }

    @Override
    public void setUserProfilePicture(String value) {
        realm.checkIfValid();
        row.setString(INDEX_USERPROFILEPICTURE, value);
    }

    @Override
    public String getUserBackgroundPicture() {
        realm.checkIfValid();
        return row.getString(INDEX_USERBACKGROUNDPICTURE);
    }

    @Override
    public void setUserBackgroundPicture(String value) {
        realm.checkIfValid();
        row.setString(INDEX_USERBACKGROUNDPICTURE, value);
    }

    @Override
    public String getUserBannerPicture() {
        realm.checkIfValid();
        return row.getString(INDEX_USERBANNERPICTURE);
    }

    @Override
    public void setUserBannerPicture(String value) {
        realm.checkIfValid();
        row.setString(INDEX_USERBANNERPICTURE, value);
    }

    @Override
    public String getCreatedAt() {
        realm.checkIfValid();
        return row.getString(INDEX_CREATEDAT);
    }

    @Override
    public void setCreatedAt(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CREATEDAT, value);
    }

    /**
     * The Date column has its own column type (DATE in initTable), unlike createdAt, which is
     * stored as a plain String column beside it; the two are read and written independently.
     */
    @Override
    public Date getCreatedAtDate() {
        realm.checkIfValid();
        return row.getDate(INDEX_CREATEDATDATE);
    }

    @Override
    public void setCreatedAtDate(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_CREATEDATDATE, value);
    }

    @Override
    public String getEntitiesAsString() {
        realm.checkIfValid();
        return row.getString(INDEX_ENTITIESASSTRING);
    }

    @Override
    public void setEntitiesAsString(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ENTITIESASSTRING, value);
    }

    @Override
    public int getFavoriteCount() {
        realm.checkIfValid();
        // The column holds a long, and the cast keeps only its low 32 bits. A stored 5 comes back
        // as 5, but a stored 3000000000 would come back as -1294967296.
        return (int) row.getLong(INDEX_FAVORITECOUNT);
    }

    @Override
    public void setFavoriteCount(int value) {
        realm.checkIfValid();
        // The int is widened to long for the INTEGER column, so every int value stores exactly;
        // only the getter can lose range.
        row.setLong(INDEX_FAVORITECOUNT, value);
    }

    @Override
    public boolean isFavorited() {
        realm.checkIfValid();
        // Boolean columns are read with getBoolean and written with setBoolean at their own static
        // index, in the same check-then-access pattern as the other accessors.
        return row.getBoolean(INDEX_FAVORITED);
    }

    @Override
    public void setFavorited(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_FAVORITED, value);
    }

    @Override
    public String getFilterLevel() {
        realm.checkIfValid();
        return row.getString(INDEX_FILTERLEVEL);
    }

    @Override
    public void setFilterLevel(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FILTERLEVEL, value);
    }

    @Override
    public String getIdStr() {
        realm.checkIfValid();
        return row.getString(INDEX_IDSTR);
    }

    @Override
    public void setIdStr(String value) {
        realm.checkIfValid();
        row.setString(INDEX_IDSTR, value);
    }

    @Override
    public String getInReplyToScreenName() {
        realm.checkIfValid();
        return row.getString(INDEX_INREPLYTOSCREENNAME);
    }

    @Override
    public void setInReplyToScreenName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_INREPLYTOSCREENNAME, value);
    }

    @Override
    public long getInReplyToStatusId() {
        realm.checkIfValid();
        // Long-valued fields use the INTEGER column without any cast, so the full long range
        // round-trips; only favoriteCount and retweetCount are narrowed to int.
        return row.getLong(INDEX_INREPLYTOSTATUSID);
    }

    @Override
    public void setInReplyToStatusId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_INREPLYTOSTATUSID, value);
    }

    @Override
    public String getInReplyToStatusIdStr() {
        realm.checkIfValid();
        return row.getString(INDEX_INREPLYTOSTATUSIDSTR);
    }

    @Override
    public void setInReplyToStatusIdStr(String value) {
        realm.checkIfValid();
        row.setString(INDEX_INREPLYTOSTATUSIDSTR, value);
    }

    @Override
    public long getInReplyToUserId() {
        realm.checkIfValid();
        return row.getLong(INDEX_INREPLYTOUSERID);
    }

    @Override
    public void setInReplyToUserId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_INREPLYTOUSERID, value);
    }

    @Override
    public String getInReplyToUserIdStr() {
        realm.checkIfValid();
        return row.getString(INDEX_INREPLYTOUSERIDSTR);
    }

    @Override
    public void setInReplyToUserIdStr(String value) {
        realm.checkIfValid();
        row.setString(INDEX_INREPLYTOUSERIDSTR, value);
    }

    @Override
    public String getLang() {
        realm.checkIfValid();
        return row.getString(INDEX_LANG);
    }

    @Override
    public void setLang(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LANG, value);
    }

    @Override
    public boolean isPossiblySensitive() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_POSSIBLYSENSITIVE);
    }

    @Override
    public void setPossiblySensitive(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_POSSIBLYSENSITIVE, value);
    }

    @Override
    public int getRetweetCount() {
        realm.checkIfValid();
        // Narrowed from long to int in the same way as getFavoriteCount, so stored values outside
        // the int range wrap on the way out.
        return (int) row.getLong(INDEX_RETWEETCOUNT);
    }

    @Override
    public void setRetweetCount(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_RETWEETCOUNT, value);
    }

    @Override
    public boolean isRetweeted() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_RETWEETED);
    }

    @Override
    public void setRetweeted(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_RETWEETED, value);
    }

    @Override
    public long getRetweeterId() {
        realm.checkIfValid();
        return row.getLong(INDEX_RETWEETERID);
    }

    @Override
    public void setRetweeterId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_RETWEETERID, value);
    }

    @Override
    public String getSource() {
        realm.checkIfValid();
        return row.getString(INDEX_SOURCE);
    }

    @Override
    public void setSource(String value) {
        realm.checkIfValid();
        row.setString(INDEX_SOURCE, value);
    }

    @Override
    public String getText() {
        realm.checkIfValid();
        return row.getString(INDEX_TEXT);
    }

    @Override
    public void setText(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TEXT, value);
    }

    @Override
    public boolean isTruncated() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_TRUNCATED);
    }

    @Override
    public void setTruncated(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_TRUNCATED, value);
    }

    @Override
    public boolean isWithheldCopyright() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_WITHHELDCOPYRIGHT);
    }

    @Override
    public void setWithheldCopyright(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_WITHHELDCOPYRIGHT, value);
    }

    @Override
    public String getWithheldScope() {
        realm.checkIfValid();
        return row.getString(INDEX_WITHHELDSCOPE);
    }

    @Override
    public void setWithheldScope(String value) {
        realm.checkIfValid();
        row.setString(INDEX_WITHHELDSCOPE, value);
    }

    @Override
    public String getFirstMediaImageUrl() {
        realm.checkIfValid();
        return row.getString(INDEX_FIRSTMEDIAIMAGEURL);
    }

    @Override
    public void setFirstMediaImageUrl(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FIRSTMEDIAIMAGEURL, value);
    }

    @Override
    public String getQuery() {
        realm.checkIfValid();
        return row.getString(INDEX_QUERY);
    }

    @Override
    public void setQuery(String value) {
        realm.checkIfValid();
        row.setString(INDEX_QUERY, value);
    }

    @Override
    public boolean isMention() {
        realm.checkIfValid();
        // The getter and setter names differ (isMention against setIsMention), but both address
        // the column called "isMention" through INDEX_ISMENTION.
        return row.getBoolean(INDEX_ISMENTION);
    }

    @Override
    public void setIsMention(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_ISMENTION, value);
    }

    @Override
    public boolean isNotFromTimeline() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_ISNOTFROMTIMELINE);
    }

    @Override
    public void setIsNotFromTimeline(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_ISNOTFROMTIMELINE, value);
    }

    @Override
    public String getTags() {
        realm.checkIfValid();
        return row.getString(INDEX_TAGS);
    }

    @Override
    public void setTags(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TAGS, value);
    }

    @Override
    public boolean isQuotedStatus() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_ISQUOTEDSTATUS);
    }

    @Override
    public void setIsQuotedStatus(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_ISQUOTEDSTATUS, value);
    }

    @Override
    public long getQuoteStatusId() {
        realm.checkIfValid();
        return row.getLong(INDEX_QUOTESTATUSID);
    }

    @Override
    public void setQuoteStatusId(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_QUOTESTATUSID, value);
    }

    @Override
    public String getQuoteStatusIdString() {
        realm.checkIfValid();
        return row.getString(INDEX_QUOTESTATUSIDSTRING);
    }

    @Override
    public void setQuoteStatusIdString(String value) {
        realm.checkIfValid();
        row.setString(INDEX_QUOTESTATUSIDSTRING, value);
    }

    @Override
    public RealmTweet getQuotedStatus() {
        // Unlike the other getters, this one does not call checkIfValid first. An empty link gives
        // null; otherwise the linked row index is passed to realm.get, which returns a RealmTweet
        // for that row of the same table.
        return row.isNullLink(INDEX_QUOTEDSTATUS) ? null : realm.get(RealmTweet.class, row.getLink(INDEX_QUOTEDSTATUS));
    }

    @Override
    public void setQuotedStatus(RealmTweet value) {
        // Passing null empties the link column rather than writing anything, which is how update
        // clears a quote that the incoming object no longer has.
        if (value == null) {
            row.nullifyLink(INDEX_QUOTEDSTATUS);
            return;
        }
        // The link stores only the row index taken from value.row, so value must be an object
        // already backed by a row of this same table. Callers such as copy pass the result of
        // copyOrUpdate or a cached proxy, both of which are row-backed.
        row.setLink(INDEX_QUOTEDSTATUS, value.row.getIndex());
    }

    @Override
    public boolean isFromQuotedStatus() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_ISFROMQUOTEDSTATUS);
    }

    @Override
    public void setIsFromQuotedStatus(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_ISFROMQUOTEDSTATUS, value);
    }

    /**
     * Column positions for each field, filled only by validateTable. Until that runs each one
     * holds Java's default 0, so every accessor would address column 0.
     */
    private static long INDEX_ID;
    private static long INDEX_USERID;
    private static long INDEX_USERNAME;
    private static long INDEX_USERSCREENNAME;
    private static long INDEX_USERPROFILEPICTURE;
    private static long INDEX_USERBACKGROUNDPICTURE;
    private static long INDEX_USERBANNERPICTURE;
    private static long INDEX_CREATEDAT;
    private static long INDEX_CREATEDATDATE;
    private static long INDEX_ENTITIESASSTRING;
    private static long INDEX_FAVORITECOUNT;
    private static long INDEX_FAVORITED;
    private static long INDEX_FILTERLEVEL;
    private static long INDEX_IDSTR;
    private static long INDEX_INREPLYTOSCREENNAME;
    private static long INDEX_INREPLYTOSTATUSID;
    private static long INDEX_INREPLYTOSTATUSIDSTR;
    private static long INDEX_INREPLYTOUSERID;
    private static long INDEX_INREPLYTOUSERIDSTR;
    private static long INDEX_LANG;
    private static long INDEX_POSSIBLYSENSITIVE;
    private static long INDEX_RETWEETCOUNT;
    private static long INDEX_RETWEETED;
    private static long INDEX_RETWEETERID;
    private static long INDEX_SOURCE;
    private static long INDEX_TEXT;
    private static long INDEX_TRUNCATED;
    private static long INDEX_WITHHELDCOPYRIGHT;
    private static long INDEX_WITHHELDSCOPE;
    private static long INDEX_FIRSTMEDIAIMAGEURL;
    private static long INDEX_QUERY;
    private static long INDEX_ISMENTION;
    private static long INDEX_ISNOTFROMTIMELINE;
    private static long INDEX_TAGS;
    private static long INDEX_ISQUOTEDSTATUS;
    private static long INDEX_QUOTESTATUSID;
    private static long INDEX_QUOTESTATUSIDSTRING;
    /**
     * Index of the link column that points at another row of this same table, used by
     * getQuotedStatus, setQuotedStatus and the link-target check in validateTable.
     */
    private static long INDEX_QUOTEDSTATUS;
    private static long INDEX_ISFROMQUOTEDSTATUS;
    /**
     * The 39 field names, in the same order as the columns initTable adds. validateTable walks
     * this list to confirm that each name exists as a column and to build columnIndices.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("userId");
        fieldNames.add("userName");
        fieldNames.add("userScreenName");
        fieldNames.add("userProfilePicture");
        fieldNames.add("userBackgroundPicture");
        fieldNames.add("userBannerPicture");
        fieldNames.add("createdAt");
        fieldNames.add("createdAtDate");
        fieldNames.add("entitiesAsString");
        fieldNames.add("favoriteCount");
        fieldNames.add("favorited");
        fieldNames.add("filterLevel");
        fieldNames.add("idStr");
        fieldNames.add("inReplyToScreenName");
        fieldNames.add("inReplyToStatusId");
        fieldNames.add("inReplyToStatusIdStr");
        fieldNames.add("inReplyToUserId");
        fieldNames.add("inReplyToUserIdStr");
        fieldNames.add("lang");
        fieldNames.add("possiblySensitive");
        fieldNames.add("retweetCount");
        fieldNames.add("retweeted");
        fieldNames.add("retweeterId");
        fieldNames.add("source");
        fieldNames.add("text");
        fieldNames.add("truncated");
        fieldNames.add("withheldCopyright");
        fieldNames.add("withheldScope");
        fieldNames.add("firstMediaImageUrl");
        fieldNames.add("query");
        fieldNames.add("isMention");
        fieldNames.add("isNotFromTimeline");
        fieldNames.add("tags");
        fieldNames.add("isQuotedStatus");
        fieldNames.add("quoteStatusId");
        fieldNames.add("quoteStatusIdString");
        fieldNames.add("quotedStatus");
        fieldNames.add("isFromQuotedStatus");
        // Wrapped as unmodifiable so that callers of getFieldNames cannot add or remove names and
        // thereby change what validateTable checks.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-column map rebuilt on each successful pass through the lookup loop in validateTable.
     * It stays null until then, so getColumnIndices returns null if it is called before
     * validation.
     */
    private static Map<String, Long> columnIndices;


    /**
     * Creates the table and its 39 columns only when the transaction does not yet have it;
     * otherwise it returns the existing table without inspecting its columns. Checking the shape
     * of an existing table is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if (!transaction.hasTable("class_RealmTweet")) {
            // In this branch getTable is used to create the table, and the columns are then added
            // in the same order as FIELD_NAMES.
            table = transaction.getTable("class_RealmTweet");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "userId");
            table.addColumn(ColumnType.STRING, "userName");
            table.addColumn(ColumnType.STRING, "userScreenName");
            table.addColumn(ColumnType.STRING, "userProfilePicture");
            table.addColumn(ColumnType.STRING, "userBackgroundPicture");
            table.addColumn(ColumnType.STRING, "userBannerPicture");
            table.addColumn(ColumnType.STRING, "createdAt");
            table.addColumn(ColumnType.DATE, "createdAtDate");
            table.addColumn(ColumnType.STRING, "entitiesAsString");
            table.addColumn(ColumnType.INTEGER, "favoriteCount");
            table.addColumn(ColumnType.BOOLEAN, "favorited");
            table.addColumn(ColumnType.STRING, "filterLevel");
            table.addColumn(ColumnType.STRING, "idStr");
            table.addColumn(ColumnType.STRING, "inReplyToScreenName");
            table.addColumn(ColumnType.INTEGER, "inReplyToStatusId");
            table.addColumn(ColumnType.STRING, "inReplyToStatusIdStr");
            table.addColumn(ColumnType.INTEGER, "inReplyToUserId");
            table.addColumn(ColumnType.STRING, "inReplyToUserIdStr");
            table.addColumn(ColumnType.STRING, "lang");
            table.addColumn(ColumnType.BOOLEAN, "possiblySensitive");
            table.addColumn(ColumnType.INTEGER, "retweetCount");
            table.addColumn(ColumnType.BOOLEAN, "retweeted");
            table.addColumn(ColumnType.INTEGER, "retweeterId");
            table.addColumn(ColumnType.STRING, "source");
            table.addColumn(ColumnType.STRING, "text");
            table.addColumn(ColumnType.BOOLEAN, "truncated");
            table.addColumn(ColumnType.BOOLEAN, "withheldCopyright");
            table.addColumn(ColumnType.STRING, "withheldScope");
            table.addColumn(ColumnType.STRING, "firstMediaImageUrl");
            table.addColumn(ColumnType.STRING, "query");
            table.addColumn(ColumnType.BOOLEAN, "isMention");
            table.addColumn(ColumnType.BOOLEAN, "isNotFromTimeline");
            table.addColumn(ColumnType.STRING, "tags");
            table.addColumn(ColumnType.BOOLEAN, "isQuotedStatus");
            table.addColumn(ColumnType.INTEGER, "quoteStatusId");
            table.addColumn(ColumnType.STRING, "quoteStatusIdString");
            if (!transaction.hasTable("class_RealmTweet")) {
                initTable(transaction);
            }
            // The link column's target is the "class_RealmTweet" table itself, so a tweet can
            // point at another tweet row in the same table.
            table.addColumnLink(ColumnType.LINK, "quotedStatus", transaction.getTable("class_RealmTweet"));
            table.addColumn(ColumnType.BOOLEAN, "isFromQuotedStatus");
            // Search indexes on id and userId are required: validateTable throws if either one is
            // missing, so dropping these lines would make a freshly created table fail validation.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.addSearchIndex(table.getColumnIndex("userId"));
            // The primary key must be set on id because copyOrUpdate and
            // createOrUpdateUsingJsonObject look rows up with findFirstLong on
            // table.getPrimaryKey().
            table.setPrimaryKey("id");
        } else {
            table = transaction.getTable("class_RealmTweet");
        }
        return table;
    }

    /**
     * Fails with RealmMigrationNeededException at the first mismatch between the stored table and
     * this class. It checks column count, then presence of every name, then each type, plus the
     * primary key, the indexes and the link target. It also fills the static INDEX fields and
     * columnIndices, which every accessor depends on.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (transaction.hasTable("class_RealmTweet")) {
            Table table = transaction.getTable("class_RealmTweet");
            // The column count is checked first, so a table with an extra or a missing column
            // fails here before any name is looked up. For example, 38 columns gives "expected 39
            // but was 38".
            if (table.getColumnCount() != 39) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 39 but was " + table.getColumnCount());
            }
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            // Relies on the count check above: with exactly 39 columns, positions 0 to 38 cover
            // every column, and the map records each column's name and stored type.
            for (long i = 0; i < 39; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            columnIndices = new HashMap<String, Long>();
            for (String fieldName : getFieldNames()) {
                long index = table.getColumnIndex(fieldName);
                // getColumnIndex returns -1 for an absent name, which is turned into a "not found"
                // migration error naming the first missing field.
                if (index == -1) {
                    throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type RealmTweet");
                }
                columnIndices.put(fieldName, index);
            }

            // The indexes are assigned before the type checks below. If a later check throws, the
            // static fields already hold positions from the rejected table.
            INDEX_ID = table.getColumnIndex("id");
            INDEX_USERID = table.getColumnIndex("userId");
            INDEX_USERNAME = table.getColumnIndex("userName");
            INDEX_USERSCREENNAME = table.getColumnIndex("userScreenName");
            INDEX_USERPROFILEPICTURE = table.getColumnIndex("userProfilePicture");
            INDEX_USERBACKGROUNDPICTURE = table.getColumnIndex("userBackgroundPicture");
            INDEX_USERBANNERPICTURE = table.getColumnIndex("userBannerPicture");
            INDEX_CREATEDAT = table.getColumnIndex("createdAt");
            INDEX_CREATEDATDATE = table.getColumnIndex("createdAtDate");
            INDEX_ENTITIESASSTRING = table.getColumnIndex("entitiesAsString");
            INDEX_FAVORITECOUNT = table.getColumnIndex("favoriteCount");
            INDEX_FAVORITED = table.getColumnIndex("favorited");
            INDEX_FILTERLEVEL = table.getColumnIndex("filterLevel");
            INDEX_IDSTR = table.getColumnIndex("idStr");
            INDEX_INREPLYTOSCREENNAME = table.getColumnIndex("inReplyToScreenName");
            INDEX_INREPLYTOSTATUSID = table.getColumnIndex("inReplyToStatusId");
            INDEX_INREPLYTOSTATUSIDSTR = table.getColumnIndex("inReplyToStatusIdStr");
            INDEX_INREPLYTOUSERID = table.getColumnIndex("inReplyToUserId");
            INDEX_INREPLYTOUSERIDSTR = table.getColumnIndex("inReplyToUserIdStr");
            INDEX_LANG = table.getColumnIndex("lang");
            INDEX_POSSIBLYSENSITIVE = table.getColumnIndex("possiblySensitive");
            INDEX_RETWEETCOUNT = table.getColumnIndex("retweetCount");
            INDEX_RETWEETED = table.getColumnIndex("retweeted");
            INDEX_RETWEETERID = table.getColumnIndex("retweeterId");
            INDEX_SOURCE = table.getColumnIndex("source");
            INDEX_TEXT = table.getColumnIndex("text");
            INDEX_TRUNCATED = table.getColumnIndex("truncated");
            INDEX_WITHHELDCOPYRIGHT = table.getColumnIndex("withheldCopyright");
            INDEX_WITHHELDSCOPE = table.getColumnIndex("withheldScope");
            INDEX_FIRSTMEDIAIMAGEURL = table.getColumnIndex("firstMediaImageUrl");
            INDEX_QUERY = table.getColumnIndex("query");
            INDEX_ISMENTION = table.getColumnIndex("isMention");
            INDEX_ISNOTFROMTIMELINE = table.getColumnIndex("isNotFromTimeline");
            INDEX_TAGS = table.getColumnIndex("tags");
            INDEX_ISQUOTEDSTATUS = table.getColumnIndex("isQuotedStatus");
            INDEX_QUOTESTATUSID = table.getColumnIndex("quoteStatusId");
            INDEX_QUOTESTATUSIDSTRING = table.getColumnIndex("quoteStatusIdString");
            INDEX_QUOTEDSTATUS = table.getColumnIndex("quotedStatus");
            INDEX_ISFROMQUOTEDSTATUS = table.getColumnIndex("isFromQuotedStatus");

            if (!columnTypes.containsKey("id")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id'");
            }
            // The id column must be INTEGER, must be the table's primary key, and must carry a
            // search index. Each missing property gets its own message, checked in that order.
            if (columnTypes.get("id") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id'");
            }
            if (!(table.getPrimaryKey() == table.getColumnIndex("id"))) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
            }
            if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id'");
            }
            if (!columnTypes.containsKey("userId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userId'");
            }
            if (columnTypes.get("userId") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'userId'");
            }
            // userId is the only field besides id that must carry a search index, matching the
            // addSearchIndex calls in initTable.
            if (!table.hasSearchIndex(table.getColumnIndex("userId"))) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'userId'");
            }
            // Every remaining field gets the same pair of checks: the name must appear in
            // columnTypes, and its stored type must equal the type initTable uses for it. An
            // INTEGER column holding "favoriteCount" passes even though the Java field is int.
            if (!columnTypes.containsKey("userName")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userName'");
            }
            if (columnTypes.get("userName") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'userName'");
            }
            if (!columnTypes.containsKey("userScreenName")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userScreenName'");
            }
            if (columnTypes.get("userScreenName") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'userScreenName'");
            }
            if (!columnTypes.containsKey("userProfilePicture")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userProfilePicture'");
            }
            if (columnTypes.get("userProfilePicture") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'userProfilePicture'");
            }
            if (!columnTypes.containsKey("userBackgroundPicture")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userBackgroundPicture'");
            }
            if (columnTypes.get("userBackgroundPicture") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'userBackgroundPicture'");
            }
            if (!columnTypes.containsKey("userBannerPicture")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userBannerPicture'");
            }
            if (columnTypes.get("userBannerPicture") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'userBannerPicture'");
            }
            if (!columnTypes.containsKey("createdAt")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'createdAt'");
            }
            if (columnTypes.get("createdAt") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'createdAt'");
            }
            if (!columnTypes.containsKey("createdAtDate")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'createdAtDate'");
            }
            if (columnTypes.get("createdAtDate") != ColumnType.DATE) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'createdAtDate'");
            }
            if (!columnTypes.containsKey("entitiesAsString")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'entitiesAsString'");
            }
            if (columnTypes.get("entitiesAsString") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'entitiesAsString'");
            }
            if (!columnTypes.containsKey("favoriteCount")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'favoriteCount'");
            }
            if (columnTypes.get("favoriteCount") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'favoriteCount'");
            }
            if (!columnTypes.containsKey("favorited")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'favorited'");
            }
            if (columnTypes.get("favorited") != ColumnType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'favorited'");
            }
            if (!columnTypes.containsKey("filterLevel")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'filterLevel'");
            }
            if (columnTypes.get("filterLevel") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'filterLevel'");
            }
            if (!columnTypes.containsKey("idStr")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'idStr'");
            }
            if (columnTypes.get("idStr") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'idStr'");
            }
            if (!columnTypes.containsKey("inReplyToScreenName")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'inReplyToScreenName'");
            }
            if (columnTypes.get("inReplyToScreenName") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'inReplyToScreenName'");
            }
            if (!columnTypes.containsKey("inReplyToStatusId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'inReplyToStatusId'");
            }
            if (columnTypes.get("inReplyToStatusId") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'inReplyToStatusId'");
            }
            if (!columnTypes.containsKey("inReplyToStatusIdStr")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'inReplyToStatusIdStr'");
            }
            if (columnTypes.get("inReplyToStatusIdStr") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'inReplyToStatusIdStr'");
            }
            if (!columnTypes.containsKey("inReplyToUserId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'inReplyToUserId'");
            }
            if (columnTypes.get("inReplyToUserId") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'inReplyToUserId'");
            }
            if (!columnTypes.containsKey("inReplyToUserIdStr")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'inReplyToUserIdStr'");
            }
            if (columnTypes.get("inReplyToUserIdStr") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'inReplyToUserIdStr'");
            }
            if (!columnTypes.containsKey("lang")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lang'");
            }
            if (columnTypes.get("lang") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'lang'");
            }
            if (!columnTypes.containsKey("possiblySensitive")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'possiblySensitive'");
            }
            if (columnTypes.get("possiblySensitive") != ColumnType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'possiblySensitive'");
            }
            if (!columnTypes.containsKey("retweetCount")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'retweetCount'");
            }
            if (columnTypes.get("retweetCount") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'retweetCount'");
            }
            if (!columnTypes.containsKey("retweeted")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'retweeted'");
            }
            if (columnTypes.get("retweeted") != ColumnType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'retweeted'");
            }
            if (!columnTypes.containsKey("retweeterId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'retweeterId'");
            }
            if (columnTypes.get("retweeterId") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'retweeterId'");
            }
            if (!columnTypes.containsKey("source")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'source'");
            }
            if (columnTypes.get("source") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'source'");
            }
            if (!columnTypes.containsKey("text")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'text'");
            }
            if (columnTypes.get("text") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'text'");
            }
            if (!columnTypes.containsKey("truncated")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'truncated'");
            }
            if (columnTypes.get("truncated") != ColumnType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'truncated'");
            }
            if (!columnTypes.containsKey("withheldCopyright")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'withheldCopyright'");
            }
            if (columnTypes.get("withheldCopyright") != ColumnType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'withheldCopyright'");
            }
            if (!columnTypes.containsKey("withheldScope")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'withheldScope'");
            }
            if (columnTypes.get("withheldScope") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'withheldScope'");
            }
            if (!columnTypes.containsKey("firstMediaImageUrl")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'firstMediaImageUrl'");
            }
            if (columnTypes.get("firstMediaImageUrl") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'firstMediaImageUrl'");
            }
            if (!columnTypes.containsKey("query")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'query'");
            }
            if (columnTypes.get("query") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'query'");
            }
            if (!columnTypes.containsKey("isMention")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isMention'");
            }
            if (columnTypes.get("isMention") != ColumnType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isMention'");
            }
            if (!columnTypes.containsKey("isNotFromTimeline")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isNotFromTimeline'");
            }
            if (columnTypes.get("isNotFromTimeline") != ColumnType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isNotFromTimeline'");
            }
            if (!columnTypes.containsKey("tags")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'tags'");
            }
            if (columnTypes.get("tags") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'tags'");
            }
            if (!columnTypes.containsKey("isQuotedStatus")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isQuotedStatus'");
            }
            if (columnTypes.get("isQuotedStatus") != ColumnType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isQuotedStatus'");
            }
            if (!columnTypes.containsKey("quoteStatusId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'quoteStatusId'");
            }
            if (columnTypes.get("quoteStatusId") != ColumnType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'quoteStatusId'");
            }
            if (!columnTypes.containsKey("quoteStatusIdString")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'quoteStatusIdString'");
            }
            if (columnTypes.get("quoteStatusIdString") != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'quoteStatusIdString'");
            }
            if (!columnTypes.containsKey("quotedStatus")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'quotedStatus'");
            }
            // quotedStatus must be a LINK column; a column of any other type with that name fails
            // here even though the name check above passed.
            if (columnTypes.get("quotedStatus") != ColumnType.LINK) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmTweet' for field 'quotedStatus'");
            }
            if (!transaction.hasTable("class_RealmTweet")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmTweet' for field 'quotedStatus'");
            }
            Table table_38 = transaction.getTable("class_RealmTweet");
            // Compares the schema of the link column's actual target table with the current
            // "class_RealmTweet" table, so a link that points at some other table is rejected.
            if (!table.getLinkTarget(INDEX_QUOTEDSTATUS).hasSameSchema(table_38)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'quotedStatus': '" + table.getLinkTarget(INDEX_QUOTEDSTATUS).getName() + "' expected - was '" + table_38.getName() + "'");
            }
            if (!columnTypes.containsKey("isFromQuotedStatus")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isFromQuotedStatus'");
            }
            if (columnTypes.get("isFromQuotedStatus") != ColumnType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isFromQuotedStatus'");
            }
        } else {
            // An absent table is never created here; validation fails so that creation is left to
            // initTable or a migration.
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmTweet class is missing from the schema for this Realm.");
        }
    }

    /**
     * The same table name used throughout initTable and validateTable.
     */
    public static String getTableName() {
        return "class_RealmTweet";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns the live map, not a copy, and it is null until validateTable has run once.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Fills one tweet row from a JSONObject. With update set, it first reuses the row whose
     * primary key equals the JSON id; otherwise, or when no row matches, it creates a new object.
     * Keys are read with org.json rules: isNull is true for a missing key as well as for an
     * explicit null.
     */
    @SuppressWarnings("cast")
    public static RealmTweet createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmTweet obj = null;
        if (update) {
            Table table = realm.getTable(RealmTweet.class);
            long pkColumnIndex = table.getPrimaryKey();
            // A missing or null "id" skips the lookup entirely, so even with update set, the
            // result is a newly created object.
            if (!json.isNull("id")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
                // findFirstLong returns -1 when no row has that id. In that case obj stays null,
                // and the code falls through to create a new row.
                if (rowIndex != -1L) {
                    obj =  new RealmTweetRealmProxy();
                    obj.realm = realm;
                    // The proxy is wired directly to the found row, so the setters below overwrite
                    // that row's columns in place.
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            obj = realm.createObject(RealmTweet.class);
        }
        if (!json.isNull("id")) {
            // Writes the id again even on an updated row; there it is the same value that was just
            // used to find the row.
            obj.setId((long) json.getLong("id"));
        }
        // String fields have three outcomes. A key present with a value stores that value, a
        // present JSON null stores "", and an absent key leaves the column untouched. For example,
        // {"userId": null} stores "", while {} keeps the old userId.
        if (json.has("userId")) {
            if (json.isNull("userId")) {
                obj.setUserId((String) "");
            } else {
                obj.setUserId((String) json.getString("userId"));
            }
        }
        if (json.has("userName")) {
            if (json.isNull("userName")) {
                obj.setUserName((String) "");
            } else {
                obj.setUserName((String) json.getString("userName"));
            }
        }
        if (json.has("userScreenName")) {
            if (json.isNull("userScreenName")) {
                obj.setUserScreenName((String) "");
            } else {
                obj.setUserScreenName((String) json.getString("userScreenName"));
            }
        }
        if (json.has("userProfilePicture")) {
            if (json.isNull("userProfilePicture")) {
                obj.setUserProfilePicture((String) "");
            } else {
                obj.setUserProfilePicture((String) json.getString("userProfilePicture"));
            }
        }
        if (json.has("userBackgroundPicture")) {
            if (json.isNull("userBackgroundPicture")) {
                obj.setUserBackgroundPicture((String) "");
            } else {
                obj.setUserBackgroundPicture((String) json.getString("userBackgroundPicture"));
            }
        }
        if (json.has("userBannerPicture")) {
            if (json.isNull("userBannerPicture")) {
                obj.setUserBannerPicture((String) "");
            } else {
                obj.setUserBannerPicture((String) json.getString("userBannerPicture"));
            }
        }
        if (json.has("createdAt")) {
            if (json.isNull("createdAt")) {
                obj.setCreatedAt((String) "");
            } else {
                obj.setCreatedAt((String) json.getString("createdAt"));
            }
        }
        if (!json.isNull("createdAtDate")) {
            Object timestamp = json.get("createdAtDate");
            // A String timestamp is parsed by JsonUtils.stringToDate. Any other non-null value is
            // read with getLong as milliseconds since the epoch, so 0 gives the epoch itself.
            if (timestamp instanceof String) {
                obj.setCreatedAtDate(JsonUtils.stringToDate((String) timestamp));
            } else {
                obj.setCreatedAtDate(new Date(json.getLong("createdAtDate")));
            }
        }
        if (json.has("entitiesAsString")) {
            if (json.isNull("entitiesAsString")) {
                obj.setEntitiesAsString((String) "");
            } else {
                obj.setEntitiesAsString((String) json.getString("entitiesAsString"));
            }
        }
        // Numeric and boolean fields use only !isNull, so an absent key and an explicit null both
        // leave the column unchanged; no default is written.
        if (!json.isNull("favoriteCount")) {
            obj.setFavoriteCount((int) json.getInt("favoriteCount"));
        }
        if (!json.isNull("favorited")) {
            obj.setFavorited((boolean) json.getBoolean("favorited"));
        }
        if (json.has("filterLevel")) {
            if (json.isNull("filterLevel")) {
                obj.setFilterLevel((String) "");
            } else {
                obj.setFilterLevel((String) json.getString("filterLevel"));
            }
        }
        if (json.has("idStr")) {
            if (json.isNull("idStr")) {
                obj.setIdStr((String) "");
            } else {
                obj.setIdStr((String) json.getString("idStr"));
            }
        }
        if (json.has("inReplyToScreenName")) {
            if (json.isNull("inReplyToScreenName")) {
                obj.setInReplyToScreenName((String) "");
            } else {
                obj.setInReplyToScreenName((String) json.getString("inReplyToScreenName"));
            }
        }
        if (!json.isNull("inReplyToStatusId")) {
            obj.setInReplyToStatusId((long) json.getLong("inReplyToStatusId"));
        }
        if (json.has("inReplyToStatusIdStr")) {
            if (json.isNull("inReplyToStatusIdStr")) {
                obj.setInReplyToStatusIdStr((String) "");
            } else {
                obj.setInReplyToStatusIdStr((String) json.getString("inReplyToStatusIdStr"));
            }
        }
        if (!json.isNull("inReplyToUserId")) {
            obj.setInReplyToUserId((long) json.getLong("inReplyToUserId"));
        }
        if (json.has("inReplyToUserIdStr")) {
            if (json.isNull("inReplyToUserIdStr")) {
                obj.setInReplyToUserIdStr((String) "");
            } else {
                obj.setInReplyToUserIdStr((String) json.getString("inReplyToUserIdStr"));
            }
        }
        if (json.has("lang")) {
            if (json.isNull("lang")) {
                obj.setLang((String) "");
            } else {
                obj.setLang((String) json.getString("lang"));
            }
        }
        if (!json.isNull("possiblySensitive")) {
            obj.setPossiblySensitive((boolean) json.getBoolean("possiblySensitive"));
        }
        if (!json.isNull("retweetCount")) {
            obj.setRetweetCount((int) json.getInt("retweetCount"));
        }
        if (!json.isNull("retweeted")) {
            obj.setRetweeted((boolean) json.getBoolean("retweeted"));
        }
        if (!json.isNull("retweeterId")) {
            obj.setRetweeterId((long) json.getLong("retweeterId"));
        }
        if (json.has("source")) {
            if (json.isNull("source")) {
                obj.setSource((String) "");
            } else {
                obj.setSource((String) json.getString("source"));
            }
        }
        if (json.has("text")) {
            if (json.isNull("text")) {
                obj.setText((String) "");
            } else {
                obj.setText((String) json.getString("text"));
            }
        }
        if (!json.isNull("truncated")) {
            obj.setTruncated((boolean) json.getBoolean("truncated"));
        }
        if (!json.isNull("withheldCopyright")) {
            obj.setWithheldCopyright((boolean) json.getBoolean("withheldCopyright"));
        }
        if (json.has("withheldScope")) {
            if (json.isNull("withheldScope")) {
                obj.setWithheldScope((String) "");
            } else {
                obj.setWithheldScope((String) json.getString("withheldScope"));
            }
        }
        if (json.has("firstMediaImageUrl")) {
            if (json.isNull("firstMediaImageUrl")) {
                obj.setFirstMediaImageUrl((String) "");
            } else {
                obj.setFirstMediaImageUrl((String) json.getString("firstMediaImageUrl"));
            }
        }
        if (json.has("query")) {
            if (json.isNull("query")) {
                obj.setQuery((String) "");
            } else {
                obj.setQuery((String) json.getString("query"));
            }
        }
        if (!json.isNull("isMention")) {
            obj.setIsMention((boolean) json.getBoolean("isMention"));
        }
        if (!json.isNull("isNotFromTimeline")) {
            obj.setIsNotFromTimeline((boolean) json.getBoolean("isNotFromTimeline"));
        }
        if (json.has("tags")) {
            if (json.isNull("tags")) {
                obj.setTags((String) "");
            } else {
                obj.setTags((String) json.getString("tags"));
            }
        }
        if (!json.isNull("isQuotedStatus")) {
            obj.setIsQuotedStatus((boolean) json.getBoolean("isQuotedStatus"));
        }
        if (!json.isNull("quoteStatusId")) {
            obj.setQuoteStatusId((long) json.getLong("quoteStatusId"));
        }
        if (json.has("quoteStatusIdString")) {
            if (json.isNull("quoteStatusIdString")) {
                obj.setQuoteStatusIdString((String) "");
            } else {
                obj.setQuoteStatusIdString((String) json.getString("quoteStatusIdString"));
            }
        }
        if (!json.isNull("quotedStatus")) {
            // The nested object goes through this same method with the same update flag, so a
            // quote is also matched by its own id. Each level of nesting in the JSON adds one
            // recursive call.
            RealmTweet quotedStatusObj = createOrUpdateUsingJsonObject(realm, json.getJSONObject("quotedStatus"), update);
            obj.setQuotedStatus(quotedStatusObj);
        }
        if (!json.isNull("isFromQuotedStatus")) {
            obj.setIsFromQuotedStatus((boolean) json.getBoolean("isFromQuotedStatus"));
        }
        return obj;
    }

    /**
     * Streaming counterpart of createOrUpdateUsingJsonObject, but it always creates a new object
     * and never looks up an existing row by id. Fields are applied in the order the reader
     * delivers them, and the reader is left just past the closing brace of this object.
     */
    @SuppressWarnings("cast")
    public static RealmTweet createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The object is created before any field is read, so a malformed stream that throws
        // partway leaves a row holding whatever fields were set before the error.
        RealmTweet obj = realm.createObject(RealmTweet.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // For a null id, and likewise for the other numeric and boolean fields, the combined
            // condition fails. No later branch matches the name either, so the final else consumes
            // the null with skipValue and the column is left unchanged.
            if (name.equals("id") && reader.peek() != JsonToken.NULL) {
                obj.setId((long) reader.nextLong());
            } else if (name.equals("userId")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setUserId((String) "");
                    // The null token still has to be consumed after writing "", or the next
                    // nextName call would find a value where a name should be.
                    reader.skipValue();
                } else {
                    obj.setUserId((String) reader.nextString());
                }
            } else if (name.equals("userName")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setUserName((String) "");
                    reader.skipValue();
                } else {
                    obj.setUserName((String) reader.nextString());
                }
            } else if (name.equals("userScreenName")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setUserScreenName((String) "");
                    reader.skipValue();
                } else {
                    obj.setUserScreenName((String) reader.nextString());
                }
            } else if (name.equals("userProfilePicture")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setUserProfilePicture((String) "");
                    reader.skipValue();
                } else {
                    obj.setUserProfilePicture((String) reader.nextString());
                }
            } else if (name.equals("userBackgroundPicture")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setUserBackgroundPicture((String) "");
                    reader.skipValue();
                } else {
                    obj.setUserBackgroundPicture((String) reader.nextString());
                }
            } else if (name.equals("userBannerPicture")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setUserBannerPicture((String) "");
                    reader.skipValue();
                } else {
                    obj.setUserBannerPicture((String) reader.nextString());
                }
            } else if (name.equals("createdAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setCreatedAt((String) "");
                    reader.skipValue();
                } else {
                    obj.setCreatedAt((String) reader.nextString());
                }
            } else if (name.equals("createdAtDate") && reader.peek() != JsonToken.NULL) {
                // A numeric timestamp is read as milliseconds. Values of -1 or below are consumed
                // but not stored, so -1 leaves the date unchanged while 0 stores the epoch. A
                // string goes through JsonUtils.stringToDate.
                if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.setCreatedAtDate(new Date(timestamp));
                    }
                } else {
                    obj.setCreatedAtDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("entitiesAsString")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setEntitiesAsString((String) "");
                    reader.skipValue();
                } else {
                    obj.setEntitiesAsString((String) reader.nextString());
                }
            } else if (name.equals("favoriteCount") && reader.peek() != JsonToken.NULL) {
                obj.setFavoriteCount((int) reader.nextInt());
            } else if (name.equals("favorited") && reader.peek() != JsonToken.NULL) {
                obj.setFavorited((boolean) reader.nextBoolean());
            } else if (name.equals("filterLevel")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setFilterLevel((String) "");
                    reader.skipValue();
                } else {
                    obj.setFilterLevel((String) reader.nextString());
                }
            } else if (name.equals("idStr")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setIdStr((String) "");
                    reader.skipValue();
                } else {
                    obj.setIdStr((String) reader.nextString());
                }
            } else if (name.equals("inReplyToScreenName")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setInReplyToScreenName((String) "");
                    reader.skipValue();
                } else {
                    obj.setInReplyToScreenName((String) reader.nextString());
                }
            } else if (name.equals("inReplyToStatusId") && reader.peek() != JsonToken.NULL) {
                obj.setInReplyToStatusId((long) reader.nextLong());
            } else if (name.equals("inReplyToStatusIdStr")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setInReplyToStatusIdStr((String) "");
                    reader.skipValue();
                } else {
                    obj.setInReplyToStatusIdStr((String) reader.nextString());
                }
            } else if (name.equals("inReplyToUserId") && reader.peek() != JsonToken.NULL) {
                obj.setInReplyToUserId((long) reader.nextLong());
            } else if (name.equals("inReplyToUserIdStr")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setInReplyToUserIdStr((String) "");
                    reader.skipValue();
                } else {
                    obj.setInReplyToUserIdStr((String) reader.nextString());
                }
            } else if (name.equals("lang")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setLang((String) "");
                    reader.skipValue();
                } else {
                    obj.setLang((String) reader.nextString());
                }
            } else if (name.equals("possiblySensitive") && reader.peek() != JsonToken.NULL) {
                obj.setPossiblySensitive((boolean) reader.nextBoolean());
            } else if (name.equals("retweetCount") && reader.peek() != JsonToken.NULL) {
                obj.setRetweetCount((int) reader.nextInt());
            } else if (name.equals("retweeted") && reader.peek() != JsonToken.NULL) {
                obj.setRetweeted((boolean) reader.nextBoolean());
            } else if (name.equals("retweeterId") && reader.peek() != JsonToken.NULL) {
                obj.setRetweeterId((long) reader.nextLong());
            } else if (name.equals("source")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setSource((String) "");
                    reader.skipValue();
                } else {
                    obj.setSource((String) reader.nextString());
                }
            } else if (name.equals("text")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setText((String) "");
                    reader.skipValue();
                } else {
                    obj.setText((String) reader.nextString());
                }
            } else if (name.equals("truncated") && reader.peek() != JsonToken.NULL) {
                obj.setTruncated((boolean) reader.nextBoolean());
            } else if (name.equals("withheldCopyright") && reader.peek() != JsonToken.NULL) {
                obj.setWithheldCopyright((boolean) reader.nextBoolean());
            } else if (name.equals("withheldScope")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setWithheldScope((String) "");
                    reader.skipValue();
                } else {
                    obj.setWithheldScope((String) reader.nextString());
                }
            } else if (name.equals("firstMediaImageUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setFirstMediaImageUrl((String) "");
                    reader.skipValue();
                } else {
                    obj.setFirstMediaImageUrl((String) reader.nextString());
                }
            } else if (name.equals("query")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setQuery((String) "");
                    reader.skipValue();
                } else {
                    obj.setQuery((String) reader.nextString());
                }
            } else if (name.equals("isMention") && reader.peek() != JsonToken.NULL) {
                obj.setIsMention((boolean) reader.nextBoolean());
            } else if (name.equals("isNotFromTimeline") && reader.peek() != JsonToken.NULL) {
                obj.setIsNotFromTimeline((boolean) reader.nextBoolean());
            } else if (name.equals("tags")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setTags((String) "");
                    reader.skipValue();
                } else {
                    obj.setTags((String) reader.nextString());
                }
            } else if (name.equals("isQuotedStatus") && reader.peek() != JsonToken.NULL) {
                obj.setIsQuotedStatus((boolean) reader.nextBoolean());
            } else if (name.equals("quoteStatusId") && reader.peek() != JsonToken.NULL) {
                obj.setQuoteStatusId((long) reader.nextLong());
            } else if (name.equals("quoteStatusIdString")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setQuoteStatusIdString((String) "");
                    reader.skipValue();
                } else {
                    obj.setQuoteStatusIdString((String) reader.nextString());
                }
            } else if (name.equals("quotedStatus") && reader.peek() != JsonToken.NULL) {
                // The nested object is read by a recursive call on the same reader. That call
                // consumes its own braces, so the loop continues with the next name of the outer
                // object.
                RealmTweet quotedStatusObj = RealmTweetRealmProxy.createUsingJsonStream(realm, reader);
                obj.setQuotedStatus(quotedStatusObj);
            } else if (name.equals("isFromQuotedStatus") && reader.peek() != JsonToken.NULL) {
                obj.setIsFromQuotedStatus((boolean) reader.nextBoolean());
            } else {
                // Any name not listed above is skipped with its whole value, including nested
                // objects or arrays, so extra JSON keys do not break parsing.
                reader.skipValue();
            }
        }
        // endObject is required to consume the closing brace; without it a recursive call would
        // leave the outer loop positioned on this object's end.
        reader.endObject();
        return obj;
    }

    /**
     * Returns an object backed by a row in the given Realm. It chooses, in order: return the input
     * unchanged, overwrite the row that has the same id, or create a new row. The cache maps each
     * source object to its row-backed counterpart, so repeated or circular quotedStatus references
     * resolve to a single row.
     */
    public static RealmTweet copyOrUpdate(Realm realm, RealmTweet object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object whose realm has the same path as the target is already stored there, so it is
        // returned without copying. An object with a null realm always goes on to copying.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RealmTweet realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmTweet.class);
            // The primary key column index comes from the table itself, and the source object's id
            // is searched in it; -1 means no existing row has that id.
            long pkColumnIndex = table.getPrimaryKey();            long rowIndex = table.findFirstLong(pkColumnIndex, object.getId());
            if (rowIndex != -1L) {
                realmObject = new RealmTweetRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The existing row is cached before update walks quotedStatus, so a quote chain
                // that leads back to this object reuses this proxy instead of recursing again.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // With no matching row there is nothing to update, so control drops to copy, which
                // creates a row carrying the same id.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static RealmTweet copy(Realm realm, RealmTweet newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with the primary key value up front and is cached before any field is
        // copied. The cache entry is what lets a quotedStatus reference back to newObject link to
        // this row rather than trigger another copy.
        RealmTweet realmObject = realm.createObject(RealmTweet.class, newObject.getId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
                realmObject.setId(newObject.getId());
                // Null Strings are replaced by "", so a source object with a null userId yields a
                // row whose userId is "".
                realmObject.setUserId(newObject.getUserId() != null ? newObject.getUserId() : "");
                realmObject.setUserName(newObject.getUserName() != null ? newObject.getUserName() : "");
                realmObject.setUserScreenName(newObject.getUserScreenName() != null ? newObject.getUserScreenName() : "");
                realmObject.setUserProfilePicture(newObject.getUserProfilePicture() != null ? newObject.getUserProfilePicture() : "");
                realmObject.setUserBackgroundPicture(newObject.getUserBackgroundPicture() != null ? newObject.getUserBackgroundPicture() : "");
                realmObject.setUserBannerPicture(newObject.getUserBannerPicture() != null ? newObject.getUserBannerPicture() : "");
                realmObject.setCreatedAt(newObject.getCreatedAt() != null ? newObject.getCreatedAt() : "");
                // A null date is stored as new Date(0L), the epoch, rather than left empty.
                realmObject.setCreatedAtDate(newObject.getCreatedAtDate() != null ? newObject.getCreatedAtDate() : new Date(0L));
                realmObject.setEntitiesAsString(newObject.getEntitiesAsString() != null ? newObject.getEntitiesAsString() : "");
                realmObject.setFavoriteCount(newObject.getFavoriteCount());
                realmObject.setFavorited(newObject.isFavorited());
                realmObject.setFilterLevel(newObject.getFilterLevel() != null ? newObject.getFilterLevel() : "");
                realmObject.setIdStr(newObject.getIdStr() != null ? newObject.getIdStr() : "");
                realmObject.setInReplyToScreenName(newObject.getInReplyToScreenName() != null ? newObject.getInReplyToScreenName() : "");
                realmObject.setInReplyToStatusId(newObject.getInReplyToStatusId());
                realmObject.setInReplyToStatusIdStr(newObject.getInReplyToStatusIdStr() != null ? newObject.getInReplyToStatusIdStr() : "");
                realmObject.setInReplyToUserId(newObject.getInReplyToUserId());
                realmObject.setInReplyToUserIdStr(newObject.getInReplyToUserIdStr() != null ? newObject.getInReplyToUserIdStr() : "");
                realmObject.setLang(newObject.getLang() != null ? newObject.getLang() : "");
                realmObject.setPossiblySensitive(newObject.isPossiblySensitive());
                realmObject.setRetweetCount(newObject.getRetweetCount());
                realmObject.setRetweeted(newObject.isRetweeted());
                realmObject.setRetweeterId(newObject.getRetweeterId());
                realmObject.setSource(newObject.getSource() != null ? newObject.getSource() : "");
                realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
                realmObject.setTruncated(newObject.isTruncated());
                realmObject.setWithheldCopyright(newObject.isWithheldCopyright());
                realmObject.setWithheldScope(newObject.getWithheldScope() != null ? newObject.getWithheldScope() : "");
                realmObject.setFirstMediaImageUrl(newObject.getFirstMediaImageUrl() != null ? newObject.getFirstMediaImageUrl() : "");
                realmObject.setQuery(newObject.getQuery() != null ? newObject.getQuery() : "");
                realmObject.setIsMention(newObject.isMention());
                realmObject.setIsNotFromTimeline(newObject.isNotFromTimeline());
                realmObject.setTags(newObject.getTags() != null ? newObject.getTags() : "");
                realmObject.setIsQuotedStatus(newObject.isQuotedStatus());
                realmObject.setQuoteStatusId(newObject.getQuoteStatusId());
                realmObject.setQuoteStatusIdString(newObject.getQuoteStatusIdString() != null ? newObject.getQuoteStatusIdString() : "");
                RealmTweet quotedStatusObj = newObject.getQuotedStatus();
                if (quotedStatusObj != null) {
                    // The cached counterpart is preferred when there is one. Otherwise the quoted
                    // object is copied or updated with this call's update flag, which can in turn
                    // recurse through its own quote.
                    RealmTweet cachequotedStatus = (RealmTweet) cache.get(quotedStatusObj);
                    if (cachequotedStatus != null) {
                        realmObject.setQuotedStatus(cachequotedStatus);
                    } else {
                        realmObject.setQuotedStatus(RealmTweetRealmProxy.copyOrUpdate(realm, quotedStatusObj, update, cache));
                    }
                }
                realmObject.setIsFromQuotedStatus(newObject.isFromQuotedStatus());
        return realmObject;
    }

    /**
     * Overwrites every column except id on a row that copyOrUpdate found by that same id. It uses
     * the same null defaults as copy, "" for Strings and the epoch for the date.
     */
    static RealmTweet update(Realm realm, RealmTweet realmObject, RealmTweet newObject, Map<RealmObject, RealmObjectProxy> cache) {
                realmObject.setUserId(newObject.getUserId() != null ? newObject.getUserId() : "");
                realmObject.setUserName(newObject.getUserName() != null ? newObject.getUserName() : "");
                realmObject.setUserScreenName(newObject.getUserScreenName() != null ? newObject.getUserScreenName() : "");
                realmObject.setUserProfilePicture(newObject.getUserProfilePicture() != null ? newObject.getUserProfilePicture() : "");
                realmObject.setUserBackgroundPicture(newObject.getUserBackgroundPicture() != null ? newObject.getUserBackgroundPicture() : "");
                realmObject.setUserBannerPicture(newObject.getUserBannerPicture() != null ? newObject.getUserBannerPicture() : "");
                realmObject.setCreatedAt(newObject.getCreatedAt() != null ? newObject.getCreatedAt() : "");
                realmObject.setCreatedAtDate(newObject.getCreatedAtDate() != null ? newObject.getCreatedAtDate() : new Date(0L));
                realmObject.setEntitiesAsString(newObject.getEntitiesAsString() != null ? newObject.getEntitiesAsString() : "");
                realmObject.setFavoriteCount(newObject.getFavoriteCount());
                realmObject.setFavorited(newObject.isFavorited());
                realmObject.setFilterLevel(newObject.getFilterLevel() != null ? newObject.getFilterLevel() : "");
                realmObject.setIdStr(newObject.getIdStr() != null ? newObject.getIdStr() : "");
                realmObject.setInReplyToScreenName(newObject.getInReplyToScreenName() != null ? newObject.getInReplyToScreenName() : "");
                realmObject.setInReplyToStatusId(newObject.getInReplyToStatusId());
                realmObject.setInReplyToStatusIdStr(newObject.getInReplyToStatusIdStr() != null ? newObject.getInReplyToStatusIdStr() : "");
                realmObject.setInReplyToUserId(newObject.getInReplyToUserId());
                realmObject.setInReplyToUserIdStr(newObject.getInReplyToUserIdStr() != null ? newObject.getInReplyToUserIdStr() : "");
                realmObject.setLang(newObject.getLang() != null ? newObject.getLang() : "");
                realmObject.setPossiblySensitive(newObject.isPossiblySensitive());
                realmObject.setRetweetCount(newObject.getRetweetCount());
                realmObject.setRetweeted(newObject.isRetweeted());
                realmObject.setRetweeterId(newObject.getRetweeterId());
                realmObject.setSource(newObject.getSource() != null ? newObject.getSource() : "");
                realmObject.setText(newObject.getText() != null ? newObject.getText() : "");
                realmObject.setTruncated(newObject.isTruncated());
                realmObject.setWithheldCopyright(newObject.isWithheldCopyright());
                realmObject.setWithheldScope(newObject.getWithheldScope() != null ? newObject.getWithheldScope() : "");
                realmObject.setFirstMediaImageUrl(newObject.getFirstMediaImageUrl() != null ? newObject.getFirstMediaImageUrl() : "");
                realmObject.setQuery(newObject.getQuery() != null ? newObject.getQuery() : "");
                realmObject.setIsMention(newObject.isMention());
                realmObject.setIsNotFromTimeline(newObject.isNotFromTimeline());
                realmObject.setTags(newObject.getTags() != null ? newObject.getTags() : "");
                realmObject.setIsQuotedStatus(newObject.isQuotedStatus());
                realmObject.setQuoteStatusId(newObject.getQuoteStatusId());
                realmObject.setQuoteStatusIdString(newObject.getQuoteStatusIdString() != null ? newObject.getQuoteStatusIdString() : "");
                // Unlike copy, update also handles a missing quote, clearing the existing link so
                // that the row mirrors the incoming object exactly.
                RealmTweet quotedStatusObj = newObject.getQuotedStatus();
                if (quotedStatusObj != null) {
                    RealmTweet cachequotedStatus = (RealmTweet) cache.get(quotedStatusObj);
                    if (cachequotedStatus != null) {
                        realmObject.setQuotedStatus(cachequotedStatus);
                    } else {
                        // Nested quotes reached from here are always processed with update set to
                        // true, regardless of the flag the outer copyOrUpdate call received.
                        realmObject.setQuotedStatus(RealmTweetRealmProxy.copyOrUpdate(realm, quotedStatusObj, true, cache));
                    }
                } else {
                    realmObject.setQuotedStatus(null);
                }
                realmObject.setIsFromQuotedStatus(newObject.isFromQuotedStatus());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object prints a fixed marker instead of reading columns, since every getter
        // would first run checkIfValid.
        if (!isValid()) { return "Invalid object"; }
        StringBuilder stringBuilder = new StringBuilder("RealmTweet = [");
            stringBuilder.append("{id:");
            stringBuilder.append(getId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{userId:");
            stringBuilder.append(getUserId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{userName:");
            stringBuilder.append(getUserName());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{userScreenName:");
            stringBuilder.append(getUserScreenName());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{userProfilePicture:");
            stringBuilder.append(getUserProfilePicture());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{userBackgroundPicture:");
            stringBuilder.append(getUserBackgroundPicture());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{userBannerPicture:");
            stringBuilder.append(getUserBannerPicture());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{createdAt:");
            stringBuilder.append(getCreatedAt());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{createdAtDate:");
            stringBuilder.append(getCreatedAtDate());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{entitiesAsString:");
            stringBuilder.append(getEntitiesAsString());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{favoriteCount:");
            stringBuilder.append(getFavoriteCount());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{favorited:");
            stringBuilder.append(isFavorited());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{filterLevel:");
            stringBuilder.append(getFilterLevel());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{idStr:");
            stringBuilder.append(getIdStr());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{inReplyToScreenName:");
            stringBuilder.append(getInReplyToScreenName());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{inReplyToStatusId:");
            stringBuilder.append(getInReplyToStatusId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{inReplyToStatusIdStr:");
            stringBuilder.append(getInReplyToStatusIdStr());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{inReplyToUserId:");
            stringBuilder.append(getInReplyToUserId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{inReplyToUserIdStr:");
            stringBuilder.append(getInReplyToUserIdStr());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{lang:");
            stringBuilder.append(getLang());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{possiblySensitive:");
            stringBuilder.append(isPossiblySensitive());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{retweetCount:");
            stringBuilder.append(getRetweetCount());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{retweeted:");
            stringBuilder.append(isRetweeted());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{retweeterId:");
            stringBuilder.append(getRetweeterId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{source:");
            stringBuilder.append(getSource());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{text:");
            stringBuilder.append(getText());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{truncated:");
            stringBuilder.append(isTruncated());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{withheldCopyright:");
            stringBuilder.append(isWithheldCopyright());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{withheldScope:");
            stringBuilder.append(getWithheldScope());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{firstMediaImageUrl:");
            stringBuilder.append(getFirstMediaImageUrl());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{query:");
            stringBuilder.append(getQuery());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{isMention:");
            stringBuilder.append(isMention());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{isNotFromTimeline:");
            stringBuilder.append(isNotFromTimeline());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{tags:");
            stringBuilder.append(getTags());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{isQuotedStatus:");
            stringBuilder.append(isQuotedStatus());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{quoteStatusId:");
            stringBuilder.append(getQuoteStatusId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{quoteStatusIdString:");
            stringBuilder.append(getQuoteStatusIdString());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{quotedStatus:");
            // Only the type name or "null" is printed for the quote, so the output stays finite
            // even when quotes link back to one another.
            stringBuilder.append(getQuotedStatus() != null ? "RealmTweet" : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{isFromQuotedStatus:");
            stringBuilder.append(isFromQuotedStatus());
            stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes identity, not content. It combines the Realm path, the table name and the row index,
     * seeded with 17 and multiplied by 31 at each step, so two proxies for the same row produce
     * the same hash.
     */
    @Override
    public int hashCode() {
        int result = 17;
        String realmName = realm.getPath();        String tableName = row.getTable().getName();        long rowIndex = row.getIndex();
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR with its upper half. Index 5 gives 5, while
        // index 4294967301 (2^32 + 5) gives 4294967300 before the cast and 4 after it.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they come from Realms with equal paths and address the same row
     * index in tables with equal names; field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a plain RealmTweet never equals a proxy, even one
        // holding the same field values.
        if (o == null || getClass() != o.getClass()) return false;
        RealmTweetRealmProxy aRealmTweet = (RealmTweetRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmTweet.realm.getPath();
        // Null-tolerant comparison: two null paths count as equal, and a null against a non-null
        // path makes the objects unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmTweet.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // Row indexes are compared last, after path and table name already match.
        if (row.getIndex() != aRealmTweet.row.getIndex()) return false;

        return true;
    }

}
