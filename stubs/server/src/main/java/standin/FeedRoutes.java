// The stand-in server for the app's backend, which can't be had: the feeds (tweets, articles, videos, rumors)
// of a team or of the user's teams, paged by the times and ids the app sends (paging and counts
// also at the paths AppGlobalSettings builds), breaking news and the deep-link map.
package standin;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.Set;
import standin.Store.Item;
import standin.Store.Rumor;

final class FeedRoutes {
    private static final int PAGE = 10;
    private final Store s;
    private final ScoreRoutes scores;

    FeedRoutes(Store s, ScoreRoutes scores) { this.s = s; this.scores = scores; }

    void register(Router r) {
        r.add("GET", "/AppUser/check_tabs_teams_user", this::tabs)
         .add("GET", "/AppUser/tweets_feed_load_first", this::first)
         .add("GET", "/AppUser/tweets_feed_load_page", this::loadMore)
         .add("GET", "/AppUser/tweets_feed_load_news", this::loadNews)
         .add("GET", "/AppUser/tweets_feed_count_news", q -> countNews(q, q.arg(3), q.arg(4))) // ARTICLES, VIEW ALL, VIDEOS
         .add("GET", "/AppUser/rumors_feed_count_news", q -> countNews(q, "rumors", q.arg(3))) // RUMORS
         .add("GET", "/AppUser/rumors_feed_load_page", this::rumorsPage)
         .add("GET", "/AppUser/rumors_feed_load_news", this::rumorsNews)
         .add("GET", "/AppUser/tweets_feed_load_team", this::teamFeed)
         .add("GET", "/AppTeam/get_schedule_matchup_load_page", this::matchupPage)
         .add("GET", "/AppTeam/get_schedule_matchup_load_news", this::matchupNews)
         .add("GET", "/AppTeam/get_schedule_matchup_count_news", this::matchupCount)
         .add("GET", "/AppUser/breaking_new_feed", this::breaking)
         .add("GET", "/AppMobile/map_url", this::mapUrl);
    }

    private List<JsonObject> json(List<Item> l) { return l.stream().map(s::itemJson).toList(); }
    private List<JsonObject> rumorJson(List<Rumor> l) { return l.stream().map(s::rumorJson).toList(); }

    /** The team ids a call covers, or null when the user ("-1") or the team (catalogue or fantasy) is unknown. */
    private Set<String> scope(String userId, String teamId) {
        if ("-1".equals(teamId) ? s.user(userId) == null : !s.teams.containsKey(teamId) && !s.fantasyTeams.containsKey(teamId)) return null;
        return s.teamScope(userId, teamId);
    }

    Object tabs(Router.Req r) {
        Set<String> sc = scope(r.arg(1), r.arg(2));
        if (sc == null) return Json.err("Unknown team");
        return Json.ok("feed_article", !s.items(sc, "articles").isEmpty(), "feed_tweet", !s.items(sc, "tweets").isEmpty(),
                "feed_video", !s.items(sc, "videos").isEmpty(), "feed_rumor", !s.rumors(sc).isEmpty(),
                "feed_schedule", !scores.gamesOf(sc).isEmpty(), "feed_standing", !scores.gamesOf(sc).isEmpty());
    }

    Object first(Router.Req r) {
        Set<String> sc = scope(r.arg(1), r.arg(2));
        if (sc == null) return Json.err("-1".equals(r.arg(2)) ? "Unknown user" : "Unknown team");
        var m = scores.lastAndNext(sc);
        return Json.ok("feed", json(head(s.items(sc, "articles"))), "tweets", json(head(s.items(sc, "tweets"))),
                "videos", json(head(s.items(sc, "videos"))), "rumors", rumorJson(head(s.rumors(sc))),
                "lastSchedule", m.get("lastSchedule"), "nextSchedule", m.get("nextSchedule"), "reporters", s.reporters(sc));
    }

    private static <T> List<T> head(List<T> l) { return l.subList(0, Math.min(PAGE, l.size())); }

