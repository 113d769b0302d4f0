// The stand-in server for the app's backend, which can't be had: the data files it serves (stubs/server/data)
// and the state it keeps in memory (users, their teams and settings, fantasy teams, Twitter actions).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

final class Store {
    // ---- data (read once from the data files) ----
    static final class League { String id, name, code, sport, color; }
    static final class Source { String id, strName, twitterHandle, publicationName; }
    static final class Player { String name, type; }
    static final class Team {
        String id, name, alias, color, leagueid, leaguename, leaguecode, conferenceid, conferencename, divisionid, divisionname, label1, label2;
        @SerializedName("short") String shortName;
        boolean suggested;
        List<Source> sources = List.of();
        List<Player> players = List.of();
    }
    static final class Game { String id, home, away; long start; int homeScore, awayScore; }
    static final class Item { String id, type, teamid, tweetid, title, text, authorname, authoracc, publication; long offset; }
    static final class Rumor { String id, teamId, leagueId, title, author, summary; long offset; boolean shareonsite; int visibilityTweet; }
    static final class Article { String id, game, kind, author, synopsis, body; }

    // ---- state ----
    static final class User {
        String id, email = "", password = "", first = "", last = "", username = "", provider, providerId = "", token = "", resetToken;
        final Set<String> teams = new LinkedHashSet<>();
        final Map<String, String> push = new LinkedHashMap<>();           // GCM registration id -> app version
        boolean notificationsOn = true, pushOn = true;
        final Map<String, Map<String, Boolean>> notifications = new HashMap<>(); // team id -> flag -> on
        final Map<String, String> fantasyLogins = new HashMap<>();      // provider feed -> login
    }
    static final class FantasyTeam {
        String id, owner, name, leagueName, sport, feed, providerKey, color;
        boolean manual;
        List<String> players = new ArrayList<>();
    }
    static final class TwitterAccount {
        final Set<String> follows = new LinkedHashSet<>(), favorites = new LinkedHashSet<>(), retweets = new LinkedHashSet<>();
        final List<JsonObject> replies = new ArrayList<>();
    }

    final long t0 = Instant.now().getEpochSecond();
    final String dbVersion, firstVersion;
    final List<JsonObject> changes;
    final Map<String, League> leagues = new LinkedHashMap<>();
    final Map<String, Team> teams = new LinkedHashMap<>();
    final JsonObject gameRules, fantasy, rankings, links, emojis;
    final List<Game> games;
    final List<Item> feed;
    final List<Rumor> rumors;
    final List<Article> articles;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, FantasyTeam> fantasyTeams = new LinkedHashMap<>();
    final Map<String, TwitterAccount> twitter = new HashMap<>();
    private long seq;

    Store(Path data) throws Exception {
        JsonObject t = Json.read(data.resolve("teams.json"));
        dbVersion = Json.str(t, "version");
        firstVersion = Json.str(t, "firstVersion");
        changes = Json.as(t.get("changes"), new TypeToken<List<JsonObject>>() {}.getType());
        for (League l : Json.<List<League>>as(t.get("leagues"), new TypeToken<List<League>>() {}.getType())) leagues.put(l.id, l);
        for (Team x : Json.<List<Team>>as(t.get("teams"), new TypeToken<List<Team>>() {}.getType())) teams.put(x.id, x);
        gameRules = Json.read(data.resolve("games.json"));
        games = Json.as(gameRules.get("games"), new TypeToken<List<Game>>() {}.getType());
        feed = Json.as(Json.read(data.resolve("feed.json")).get("items"), new TypeToken<List<Item>>() {}.getType());
        rumors = Json.as(Json.read(data.resolve("rumors.json")).get("items"), new TypeToken<List<Rumor>>() {}.getType());
        articles = Json.as(Json.read(data.resolve("recaps.json")).get("items"), new TypeToken<List<Article>>() {}.getType());
        fantasy = Json.read(data.resolve("fantasy.json"));
        rankings = Json.read(data.resolve("rankings.json"));
        links = Json.read(data.resolve("links.json"));
        emojis = Json.read(data.resolve("emojis.json"));
        for (var e : Json.read(data.resolve("users.json")).getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser("email");
            if (o.has("id")) { users.remove(u.id); u.id = Json.str(o, "id"); users.put(u.id, u); }
            u.email = Json.str(o, "email");
            u.password = Json.str(o, "password");
            u.first = Json.str(o, "first");
            u.last = Json.str(o, "last");
            u.username = u.email;
            o.getAsJsonArray("teams").forEach(x -> u.teams.add(x.getAsString()));
        }
    }

