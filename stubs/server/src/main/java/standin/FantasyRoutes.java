// The stand-in server for the app's backend, which can't be had: fantasy providers, provider sign-in
// (CBS/ESPN login, Yahoo OAuth redirect), provider rosters, importing teams, manual teams (and the players to pick them from) and player
// stats, from data/fantasy.json and the users' state.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import standin.Store.FantasyTeam;
import standin.Store.User;

final class FantasyRoutes {
    private static final String[] COLORS = {"3949ab", "00897b", "f4511e", "8e24aa", "43a047", "fb8c00", "546e7a"};
    private final Store s;

    FantasyRoutes(Store s) { this.s = s; }

    void register(Router r) {
        r.add("GET", "/FantasyMobile/getListFeed", q -> providers())
         .add("GET", "/FantasyMobile/userExists", this::userExists)
         .add("POST", "/FantasyMobile/login", this::login)
         .add("GET", "/FantasyMobile/yahooLogin", this::yahooLogin)                        // the page the WebView opens ...
         .add("GET", "/FantasyMobile/yahooCallback", this::yahooCallback)                  // ... redirects here
         .add("POST", "/FantasyMobile/listPlayers", this::listPlayers)
         .add("POST", "/FantasyMobile/import", this::importTeams)
         .add("POST", "/FantasyMobile/playerStats", this::playerStats)
         .add("POST", "/FantasyMobile/saveTeam", this::saveTeam)
         .add("POST", "/FantasyMobile/getPlayers", this::getPlayers)                       // the manual roster's players
         .add("POST", "/FantasyMobile/getTeams", this::getTeams);
    }

    private JsonArray sports() { return s.fantasy.getAsJsonArray("sports"); }

    private boolean knownSport(String id) {
        for (var e : sports()) if (Json.str(e.getAsJsonObject(), "id").equals(id)) return true;
        return false;
    }

    Object providers() {
        List<JsonObject> out = new ArrayList<>();
        for (var e : s.fantasy.getAsJsonArray("providers")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            List<JsonObject> sp = new ArrayList<>();
            sports().forEach(x -> sp.add(Json.obj("name", Json.str(x.getAsJsonObject(), "name"), "id", Json.str(x.getAsJsonObject(), "id"))));
            p.add("sports", Json.el(sp));
            out.add(p);
        }
        return Json.obj("success", true, "result", Json.obj("list", out));
    }

    /** The teams a user has at a provider for a sport, each marked "import" when already imported. */
    private List<JsonObject> providerTeams(User u, String feed, String sport) {
        List<JsonObject> out = new ArrayList<>();
        var leagues = s.fantasy.getAsJsonObject("leagues").getAsJsonArray(sport);
        if (leagues == null) return out;
        for (var e : leagues) {
            JsonObject l = e.getAsJsonObject();
            int n = 0;
            for (var nick : l.getAsJsonArray("teams")) {
                String leagueId = feed + "-" + Json.str(l, "leagueId"), teamId = leagueId + "-" + (++n);
                boolean imported = s.fantasyTeams.values().stream().anyMatch(f -> f.owner.equals(u.id) && teamId.equals(f.providerKey));
                out.add(Json.obj("leagueId", leagueId, "leagueName", Json.str(l, "leagueName"), "teamNickname", nick.getAsString(), "teamId", teamId,
                        "logoUrl", "http://static.sportsmanias.s3.amazonaws.com/img/teams/fantasy/" + teamId + "_logo_m.png", "feed", feed, "import", imported));
            }
        }
        return out;
    }

    private static JsonObject answer(boolean success, int error, String message, List<JsonObject> list) {
        return Json.obj("success", success, "error", error, "message", message, "result", Json.obj("list", list));
    }

    private JsonObject teamsOf(User u, String feed, String sport) {
        if (u == null) return answer(false, 1002, "Unknown user.", List.of());
        if (!knownSport(sport)) return answer(false, 1002, "Unknown sport " + sport + ".", List.of());
        if (!u.fantasyLogins.containsKey(feed)) return answer(false, 1001, "Please sign in to " + feed + ".", List.of());
        return answer(true, 0, "", providerTeams(u, feed, sport));
    }

