// Stand-in for Twitter's REST API v1.1 and upload host (not reachable here): a small in-memory HTTP
// server (JDK HttpServer + Gson) answering the endpoints the app calls, in v1.1's JSON shape.
// A request's user is the one its "Authorization: OAuth oauth_token="<T>"" names: made on first use
// with screen_name T and name T (T must be a valid screen name, else 401 code 89), ids from 1000 up.
// All content (statuses, follows, favorites, messages, media) comes from requests.
// Also the app's web hosts: conversation pages (/<name>/status/<id>) and GIF videos (/tweet_video/<id>.mp4).
// Errors: Twitter's {"errors":[{"code":..,"message":..}]} with an HTTP 4xx status.
package twitterstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests run one at a time through a single synchronized handler, against maps and lists kept
 * only in memory, so everything is lost when the server stops. Unlike Twitter, no rate limit is
 * ever applied, so a 429 answer with error code 88 never comes back, however many calls are made.
 */
public class TwitterApiServer {
    private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    private static final Pattern SCREEN_NAME = Pattern.compile("\\w{1,15}");
    private static final Pattern MENTION = Pattern.compile("(?<![\\w@])@(\\w{1,15})");
    private static final Pattern LINK = Pattern.compile("https?://\\S+");
    private static final Pattern STATUS_LINK =
            Pattern.compile("https?://(?:www\\.|mobile\\.)?twitter\\.com/\\w+/status(?:es)?/(\\d+)");
    private static final Pattern STATUS_ACTION =
            Pattern.compile("/1\\.1/statuses/(destroy|retweet|unretweet)/(\\d+)\\.json");
    private static final Pattern MEDIA_FILE = Pattern.compile("/(?:media|tweet_video)/(\\d+)\\.\\w+");
    private static final Pattern CONVERSATION = Pattern.compile("/\\w+/status/(\\d+)");
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).withZone(ZoneOffset.UTC);

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Long, Account> users = new HashMap<>();
    private final TreeMap<Long, Status> statuses = new TreeMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<long[]> follows = new ArrayList<>();
    private final Map<Long, Media> media = new HashMap<>();
    private long nextUserId = 1000;
    private long nextId = 10000;

    private TwitterApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static TwitterApiServer start(int port) {
        try {
            return new TwitterApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the Twitter API stand-in", e);
        }
    }

    /** The base URL for the system property twitter.api.url, e.g. http://127.0.0.1:45678 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        TwitterApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Twitter API stand-in on " + server.getBaseUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int httpStatus = 200;
        Object answer;
        try {
            String path = exchange.getRequestURI().getRawPath();
            Matcher file = MEDIA_FILE.matcher(path);
            if (file.matches()) {
                Media m = media.get(Long.parseLong(file.group(1)));
                if (m == null) {
                    throw new ApiError(404, 34, "Sorry, that page does not exist.");
                }
                send(exchange, 200, m.type, m.bytes);
                return;
            }
            Matcher page = CONVERSATION.matcher(path);
            if (page.matches()) {
                send(exchange, 200, "text/html;charset=utf-8", conversation(find(Long.parseLong(page.group(1)))));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(type, body, params);
            }
            Account viewer = viewer(exchange.getRequestHeaders().getFirst("Authorization"));
            answer = route(exchange.getRequestMethod() + " " + path, viewer, params);
        } catch (ApiError e) {
            httpStatus = e.httpStatus;
            answer = errors(e.code, e.getMessage());
        } catch (RuntimeException e) {
            httpStatus = 500;
            answer = errors(131, "Internal error.");
        }
        send(exchange, httpStatus, "application/json;charset=utf-8",
                gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(String call, Account viewer, Map<String, String> p) {
        Matcher action = STATUS_ACTION.matcher(call.substring(call.indexOf(' ') + 1));
        if (call.startsWith("POST ") && action.matches()) {
            Status target = find(Long.parseLong(action.group(2)));
            switch (action.group(1)) {
                case "destroy": return destroy(target, viewer);
                case "retweet": return retweet(target, viewer);
                default: return unretweet(target, viewer);
            }
        }
        switch (call) {
            case "GET /1.1/statuses/home_timeline.json":
                return timeline(p, viewer, 20, 200, s -> s.author == viewer || isFollowing(viewer, s.author));
            case "GET /1.1/statuses/mentions_timeline.json":
                return timeline(p, viewer, 20, 200, s -> s.retweetOf == null && mentions(s.text, viewer));
            case "GET /1.1/statuses/user_timeline.json": {
                Account user = target(p, viewer, 34, "Sorry, that page does not exist.");
                boolean withRetweets = !"false".equals(p.get("include_rts"));
                boolean withReplies = !"true".equals(p.get("exclude_replies"));
                return timeline(p, viewer, 20, 200, s -> s.author == user
                        && (withRetweets || s.retweetOf == null) && (withReplies || s.replyToId == null));
            }
            case "GET /1.1/statuses/lookup.json": {
                JsonArray found = new JsonArray();
                // Any number of ids is accepted here, whereas Twitter's lookup takes at most 100
                // per request; ids with no stored status are left out of the array.
                for (String id : required(p, "id").split(",")) {
                    Status s = statuses.get(Long.parseLong(id.trim()));
                    if (s != null) {
                        found.add(status(s, viewer, true));
                    }
                }
                return found;
            }
            case "POST /1.1/statuses/update.json":
                return update(p, viewer);
            case "POST /1.1/favorites/create.json": {
                Status s = find(Long.parseLong(required(p, "id")));
                if (!original(s).favoritedBy.add(viewer.id)) {
                    throw new ApiError(403, 139, "You have already favorited this status.");
                }
                return status(s, viewer, true);
            }
            case "POST /1.1/favorites/destroy.json": {
                Status s = find(Long.parseLong(required(p, "id")));
                if (!original(s).favoritedBy.remove(viewer.id)) {
                    throw new ApiError(404, 144, "No status found with that ID.");
                }
                return status(s, viewer, true);
            }
            case "GET /1.1/search/tweets.json":
                return search(p, viewer);
            case "GET /1.1/users/show.json":
                return user(target(p, null, 50, "User not found."), viewer);
            case "GET /1.1/followers/list.json":
                return userPage(p, viewer, 1);
            case "GET /1.1/friends/list.json":
                return userPage(p, viewer, 0);
            case "POST /1.1/friendships/create.json": {
                Account user = target(p, null, 108, "Cannot find specified user.");
                if (user == viewer) {
                    throw new ApiError(403, 158, "You can't follow yourself.");
                }
                if (!isFollowing(viewer, user)) {
                    follows.add(new long[]{viewer.id, user.id});
                }
                return user(user, viewer);
            }
            case "POST /1.1/friendships/destroy.json": {
                Account user = target(p, null, 108, "Cannot find specified user.");
                follows.removeIf(f -> f[0] == viewer.id && f[1] == user.id);
                return user(user, viewer);
            }
            case "GET /1.1/direct_messages.json":
                return messages(p, viewer, m -> m.recipient == viewer);
            case "GET /1.1/direct_messages/sent.json":
                return messages(p, viewer, m -> m.sender == viewer);
            case "POST /1.1/direct_messages/new.json": {
                Account recipient = target(p, null, 108, "Cannot find specified user.");
                Message m = new Message(nextId++, viewer, recipient, escape(required(p, "text")));
                messages.add(m);
                return message(m, viewer);
            }
            case "GET /1.1/account/verify_credentials.json":
                return user(viewer, viewer);
            case "POST /1.1/media/upload.json":
                return upload(p);
            default:
                throw new ApiError(404, 34, "Sorry, that page does not exist.");
        }
    }

    // Requests

    private Account viewer(String authorization) {
        // Only the token is read from the Authorization header; the OAuth signature, nonce,
        // timestamp and consumer key are never checked, whereas Twitter rejects a request whose
        // signature does not verify.
        Matcher token = TOKEN.matcher(String.valueOf(authorization));
        if (!token.find()) {
            throw new ApiError(400, 215, "Bad Authentication data.");
        }
        String name = token.group(1);
        if (!SCREEN_NAME.matcher(name).matches()) {
            throw new ApiError(401, 89, "Invalid or expired token.");
        }
        return accounts.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> {
            Account account = new Account(nextUserId++, name);
            users.put(account.id, account);
            return account;
        });
    }

    private static void parseForm(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(String type, byte[] body, Map<String, String> params) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find()) {
                params.put(name.group(1), part.substring(split + 4, part.length() - 2));
            }
        }
    }

    private static String required(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, 38, name + " parameter is missing.");
        }
        return value;
    }

    private static long longParam(Map<String, String> p, String name, long fallback) {
        String value = p.get(name);
        return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
    }

    /** The user named by user_id or screen_name, else the fallback; unknown users are a 404. */
    private Account target(Map<String, String> p, Account fallback, int code, String message) {
        Account user = fallback;
        if (p.containsKey("user_id")) {
            user = users.get(Long.parseLong(p.get("user_id")));
        } else if (p.containsKey("screen_name")) {
            user = accounts.get(p.get("screen_name").toLowerCase(Locale.ROOT));
        }
        if (user == null) {
            throw new ApiError(404, code, message);
        }
        return user;
    }

    private Status find(long id) {
        Status s = statuses.get(id);
        if (s == null) {
            throw new ApiError(404, 144, "No status found with that ID.");
        }
        return s;
    }

    // Work

    private JsonArray timeline(Map<String, String> p, Account viewer, int count, int max, Predicate<Status> filter) {
        JsonArray out = new JsonArray();
        for (Status s : select(p, count, max, filter)) {
            out.add(status(s, viewer, true));
        }
        return out;
    }

    /** Newest first, count (capped), since_id (exclusive) and max_id (inclusive). */
    private List<Status> select(Map<String, String> p, int count, int max, Predicate<Status> filter) {
        int limit = (int) Math.min(longParam(p, "count", count), max);
        long sinceId = longParam(p, "since_id", 0);
        long maxId = longParam(p, "max_id", Long.MAX_VALUE);
        List<Status> found = new ArrayList<>();
        for (Status s : statuses.descendingMap().values()) {
            if (found.size() < limit && s.id > sinceId && s.id <= maxId && filter.test(s)) {
                found.add(s);
            }
        }
        return found;
    }

    private JsonObject update(Map<String, String> p, Account viewer) {
        String text = required(p, "status");
        if (text.codePointCount(0, text.length()) > 140) {
            throw new ApiError(403, 186, "Status is over 140 characters.");
        }
        Status s = new Status(nextId++, viewer, escape(text));
        Status replyTo = statuses.get(longParam(p, "in_reply_to_status_id", 0));
        if (replyTo != null) {
            s.replyToId = replyTo.id;
            s.replyToUser = replyTo.author;
        }
        if (p.get("media_ids") != null && !p.get("media_ids").isEmpty()) {
            for (String id : p.get("media_ids").split(",")) {
                Media m = media.get(Long.parseLong(id.trim()));
                if (m == null) {
                    throw new ApiError(400, 44, "media_ids parameter is invalid.");
                }
                s.media.add(m);
            }
        }
        Matcher link = STATUS_LINK.matcher(text);
        while (link.find() && s.quotedId == null) {
            if (statuses.containsKey(Long.parseLong(link.group(1)))) {
                s.quotedId = Long.parseLong(link.group(1));
            }
        }
        statuses.put(s.id, s);
        return status(s, viewer, true);
    }

    /** The statuses that s replies to, s, the replies to s, as status links in that order. */
    private byte[] conversation(Status s) {
        List<Status> thread = new ArrayList<>();
        for (Status up = s; up != null; up = up.replyToId == null ? null : statuses.get(up.replyToId)) {
            thread.add(0, up);
        }
        for (Status other : statuses.values()) {
            if (other.replyToId != null && other.replyToId == s.id) {
                thread.add(other);
            }
        }
        // The page is a bare list of links, one per status in thread order, with none of the
        // markup or content of Twitter's own conversation pages.
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (Status t : thread) {
            html.append("<a href=\"/").append(t.author.screenName).append("/status/").append(t.id).append("\">@")
                    .append(t.author.screenName).append("</a>\n");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private JsonObject destroy(Status s, Account viewer) {
        if (s.author != viewer) {
            throw new ApiError(403, 183, "You may not delete another user's status.");
        }
        JsonObject answer = status(s, viewer, true);
        statuses.values().removeIf(other -> other == s || other.retweetOf == s);
        return answer;
    }

    private JsonObject retweet(Status target, Account viewer) {
        Status original = original(target);
        if (retweetBy(original, viewer) != null) {
            throw new ApiError(403, 327, "You have already retweeted this Tweet.");
        }
        Status rt = new Status(nextId++, viewer, "RT @" + original.author.screenName + ": " + original.text);
        rt.retweetOf = original;
        rt.media.addAll(original.media);
        statuses.put(rt.id, rt);
        return status(rt, viewer, true);
    }

    private JsonObject unretweet(Status target, Account viewer) {
        Status original = original(target);
        Status rt = retweetBy(original, viewer);
        if (rt != null) {
            statuses.remove(rt.id);
        }
        return status(original, viewer, true);
    }

    private JsonObject search(Map<String, String> p, Account viewer) {
        // Each whitespace-separated word must occur as a case-insensitive substring of the text.
        // Unlike Twitter's search, operators such as OR, from: or quoted phrases are not
        // understood, so "a OR b" requires all three words to appear.
        String[] terms = required(p, "q").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<Status> found = select(p, 15, 100, s -> {
            String text = s.text.toLowerCase(Locale.ROOT);
            for (String term : terms) {
                if (!text.contains(term)) {
                    return false;
                }
            }
            return true;
        });
        JsonArray list = new JsonArray();
        for (Status s : found) {
            list.add(status(s, viewer, true));
        }
        JsonObject metadata = new JsonObject();
        long maxId = found.isEmpty() ? 0 : found.get(0).id;
        metadata.addProperty("max_id", maxId);
        metadata.addProperty("max_id_str", Long.toString(maxId));
        metadata.addProperty("since_id", longParam(p, "since_id", 0));
        metadata.addProperty("since_id_str", Long.toString(longParam(p, "since_id", 0)));
        metadata.addProperty("count", found.size());
        metadata.addProperty("query", p.get("q"));
        JsonObject answer = new JsonObject();
        answer.add("statuses", list);
        answer.add("search_metadata", metadata);
        return answer;
    }

    /** side 1: followers of the user (people following it); side 0: its friends. Newest first. */
    private JsonObject userPage(Map<String, String> p, Account viewer, int side) {
        Account user = target(p, viewer, 34, "Sorry, that page does not exist.");
        List<Account> list = new ArrayList<>();
        for (long[] follow : follows) {
            if (follow[side] == user.id) {
                list.add(0, users.get(follow[1 - side]));
            }
        }
        int count = (int) Math.min(longParam(p, "count", 20), 200);
        long cursor = longParam(p, "cursor", -1);
        // The cursor is a plain offset into the newest-first list, where Twitter's cursors are
        // opaque values. With 45 users and count 20: cursor -1 gives from 0, to 20, next 20 and
        // previous 0; cursor 20 gives from 20, to 40, next 40 and previous -1, because 20 - 20 is
        // not above 0.
        int from = (int) Math.min(Math.max(cursor, 0), list.size());
        int to = Math.min(from + count, list.size());
        JsonArray page = new JsonArray();
        for (Account a : list.subList(from, to)) {
            page.add(user(a, viewer));
        }
        long next = to < list.size() ? to : 0;
        long previous = from == 0 ? 0 : (from - count <= 0 ? -1 : from - count);
        JsonObject answer = new JsonObject();
        answer.add("users", page);
        answer.addProperty("next_cursor", next);
        answer.addProperty("next_cursor_str", Long.toString(next));
        answer.addProperty("previous_cursor", previous);
        answer.addProperty("previous_cursor_str", Long.toString(previous));
        return answer;
    }

    private JsonArray messages(Map<String, String> p, Account viewer, Predicate<Message> filter) {
        int limit = (int) Math.min(longParam(p, "count", 20), 200);
        long sinceId = longParam(p, "since_id", 0);
        long maxId = longParam(p, "max_id", Long.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (int i = messages.size() - 1; i >= 0 && out.size() < limit; i--) {
            Message m = messages.get(i);
            if (m.id > sinceId && m.id <= maxId && filter.test(m)) {
                out.add(message(m, viewer));
            }
        }
        return out;
    }

    private JsonObject upload(Map<String, String> p) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(required(p, "media_data"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, 324, "Invalid media.");
        }
        String type = null;
        try {
            type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            // a byte array cannot fail to read
        }
        Media m = new Media(nextId++, bytes, type == null ? "image/jpeg" : type);
        media.put(m.id, m);
        JsonObject image = new JsonObject();
        image.addProperty("image_type", m.type);
        JsonObject answer = new JsonObject();
        answer.addProperty("media_id", m.id);
        answer.addProperty("media_id_string", Long.toString(m.id));
        answer.addProperty("size", bytes.length);
        // The expiry is only reported: stored media is never removed, whereas Twitter discards an
        // upload that is not attached within that time.
        answer.addProperty("expires_after_secs", 86400);
        answer.add("image", image);
        return answer;
    }

    private boolean isFollowing(Account follower, Account user) {
        for (long[] follow : follows) {
            if (follow[0] == follower.id && follow[1] == user.id) {
                return true;
            }
        }
        return false;
    }

    private static boolean mentions(String text, Account user) {
        Matcher m = MENTION.matcher(text);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(user.screenName)) {
                return true;
            }
        }
        return false;
    }

    private static Status original(Status s) {
        return s.retweetOf != null ? s.retweetOf : s;
    }

    private Status retweetBy(Status original, Account user) {
        for (Status s : statuses.values()) {
            if (s.retweetOf == original && s.author == user) {
                return s;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // JSON in v1.1's shape

    private JsonObject status(Status s, Account viewer, boolean withQuoted) {
        Status original = original(s);
        JsonObject o = new JsonObject();
        o.addProperty("created_at", DATE.format(Instant.ofEpochMilli(s.createdAt)));
        o.addProperty("id", s.id);
        o.addProperty("id_str", Long.toString(s.id));
        o.addProperty("text", s.text);
        o.addProperty("truncated", false);
        JsonObject entities = entities(s.text);
        if (!s.media.isEmpty()) {
            JsonArray all = new JsonArray();
            for (Media m : s.media) {
                all.add(media(m));
            }
            JsonArray first = new JsonArray();
            first.add(all.get(0));
            entities.add("media", first);
            JsonObject extended = new JsonObject();
            extended.add("media", all);
            o.add("extended_entities", extended);
        }
        o.add("entities", entities);
        if (s.replyToId != null) {
            o.addProperty("in_reply_to_status_id", s.replyToId);
            o.addProperty("in_reply_to_status_id_str", Long.toString(s.replyToId));
            o.addProperty("in_reply_to_user_id", s.replyToUser.id);
            o.addProperty("in_reply_to_user_id_str", Long.toString(s.replyToUser.id));
            o.addProperty("in_reply_to_screen_name", s.replyToUser.screenName);
        }
        o.add("user", user(s.author, viewer));
        if (s.retweetOf != null) {
            o.add("retweeted_status", status(s.retweetOf, viewer, true));
        }
        o.addProperty("is_quote_status", s.quotedId != null);
        if (s.quotedId != null) {
            o.addProperty("quoted_status_id", s.quotedId);
            o.addProperty("quoted_status_id_str", Long.toString(s.quotedId));
            if (withQuoted && statuses.containsKey(s.quotedId)) {
                o.add("quoted_status", status(statuses.get(s.quotedId), viewer, false));
            }
        }
        int retweets = 0;
        for (Status other : statuses.values()) {
            retweets += other.retweetOf == original ? 1 : 0;
        }
        o.addProperty("retweet_count", retweets);
        o.addProperty("favorite_count", original.favoritedBy.size());
        o.addProperty("favorited", original.favoritedBy.contains(viewer.id));
        o.addProperty("retweeted", retweetBy(original, viewer) != null);
        return o;
    }

    private JsonObject entities(String text) {
        JsonArray mentions = new JsonArray();
        Matcher m = MENTION.matcher(text);
        while (m.find()) {
            Account user = accounts.get(m.group(1).toLowerCase(Locale.ROOT));
            if (user != null) {
                JsonObject mention = new JsonObject();
                mention.addProperty("screen_name", user.screenName);
                mention.addProperty("name", user.screenName);
                mention.addProperty("id", user.id);
                mention.addProperty("id_str", Long.toString(user.id));
                mention.add("indices", indices(text, m.start(), m.end()));
                mentions.add(mention);
            }
        }
        JsonArray urls = new JsonArray();
        m = LINK.matcher(text);
        while (m.find()) {
            JsonObject url = new JsonObject();
            // Both fields carry the link exactly as it appears in the text. Twitter wraps links in
            // t.co, so there url is a t.co link and only expanded_url holds the original, and
            // display_url may be shortened.
            url.addProperty("url", m.group());
            url.addProperty("expanded_url", m.group());
            url.addProperty("display_url", m.group().replaceFirst("^https?://", ""));
            url.add("indices", indices(text, m.start(), m.end()));
            urls.add(url);
        }
        JsonObject entities = new JsonObject();
        entities.add("urls", urls);
        entities.add("user_mentions", mentions);
        return entities;
    }

    private static JsonArray indices(String text, int start, int end) {
        JsonArray indices = new JsonArray();
        indices.add(text.codePointCount(0, start));
        indices.add(text.codePointCount(0, end));
        return indices;
    }

    private JsonObject media(Media m) {
        String url = getBaseUrl() + "/media/" + m.id + "." + m.type.substring(m.type.indexOf('/') + 1).replace("jpeg", "jpg");
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("id_str", Long.toString(m.id));
        o.addProperty("media_url", url);
        o.addProperty("media_url_https", url);
        o.addProperty("url", url);
        o.addProperty("display_url", url.replaceFirst("^https?://", ""));
        o.addProperty("expanded_url", url);
        // Every attachment is reported as a photo with no video_info, even when the bytes are a
        // GIF or a video. Twitter gives such media the type animated_gif or video, with variant
        // URLs.
        o.addProperty("type", "photo");
        o.add("indices", new JsonArray());
        return o;
    }

    private JsonObject user(Account a, Account viewer) {
        int followers = 0;
        int friends = 0;
        for (long[] follow : follows) {
            followers += follow[1] == a.id ? 1 : 0;
            friends += follow[0] == a.id ? 1 : 0;
        }
        int count = 0;
        for (Status s : statuses.values()) {
            count += s.author == a ? 1 : 0;
        }
        JsonObject urls = new JsonObject();
        urls.add("urls", new JsonArray());
        JsonObject entities = new JsonObject();
        entities.add("description", urls);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("id_str", Long.toString(a.id));
        o.addProperty("name", a.screenName);
        o.addProperty("screen_name", a.screenName);
        o.addProperty("location", "");
        o.addProperty("description", "");
        o.add("entities", entities);
        // Protected, verified, follow_request_sent and notifications are always false here, and
        // location and description are always empty, whatever the account.
        o.addProperty("protected", false);
        o.addProperty("followers_count", followers);
        o.addProperty("friends_count", friends);
        o.addProperty("statuses_count", count);
        o.addProperty("created_at", DATE.format(Instant.ofEpochMilli(a.createdAt)));
        o.addProperty("verified", false);
        // No avatar is stored: the URL stays on this server, which answers it with 404.
        o.addProperty("profile_image_url", getBaseUrl() + "/media/0.png");
        o.addProperty("profile_image_url_https", getBaseUrl() + "/media/0.png");
        o.addProperty("following", isFollowing(viewer, a));
        o.addProperty("follow_request_sent", false);
        o.addProperty("notifications", false);
        return o;
    }

    private JsonObject message(Message m, Account viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("id_str", Long.toString(m.id));
        o.addProperty("text", m.text);
        o.addProperty("created_at", DATE.format(Instant.ofEpochMilli(m.createdAt)));
        o.add("entities", entities(m.text));
        o.add("sender", user(m.sender, viewer));
        o.addProperty("sender_id", m.sender.id);
        o.addProperty("sender_id_str", Long.toString(m.sender.id));
        o.addProperty("sender_screen_name", m.sender.screenName);
        o.add("recipient", user(m.recipient, viewer));
        o.addProperty("recipient_id", m.recipient.id);
        o.addProperty("recipient_id_str", Long.toString(m.recipient.id));
        o.addProperty("recipient_screen_name", m.recipient.screenName);
        return o;
    }

    private static JsonObject errors(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray list = new JsonArray();
        list.add(error);
        JsonObject answer = new JsonObject();
        answer.add("errors", list);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // Records

    private static final class ApiError extends RuntimeException {
        final int httpStatus;
        final int code;

        ApiError(int httpStatus, int code, String message) {
            super(message);
            this.httpStatus = httpStatus;
            this.code = code;
        }
    }

    private static final class Account {
        final long id;
        final String screenName;
        final long createdAt = System.currentTimeMillis();

        Account(long id, String screenName) {
            this.id = id;
            this.screenName = screenName;
        }
    }

    private static final class Status {
        final long id;
        final Account author;
        final String text;
        final long createdAt = System.currentTimeMillis();
        final List<Media> media = new ArrayList<>();
        final Set<Long> favoritedBy = new LinkedHashSet<>();
        Long replyToId;
        Account replyToUser;
        Status retweetOf;
        Long quotedId;

        Status(long id, Account author, String text) {
            this.id = id;
            this.author = author;
            this.text = text;
        }
    }

    private static final class Message {
        final long id;
        final Account sender;
        final Account recipient;
        final String text;
        final long createdAt = System.currentTimeMillis();

        Message(long id, Account sender, Account recipient, String text) {
            this.id = id;
            this.sender = sender;
            this.recipient = recipient;
            this.text = text;
        }
    }

    private static final class Media {
        final long id;
        final byte[] bytes;
        final String type;

        Media(long id, byte[] bytes, String type) {
            this.id = id;
            this.bytes = bytes;
            this.type = type;
        }
    }
}
