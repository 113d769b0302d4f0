// The stand-in server for the app's backend, which can't be had: the few Twitter REST calls the app makes
// (api.twitter.com: follow, friendship lookup, user show, retweet, favorite, reply). The account is the
// OAuth token of the request; the known Twitter users are the data's reporters and tweet authors.
package standin;

import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import standin.Router.Res;
import standin.Store.TwitterAccount;

final class TwitterRoutes {
    private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
    private final Store s;
    private long nextId = 9200000000000000000L;

    TwitterRoutes(Store s) { this.s = s; }

    void register(Router r) {
        r.add("POST", "/1.1/friendships/create", this::follow)
         .add("GET", "/1.1/friendships/lookup", this::lookup)
         .add("GET", "/1.1/users/show", this::show)
         .add("POST", "/1.1/statuses/retweet", this::retweet)
         .add("POST", "/1.1/favorites/create", this::favorite)
         .add("POST", "/1.1/statuses/update", this::update);
    }

    private static Res error(int status, int code, String message) {
        return Res.json(status, Json.obj("errors", List.of(Json.obj("code", code, "message", message))));
    }

    /**
     * Only the oauth_token value is read and the signature is never checked, so any credentials
     * pass, and a request without one falls into a shared "anonymous" account; Twitter rejects
     * requests lacking valid OAuth credentials.
     */
    private String token(Router.Req r) {
        Matcher m = TOKEN.matcher(String.valueOf(r.headers.getFirst("Authorization")));
        return m.find() ? m.group(1) : "anonymous";
    }

    /**
     * Ids are a hash of the lowercased screen name plus a constant, not the account ids Twitter
     * stores.
     */
    private static long idOf(String screenName) { return 700000000L + Math.floorMod(screenName.toLowerCase(Locale.ROOT).hashCode(), 100000000); }

    /** A known Twitter user by screen name (reporters, tweet authors), or null. */
    private JsonObject user(String screenName) {
        for (Store.Team t : s.teams.values())
            for (Store.Source src : t.sources)
                if (src.twitterHandle.substring(1).equalsIgnoreCase(screenName)) return userJson(src.twitterHandle.substring(1), src.strName);
        for (Store.Item i : s.feed) if (i.type.equals("tweet") && i.authoracc.equalsIgnoreCase(screenName)) return userJson(i.authoracc, i.authorname);
        return null;
    }

    private static JsonObject userJson(String screenName, String name) {
        long id = idOf(screenName);
        return Json.obj("id", id, "id_str", String.valueOf(id), "name", name, "screen_name", screenName);
    }

    private JsonObject me(String token) { return userJson("fan_" + Integer.toHexString(token.hashCode()), "Sportsmanias fan"); }

    /** A tweet by id: the data's tweets (once out) and the replies made here. */
    private JsonObject tweet(String id) {
        for (Store.Item i : s.feed)
            if (i.type.equals("tweet") && i.tweetid.equals(id) && s.created(i) <= s.now())
                return Json.obj("id", Long.parseLong(id), "id_str", id, "text", i.text, "created_at", DATE.format(Instant.ofEpochSecond(s.created(i)).atOffset(ZoneOffset.UTC)),
                        "user", userJson(i.authoracc, i.authorname));
        for (TwitterAccount a : s.twitter.values()) for (JsonObject t : a.replies) if (Json.str(t, "id_str").equals(id)) return t.deepCopy();
        return null;
    }

    private JsonObject marked(JsonObject tweet, TwitterAccount a) {
        tweet.addProperty("favorited", a.favorites.contains(Json.str(tweet, "id_str")));
        tweet.addProperty("retweeted", a.retweets.contains(Json.str(tweet, "id_str")));
        return tweet;
    }

    Object follow(Router.Req r) {
        JsonObject u = user(r.param("screen_name"));
        if (u == null) return error(404, 50, "User not found.");
        s.twitterAccount(token(r)).follows.add(Json.str(u, "screen_name").toLowerCase(Locale.ROOT));
        u.addProperty("following", true);
        return u;
    }

    Object lookup(Router.Req r) {
        TwitterAccount a = s.twitterAccount(token(r));
        List<JsonObject> out = new ArrayList<>();
        for (String name : r.param("screen_name").split(",")) {
            JsonObject u = name.isBlank() ? null : user(name.trim());
            if (u == null) continue;
            boolean f = a.follows.contains(Json.str(u, "screen_name").toLowerCase(Locale.ROOT));
            // Only "following" or "none" is reported, while Twitter's connections can also hold
            // other states such as "followed_by".
            u.add("connections", Json.el(List.of(f ? "following" : "none")));
            out.add(u);
        }
        return Json.el(out);
    }

    Object show(Router.Req r) {
        for (Store.Team t : s.teams.values())
            for (Store.Source src : t.sources)
                if (String.valueOf(idOf(src.twitterHandle.substring(1))).equals(r.param("user_id")) || src.twitterHandle.substring(1).equalsIgnoreCase(r.param("screen_name")))
                    return userJson(src.twitterHandle.substring(1), src.strName);
        JsonObject u = user(r.param("screen_name"));
        return u != null ? u : error(404, 50, "User not found.");
    }

    // POST /1.1/statuses/retweet/{id}.json
    Object retweet(Router.Req r) {
        TwitterAccount a = s.twitterAccount(token(r));
        String id = r.arg(0);
        JsonObject t = tweet(id);
        if (t == null) return error(404, 144, "No status found with that ID.");
        if (!a.retweets.add(id)) return error(403, 327, "You have already retweeted this Tweet.");
        long rid = ++nextId;
        return Json.obj("id", rid, "id_str", String.valueOf(rid), "text", "RT @" + Json.str(t.getAsJsonObject("user"), "screen_name") + ": " + Json.str(t, "text"),
                "created_at", DATE.format(Instant.now().atOffset(ZoneOffset.UTC)), "retweeted", true, "user", me(token(r)), "retweeted_status", marked(t, a));
    }

    Object favorite(Router.Req r) {
        TwitterAccount a = s.twitterAccount(token(r));
        String id = r.param("id");
        JsonObject t = tweet(id);
        if (t == null) return error(404, 144, "No status found with that ID.");
        if (!a.favorites.add(id)) return error(403, 139, "You have already favorited this status.");
        return marked(t, a);
    }

    Object update(Router.Req r) {
        TwitterAccount a = s.twitterAccount(token(r));
        String text = r.param("status"), replyTo = r.param("in_reply_to_status_id");
        if (text.isBlank()) return error(403, 170, "Missing required parameter: status.");
        // Code points are counted, while Twitter weighs text, counting each link at a fixed length
        // and many CJK characters as two.
        if (text.codePointCount(0, text.length()) > 280) return error(403, 186, "Tweet needs to be a bit shorter.");
        // Twitter refuses a status identical to a recent one from the same account; this stub
        // stores it again.
        long id = ++nextId;
        JsonObject t = Json.obj("id", id, "id_str", String.valueOf(id), "text", text, "created_at", DATE.format(Instant.now().atOffset(ZoneOffset.UTC)),
                "user", me(token(r)), "in_reply_to_status_id_str", replyTo.isEmpty() || tweet(replyTo) == null ? null : replyTo);
        a.replies.add(t);
        return marked(t.deepCopy(), a);
    }
}