    // /userExists/{feed}/{userId}/{sportId}
    Object userExists(Router.Req r) { return teamsOf(s.user(r.arg(1)), r.arg(0), r.arg(2)); }

    /** JSON {login, password, sport, feed, userId}. */
    Object login(Router.Req r) {
        JsonObject b = r.json();
        User u = s.user(Json.str(b, "userId"));
        String feed = Json.str(b, "feed");
        if (u == null) return answer(false, 1, "Unknown user.", List.of());
        // Any non-blank login and password is accepted, and only the login is kept as the user's
        // sign-in for the feed; nothing checks the credentials with CBS or ESPN, as a real
        // provider sign-in would.
        if (Json.str(b, "login").isBlank() || Json.str(b, "password").isBlank()) return answer(false, 1, "Invalid login or password.", List.of());
        u.fantasyLogins.put(feed, Json.str(b, "login"));
        return teamsOf(u, feed, Json.str(b, "sport"));
    }

    // {urlLogin}/{userId}/{sportId}?language=en-us&response_type=code -> the callback the app intercepts
    Object yahooLogin(Router.Req r) {
        // The redirect goes straight to the callback with a random code, so no Yahoo sign-in page
        // is ever shown; in Yahoo's real OAuth flow the user signs in at Yahoo before it redirects
        // back with a code.
        return Router.Res.redirect("https://www.fantasy-app.example/FantasyMobile/yahooCallback/" + r.arg(0) + "/" + r.arg(1) + "?code=" + UUID.randomUUID());
    }

    Object yahooCallback(Router.Req r) {
        User u = s.user(r.arg(0));
        if (u != null && !r.q("code").isBlank()) u.fantasyLogins.put("yahoo", "yahoo:" + r.q("code"));
        return teamsOf(u, "yahoo", r.arg(1));
    }