    /** /tweets_feed_load_page/1.5/{userId}/{teamId}/{type}/{lastCreatedAt}/{count}/{lastId}: items older than the oldest the app holds. */
    Object loadMore(Router.Req r) {
        Set<String> sc = scope(r.arg(1), r.arg(2));
        if (sc == null) return Json.err("Unknown team");
        String kind = r.arg(3);
        List<Item> l = Store.older(s.items(sc, kind), s::created, i -> i.id, Store.num(r.arg(4), -1), r.arg(6), (int) Store.num(r.arg(5), PAGE));
        return Json.ok(kind.equals("videos") ? "videos" : "tweets", json(l));
    }

    /** /tweets_feed_load_news/1.5/{userId}/{teamId}/{type}/{firstCreatedAt}: items newer than the newest the app holds. */
    Object loadNews(Router.Req r) {
        Set<String> sc = scope(r.arg(1), r.arg(2));
        if (sc == null) return Json.err("Unknown team");
        String kind = r.arg(3);
        List<Item> l = Store.newer(s.items(sc, kind), s::created, Store.num(r.arg(4), Long.MAX_VALUE), PAGE);
        return Json.ok(kind.equals("videos") ? "videos" : "tweets", json(l));
    }

    /** /{tweets|rumors}_feed_count_news/{ver}/{userId}/{teamId}[/{type}]/{lastTime}: how many items are newer than lastTime. */
    Object countNews(Router.Req r, String kind, String lastTime) {
        Set<String> sc = scope(r.arg(1), r.arg(2));
        if (sc == null) return Json.err("Unknown team");
        long t = Store.num(lastTime, Long.MAX_VALUE);
        long n = kind.equals("rumors") ? s.rumors(sc).stream().filter(x -> s.published(x) > t).count()
                : s.items(sc, kind).stream().filter(x -> s.created(x) > t).count();
        return Json.ok("count", (int) n);
    }

    // /rumors_feed_load_page/1.1/{userId}/{teamId}/{lastPublished}/{count}/false/{lastId}
    Object rumorsPage(Router.Req r) {
        Set<String> sc = scope(r.arg(1), r.arg(2));
        if (sc == null) return Json.err("Unknown team");
        int n = (int) Store.num(r.arg(4), PAGE);
        return Json.ok("rumors", rumorJson(Store.older(s.rumors(sc), s::published, x -> x.id, Store.num(r.arg(3), -1), r.arg(6), n)));
    }

    // /rumors_feed_load_news/1.0/{userId}/{teamId}/{firstPublished}
    Object rumorsNews(Router.Req r) {
        Set<String> sc = scope(r.arg(1), r.arg(2));
        if (sc == null) return Json.err("Unknown team");
        return Json.ok("rumors", rumorJson(Store.newer(s.rumors(sc), s::published, Store.num(r.arg(3), Long.MAX_VALUE), PAGE)));
    }

    // /tweets_feed_load_team/1.5/{userId}/{teamId}/{kind}/{count}
    Object teamFeed(Router.Req r) {
        Set<String> sc = scope(r.arg(1), r.arg(2));
        if (sc == null) return Json.err("Unknown team");
        List<Item> l = s.items(sc, r.arg(3));
        return Json.ok("tweets", json(l.subList(0, (int) Math.min(l.size(), Store.num(r.arg(4), PAGE)))));
    }

    private Set<String> pair(Router.Req r) {
        return s.teams.containsKey(r.arg(1)) && s.teams.containsKey(r.arg(2)) ? Set.of(r.arg(1), r.arg(2)) : null;
    }

    // /get_schedule_matchup_load_page/1.2/{home}/{away}/{lastCreatedAt}/{count}/{lastId}
    Object matchupPage(Router.Req r) {
        Set<String> sc = pair(r);
        if (sc == null) return Json.err("Unknown team");
        return Json.ok("feed", json(Store.older(s.items(sc, "tweets"), s::created, i -> i.id, Store.num(r.arg(3), -1), r.arg(5), (int) Store.num(r.arg(4), PAGE))));
    }