    long now() { return Instant.now().getEpochSecond(); }

    /** A fresh 24-hex id, like the backend's Mongo ids. */
    String newId() { return String.format("%08x%016x", t0, ++seq); }

    User newUser(String provider) {
        User u = new User();
        // The id comes from newId, whose first 8 hex digits are the server's start second, shared
        // by every id, and whose other 16 are a counter, while a MongoDB ObjectId begins with its
        // own creation time followed by random bytes and a counter.
        u.id = newId();
        u.provider = provider;
        users.put(u.id, u);
        return u;
    }

    /** The user an id names; the app sends the text "null" or "false" when it has none. */
    User user(String id) { return id == null ? null : users.get(id); }

    User userByEmail(String email) {
        return users.values().stream().filter(u -> !u.email.isEmpty() && u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    League league(Team t) { return leagues.get(t.leagueid); }
    String sport(Team t) { League l = league(t); return l == null ? "" : l.sport; }

    /** Team colour for images: catalogue team, fantasy team, or league. */
    String colorOf(String id) {
        if (teams.containsKey(id)) return teams.get(id).color;
        if (fantasyTeams.containsKey(id)) return fantasyTeams.get(id).color;
        if (leagues.containsKey(id)) return leagues.get(id).color;
        return null;
    }

    // ---- teams as the app's Team model reads them ----
    JsonObject teamJson(Team t) {
        return Json.obj("id", t.id, "name", t.name, "short", t.shortName, "alias", t.alias, "color", t.color, "status", true,
                "suggested", t.suggested, "leagueid", t.leagueid, "leaguename", t.leaguename, "leaguecode", t.leaguecode,
                "conferenceid", t.conferenceid, "conferencename", t.conferencename, "divisionid", t.divisionid,
                "divisionname", t.divisionname, "label1", t.label1, "label2", t.label2, "lastTweet", lastTweet(t.id));
    }

    String sportLeague(String sport) {
        for (var s : fantasy.getAsJsonArray("sports")) if (Json.str(s.getAsJsonObject(), "id").equals(sport)) return Json.str(s.getAsJsonObject(), "leagueId");
        return "";
    }

    /** A fantasy player of the sport's pool (data/fantasy.json), or null. */
    JsonObject player(String sport, String id) {
        for (var e : fantasy.getAsJsonObject("players").getAsJsonArray(sport)) if (Json.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    JsonObject fantasyJson(FantasyTeam f) {
        return Json.obj("id", f.id, "name", f.name, "short", f.name, "alias", f.name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT),
                "color", f.color, "status", true, "suggested", false, "leagueid", sportLeague(f.sport), "leaguename", f.leagueName,
                "leaguecode", "fantasy", "conferenceid", "", "conferencename", "", "divisionid", "", "divisionname", "",
                "label1", f.leagueName, "label2", f.name, "lastTweet", lastTweet(f.id), "sportId", f.sport, "isFantasyTeam", true, "isFantasyManual", f.manual);
    }

    String teamName(String id) {
        if (teams.containsKey(id)) return teams.get(id).name;
        return fantasyTeams.containsKey(id) ? fantasyTeams.get(id).name : "";
    }

    /** The catalogue teams a feed call covers: "-1" is the user's teams; a fantasy team's are those its players play for. */
    Set<String> teamScope(String userId, String teamId) {
        Set<String> s = new LinkedHashSet<>();
        FantasyTeam f = fantasyTeams.get(teamId);
        if (f != null) {
            for (String id : f.players) {
                String abbrev = Json.str(player(f.sport, id), "teamAbbrev");
                for (Team t : teams.values()) if (t.leagueid.equals(sportLeague(f.sport)) && t.alias.equals(abbrev)) s.add(t.id);
            }
            return s;
        }
        if (!"-1".equals(teamId)) { if (teams.containsKey(teamId)) s.add(teamId); return s; }
        User u = user(userId);
        if (u != null) for (String id : u.teams) if (teams.containsKey(id)) s.add(id);
        return s;
    }

    // ---- feed items (Feed), rumors (Rumor): visible once their time has come ----
    long created(Item i) { return t0 + i.offset; }
    long published(Rumor r) { return t0 + r.offset; }

    /** The time of the newest item of the team's VIEW ALL stream (a fantasy team's: its players' teams'), or 0. */
    long lastTweet(String teamId) {
        return items(teamScope(null, teamId), "tweets").stream().mapToLong(this::created).max().orElse(0);
    }

    /** "tweets" is the VIEW ALL stream (every kind), "articles" and "videos" one kind each. */
    List<Item> items(Set<String> scope, String kind) {
        long now = now();
        String type = kind.equals("articles") ? "article" : kind.equals("videos") ? "video" : null;
        return sorted(feed.stream().filter(i -> scope.contains(i.teamid) && created(i) <= now && (type == null || i.type.equals(type))).toList(), this::created, i -> i.id);
    }

    List<Rumor> rumors(Set<String> scope) {
        long now = now();
        return sorted(rumors.stream().filter(r -> scope.contains(r.teamId) && published(r) <= now).toList(), this::published, r -> r.id);
    }

    static <T> List<T> sorted(List<T> l, ToLongFunction<T> time, java.util.function.Function<T, String> id) {
        List<T> out = new ArrayList<>(l);
        out.sort(Comparator.comparingLong(time).thenComparing(id).reversed());
        return out;
    }

    /** The page after a cursor (time, id) of the oldest item the app holds; time -1 (or absent) is the first page. */
    static <T> List<T> older(List<T> newestFirst, ToLongFunction<T> time, java.util.function.Function<T, String> id, long c, String lastId, int n) {
        Predicate<T> after = x -> c < 0 || time.applyAsLong(x) < c || (time.applyAsLong(x) == c && id.apply(x).compareTo(lastId) < 0);
        return newestFirst.stream().filter(after).limit(n).toList();
    }

    /** Items newer than the newest the app holds: the n closest to it, newest first (no gap is left). */
    static <T> List<T> newer(List<T> newestFirst, ToLongFunction<T> time, long c, int n) {
        List<T> all = newestFirst.stream().filter(x -> time.applyAsLong(x) > c).toList();
        return all.subList(Math.max(0, all.size() - n), all.size());
    }

    static long num(String s, long dflt) {
        try { return Long.parseLong(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    static String shortDate(long epoch) {
        return ZonedDateTime.ofInstant(Instant.ofEpochSecond(epoch), ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("MMM d, yyyy h:mm a", Locale.US));
    }

    JsonObject itemJson(Item i) {
        Team t = teams.get(i.teamid);
        String url = i.type.equals("tweet") ? "https://twitter.com/" + i.authoracc + "/status/" + i.tweetid
                : "https://www.app-backend.example/" + (i.type.equals("video") ? "videos/" : "news/") + i.id;
        return Json.obj("id", i.id, "tweetid", i.tweetid, "created_at", created(i), "type", i.type, "title", i.title, "text", i.text,
                "author", i.authorname, "authoracc", i.authoracc, "authorimg", "http://static.media.example/img/authors/" + i.authoracc + ".png",
                "img", "http://static.media.example/img/feed/" + i.id + ".jpg", "publication", i.publication, "url", url, "linkurl", url,
                "shareurl", "https://www.app-backend.example/news/" + i.id, "teamid", i.teamid, "teamName", t == null ? "" : t.name,
                "featured", false, "fantasy", false);
    }

    JsonObject rumorJson(Rumor r) {
        return Json.obj("id", r.id, "strTitle", r.title, "strLink", "https://www.app-backend.example/rumors/" + r.id, "strAuthor", r.author,
                "strPublished", shortDate(published(r)), "published", published(r), "leagueId", r.leagueId, "teamId", r.teamId,
                "teamName", teamName(r.teamId), "strSummary", r.summary, "visibilityTweet", r.visibilityTweet, "shareonsite", r.shareonsite,
                "strLinkExternal", "https://www.news-site.example/rumors/" + r.id);
    }

    Item item(String id) { return feed.stream().filter(i -> i.id.equals(id) && created(i) <= now()).findFirst().orElse(null); }
    Rumor rumor(String id) { return rumors.stream().filter(r -> r.id.equals(id) && published(r) <= now()).findFirst().orElse(null); }

    /** Reporters panel: the sources of the teams in scope. */
    List<JsonObject> reporters(Set<String> scope) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : scope) out.add(Json.obj("teamId", id, "sources", teams.get(id).sources));
        return out;
    }

    TwitterAccount twitterAccount(String token) { return twitter.computeIfAbsent(token, k -> new TwitterAccount()); }
}