    /** A provider team's roster: one player of the pool per position, picked by the team id. */
    private List<JsonObject> roster(String sport, String teamId) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray pool = s.fantasy.getAsJsonObject("players").getAsJsonArray(sport);
        int positions = s.fantasy.getAsJsonObject("positions").getAsJsonArray(sport).size();
        for (int i = 0; i < positions; i++) {
            int pick = Math.floorMod((teamId + i).hashCode(), 2) == 0 ? i : i + positions;
            out.add(pool.get(Math.min(pick, pool.size() - 1)).getAsJsonObject());
        }
        return out;
    }

    /** Form fields feed, teamId, leagueId, userId, sport. */
    Object listPlayers(Router.Req r) {
        User u = s.user(r.param("userId"));
        String feed = r.param("feed"), sport = r.param("sport"), teamId = r.param("teamId");
        if (u == null || !u.fantasyLogins.containsKey(feed)) return Json.obj("error", "1", "message", "Please sign in to " + feed + " again.");
        boolean known = providerTeams(u, feed, sport).stream().anyMatch(t -> Json.str(t, "teamId").equals(teamId));
        if (!known) return Json.obj("error", "1", "message", "This team was not found at " + feed + ".");
        return Json.obj("error", "0", "message", "", "result", Json.obj("list", roster(sport, teamId)));
    }

    private FantasyTeam newTeam(User u, String name, String leagueName, String sport, String feed) {
        FantasyTeam f = new FantasyTeam();
        f.id = s.newId();
        f.owner = u.id;
        f.name = name;
        f.leagueName = leagueName;
        f.sport = sport;
        f.feed = feed;
        f.color = COLORS[Math.floorMod(name.hashCode(), COLORS.length)];
        s.fantasyTeams.put(f.id, f);
        u.teams.add(f.id);
        return f;
    }

    /** JSON {teams:[{teamId?, leagueId, feed, sport}], userId}. */
    Object importTeams(Router.Req r) {
        JsonObject b = r.json();
        User u = s.user(Json.str(b, "userId"));
        if (u == null) return Json.obj("success", false, "message", "Unknown user.");
        List<JsonObject> out = new ArrayList<>();
        for (var e : b.getAsJsonArray("teams")) {
            JsonObject t = e.getAsJsonObject();
            String feed = Json.str(t, "feed"), sport = Json.str(t, "sport"), teamId = Json.str(t, "teamId"), leagueId = Json.str(t, "leagueId");
            if (!u.fantasyLogins.containsKey(feed)) return Json.obj("success", false, "message", "Please sign in to " + feed + " again.");
            JsonObject pt = providerTeams(u, feed, sport).stream()
                    .filter(x -> teamId.isEmpty() ? Json.str(x, "leagueId").equals(leagueId) : Json.str(x, "teamId").equals(teamId)).findFirst().orElse(null);
            if (pt == null) return Json.obj("success", false, "message", "This team was not found at " + feed + ".");
            String key = Json.str(pt, "teamId");
            FantasyTeam f = s.fantasyTeams.values().stream().filter(x -> x.owner.equals(u.id) && key.equals(x.providerKey)).findFirst().orElse(null);
            if (f == null) {
                f = newTeam(u, Json.str(pt, "teamNickname"), Json.str(pt, "leagueName"), sport, feed);
                f.providerKey = key;
                for (JsonObject p : roster(sport, key)) f.players.add(Json.str(p, "id"));
            }
            u.teams.add(f.id);
            out.add(s.fantasyJson(f));
        }
        return Json.obj("success", !out.isEmpty(), "result", Json.obj("teams", out));
    }

    int currentWeek() {
        long seasonStart = s.t0 + s.fantasy.get("seasonStartDays").getAsLong() * 86400;
        return (int) Math.max(1, (s.now() - seasonStart) / (7 * 86400) + 1);
    }

    /**
     * JSON {teamId, userId, week (once the user picks one; 0 = the season's totals)}: a table of the team's
     * players for that week (else the current one), one row each, as many cells as headers.
     */
    Object playerStats(Router.Req r) {
        JsonObject b = r.json();
        FantasyTeam f = s.fantasyTeams.get(Json.str(b, "teamId"));
        int week = b.has("week") ? Integer.parseInt(Json.str(b, "week")) : currentWeek();
        if (f == null || !f.owner.equals(Json.str(b, "userId"))) return Json.obj("success", false, "result", Json.obj("currentWeek", week, "list", List.of()));
        List<String> labels = new ArrayList<>();
        s.fantasy.getAsJsonObject("statHeaders").getAsJsonArray(f.sport).forEach(e -> labels.add(e.getAsString()));
        List<JsonObject> headers = new ArrayList<>(List.of(Json.obj("label1", "PLAYER", "sortable", false)));
        labels.forEach(l -> headers.add(Json.obj("label1", l, "sortable", true)));
        List<List<JsonObject>> body = new ArrayList<>();
        for (String id : f.players) {
            JsonObject p = s.player(f.sport, id);
            List<JsonObject> row = new ArrayList<>();
            row.add(p == null ? Json.obj("label1", id) : Json.obj("label1", Json.str(p, "firstName") + " " + Json.str(p, "lastName"),
                    "label2", Json.str(p, "posAbbrev") + " - " + Json.str(p, "teamAbbrev")));
            for (String l : labels) row.add(Json.obj("label1", String.valueOf(figure(id, l, week))));
            body.add(row);
        }
        return Json.obj("success", true, "result", Json.obj("currentWeek", week, "list", List.of(Json.obj("headers", headers, "body", body))));
    }

    /** A player's figure under a header in a week (none in a week not played yet); week 0 sums the weeks played. */
    private int figure(String playerId, String label, int week) {
        if (week == 0) {
            int sum = 0;
            for (int w = 1; w <= currentWeek(); w++) sum += figure(playerId, label, w);
            return sum;
        }
        // Figures are not real statistics: each is a hash of player id, week and header folded
        // into 0 to 119, so the same player, week and header always give the same number.
        return week > currentWeek() ? 0 : Math.floorMod((playerId + week + label).hashCode(), 120);
    }

    /** JSON {team_id (edit), action add|edit, userId, feed_id, team_name, league_name, players:[ids], sport}. */
    Object saveTeam(Router.Req r) {
        JsonObject b = r.json();
        User u = s.user(Json.str(b, "userId"));
        if (u == null) return Json.obj("success", false, "message", "Unknown user.");
        String name = Json.str(b, "team_name").trim(), league = Json.str(b, "league_name").trim(), sport = Json.str(b, "sport");
        if (name.isEmpty() || league.isEmpty()) return Json.obj("success", false, "message", "Please name your team and its league.");
        List<String> players = new ArrayList<>();
        if (b.has("players")) b.getAsJsonArray("players").forEach(e -> players.add(e.getAsString()));
        FantasyTeam f;
        if (Json.str(b, "action").equals("edit")) {
            f = s.fantasyTeams.get(Json.str(b, "team_id"));
            if (f == null || !f.owner.equals(u.id) || !f.manual) return Json.obj("success", false, "message", "This team can't be edited.");
            f.name = name;
            f.leagueName = league;
        } else {
            if (!knownSport(sport)) return Json.obj("success", false, "message", "Unknown sport " + sport + ".");
            f = newTeam(u, name, league, sport, Json.str(b, "feed_id"));
            f.manual = true;
        }
        f.players = players;
        return Json.obj("success", true, "result", Json.obj("teams", List.of(s.fantasyJson(f))));
    }

    /**
     * The players of a sport to pick a manual roster from (FantasyManualPlayersActivity): JSON {userId, sport,
     * team_id (edit only)} -> {success, result:{list:[{_id, name, team, primaryPosition, ranking:[{position, rank}],
     * selected}]}}, ranked overall ("ALL") and at the player's position; the edited team's players come selected.
     */
    Object getPlayers(Router.Req r) {
        JsonObject b = r.json();
        User u = s.user(Json.str(b, "userId"));
        String sport = Json.str(b, "sport"), teamId = Json.str(b, "team_id");
        if (u == null) return Json.obj("success", false, "message", "Unknown user.");
        if (!knownSport(sport)) return Json.obj("success", false, "message", "Unknown sport " + sport + ".");
        FantasyTeam f = teamId.isEmpty() ? null : s.fantasyTeams.get(teamId);
        if (!teamId.isEmpty() && (f == null || !f.owner.equals(u.id) || !f.manual)) return Json.obj("success", false, "message", "This team can't be edited.");
        java.util.Map<String, Integer> atPosition = new java.util.HashMap<>();
        List<JsonObject> out = new ArrayList<>();
        for (var e : s.fantasy.getAsJsonObject("players").getAsJsonArray(sport)) {
            JsonObject p = e.getAsJsonObject();
            String id = Json.str(p, "id"), pos = Json.str(p, "posAbbrev");
            int rankAtPosition = atPosition.merge(pos, 1, Integer::sum);
            out.add(Json.obj("_id", id, "name", Json.str(p, "firstName") + " " + Json.str(p, "lastName"), "team", Json.str(p, "teamAbbrev"),
                    "primaryPosition", pos, "ranking", List.of(Json.obj("position", "ALL", "rank", p.get("rank").getAsInt()),
                            Json.obj("position", pos, "rank", rankAtPosition)), "selected", f != null && f.players.contains(id)));
        }
        return Json.obj("success", true, "result", Json.obj("list", out));
    }

    // POST /getTeams/1.0/{userId}
    Object getTeams(Router.Req r) {
        User u = s.user(r.arg(1));
        if (u == null) return Json.obj("success", false, "message", "Unknown user.", "result", Json.obj("list", List.of()));
        List<JsonObject> out = new ArrayList<>();
        for (FantasyTeam f : s.fantasyTeams.values()) {
            if (!f.owner.equals(u.id) || !f.manual || !u.teams.contains(f.id)) continue;
            out.add(Json.obj("teamId", f.id, "teamNickname", f.name, "leagueName", f.leagueName, "sportId", f.sport,
                    "logoUrl", "http://static.sportsmanias.s3.amazonaws.com/img/teams/fantasy/" + f.id + "_logo_m.png"));
        }
        return Json.obj("success", true, "result", Json.obj("list", out));
    }
}