    // /get_schedule_matchup_load_news/1.2/{home}/{away}/1/{count}/{firstCreatedAt}
    Object matchupNews(Router.Req r) {
        Set<String> sc = pair(r);
        if (sc == null) return Json.err("Unknown team");
        return Json.ok("feed", json(Store.newer(s.items(sc, "tweets"), s::created, Store.num(r.arg(5), Long.MAX_VALUE), (int) Store.num(r.arg(4), PAGE))));
    }

    // /get_schedule_matchup_count_news/1.2/{home}/{away}/1/10/{lastTime}
    Object matchupCount(Router.Req r) {
        Set<String> sc = pair(r);
        if (sc == null) return Json.err("Unknown team");
        long t = Store.num(r.arg(5), Long.MAX_VALUE);
        return Json.ok("count", (int) s.items(sc, "tweets").stream().filter(x -> s.created(x) > t).count());
    }

    /** Raw org.json {"result":{"success":..., ...}}, all strings. */
    Object breaking(Router.Req r) {
        Item i = s.item(r.arg(1));
        if (i == null) return Json.obj("result", Json.obj("success", false));
        Store.Team t = s.teams.get(i.teamid);
        return Json.obj("result", Json.obj("success", true, "id_str", i.id, "url", s.itemJson(i).get("url"), "shareOnSite", "true",
                "shareurl", "news/" + i.id, "label1", t.label1, "label2", t.label2, "author", i.authorname, "title", i.title, "teamId", i.teamid));
    }

    /** A deep link's path to the screen it opens, by the prefixes of data/links.json. */
    Object mapUrl(Router.Req r) {
        String path = r.q("url");
        for (var e : s.links.getAsJsonArray("links")) {
            JsonObject link = e.getAsJsonObject();
            String prefix = Json.str(link, "prefix");
            if (!path.startsWith(prefix)) continue;
            String[] rest = path.substring(prefix.length()).replaceAll("^/", "").split("/");
            JsonObject res = resolve(Json.str(link, "view"), rest, Json.str(link, "team"));
            if (res != null) return Json.obj("success", true, "message", "", "result", res);
        }
        return Json.obj("success", false, "message", "No mapping for " + path, "result", new JsonObject());
    }

    private JsonObject resolve(String view, String[] rest, String team) {
        String id = rest.length > 0 ? rest[0] : "";
        switch (view) {
            case "news" -> {
                Item i = s.item(id);
                return i == null ? null : Json.obj("view", "news", "id", i.id, "teamId", i.teamid, "title", i.title, "author", i.authorname,
                        "url", s.itemJson(i).get("url"), "shareOnSite", "true", "shareurl", "news/" + i.id);
            }
            case "rumors" -> {
                Rumor x = s.rumor(id);
                if (x == null) return null;
                JsonObject j = s.rumorJson(x);
                return Json.obj("view", "rumors", "id", x.id, "teamId", x.teamId, "leagueId", x.leagueId, "strLink", j.get("strLink"),
                        "shareonsite", x.shareonsite, "strLinkExternal", j.get("strLinkExternal"));
            }
            case "headtohead" -> {
                Store.Game g = s.games.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
                return g == null ? null : Json.obj("view", "headtohead", "teamId", g.home, "hometeamId", g.home, "awayteamId", g.away);
            }
            default -> {
                // /myteams/{view} (team "-1") or /team/{alias or id}/{view}
                int v = team.isEmpty() ? 1 : 0;
                if (team.isEmpty()) team = s.teams.values().stream().filter(t -> t.alias.equalsIgnoreCase(id) || t.id.equals(id)).map(t -> t.id).findFirst().orElse("");
                if (team.isEmpty()) return null;
                String screen = rest.length > v && !rest[v].isEmpty() ? rest[v].toLowerCase() : "viewall";
                boolean known = false;
                for (var x : s.links.getAsJsonArray("views")) known |= x.getAsString().equals(screen);
                return known ? Json.obj("view", screen, "team", team) : null;
            }
        }
    }
}
