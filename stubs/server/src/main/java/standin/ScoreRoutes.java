// The stand-in server for the app's backend, which can't be had: games, scores, schedules, standings,
// rankings, game and player stats, previews and recaps. A game's state comes
// from the clock: upcoming before its start, live for its sport's duration (scores growing toward the
// final ones in data/games.json), then complete.
package standin;

import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import standin.Store.Game;
import standin.Store.Team;

final class ScoreRoutes {
    private final Store s;

    ScoreRoutes(Store s) { this.s = s; }

    void register(Router r) {
        r.add("GET", "/AppUser/my_team_live_match", this::myTeamsLive)
         .add("GET", "/AppUser/team_live_match", this::teamLive)
         .add("GET", "/AppTeam/schedule", this::schedule)
         .add("GET", "/AppTeam/standings", this::standings)
         .add("GET", "/AppTeam/standings_college", this::rankings)
         .add("GET", "/AppUser/schedule_myteams", this::scheduleMyTeams)
         .add("GET", "/AppUser/schedule_nfl", q -> scheduleLeague("nfl"))
         .add("GET", "/AppUser/schedule_nba", q -> scheduleLeague("nba"))
         .add("GET", "/AppUser/schedule_mlb", q -> scheduleLeague("mlb"))
         .add("GET", "/AppTeam/get_schedule_stats", this::scheduleStats)
         .add("GET", "/AppTeam/get_schedule_articles", this::articles)
         .add("GET", "/AppTeam/get_schedule_status", this::status);
    }

    // ---- the clock of a game ----
    String sport(Game g) { return s.sport(s.teams.get(g.home)); }
    long start(Game g) { return s.t0 + g.start; }
    long duration(Game g) { return s.gameRules.getAsJsonObject("durations").get(sport(g)).getAsLong(); }
    boolean upcoming(Game g) { return s.now() < start(g); }
    boolean complete(Game g) { return s.now() >= start(g) + duration(g); }
    boolean live(Game g) { return !upcoming(g) && !complete(g); }
    double progress(Game g) { return Math.max(0, Math.min(1, (s.now() - start(g)) / (double) duration(g))); }

    int score(Game g, boolean home) {
        int fin = home ? g.homeScore : g.awayScore;
        return complete(g) ? fin : (int) Math.floor(fin * progress(g));
    }

    private List<String> periods(Game g) {
        List<String> p = new ArrayList<>();
        s.gameRules.getAsJsonObject("periods").getAsJsonArray(sport(g)).forEach(e -> p.add(e.getAsString()));
        return p;
    }

    private int periodIndex(Game g) { int n = periods(g).size(); return Math.min(n - 1, (int) (progress(g) * n)); }

    String period(Game g) { return live(g) ? periods(g).get(periodIndex(g)) : ""; }

    String clock(Game g) {
        int minutes = s.gameRules.getAsJsonObject("periodMinutes").get(sport(g)).getAsInt();
        if (!live(g) || minutes == 0) return "";
        int n = periods(g).size();
        double inPeriod = progress(g) * n - periodIndex(g);
        long left = Math.round((1 - inPeriod) * minutes * 60);
        return String.format("%d:%02d", left / 60, left % 60);
    }

    /** {won, lost, drawn, points for, points against} over the team's completed games. */
    int[] record(String teamId) {
        int[] r = new int[5];
        for (Game g : s.games) {
            if (!complete(g) || !(g.home.equals(teamId) || g.away.equals(teamId))) continue;
            boolean home = g.home.equals(teamId);
            int us = home ? g.homeScore : g.awayScore, them = home ? g.awayScore : g.homeScore;
            r[us > them ? 0 : us < them ? 1 : 2]++;
            r[3] += us;
            r[4] += them;
        }
        return r;
    }

    String streak(String teamId) {
        String last = "";
        int n = 0;
        List<Game> done = gamesOf(Set.of(teamId)).stream().filter(this::complete).toList();
        for (int i = done.size() - 1; i >= 0; i--) {
            Game g = done.get(i);
            boolean home = g.home.equals(teamId);
            int us = home ? g.homeScore : g.awayScore, them = home ? g.awayScore : g.homeScore;
            String k = us > them ? "W" : us < them ? "L" : "D";
            if (!last.isEmpty() && !k.equals(last)) break;
            last = k;
            n++;
        }
        return n == 0 ? "-" : last + n;
    }

    List<Game> gamesOf(Set<String> teamIds) {
        return s.games.stream().filter(g -> teamIds.contains(g.home) || teamIds.contains(g.away)).sorted(Comparator.comparingLong(this::start)).toList();
    }

    /** The game two teams play: the live one, else the next, else the last (home/away as sent, else swapped). */
    Game between(String home, String away) {
        List<Game> l = s.games.stream().filter(g -> g.home.equals(home) && g.away.equals(away)).sorted(Comparator.comparingLong(this::start)).toList();
        if (l.isEmpty()) l = s.games.stream().filter(g -> g.home.equals(away) && g.away.equals(home)).sorted(Comparator.comparingLong(this::start)).toList();
        for (Game g : l) if (live(g)) return g;
        for (Game g : l) if (upcoming(g)) return g;
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** Latest started game (live or complete) of the team, and its next game. */
    Game lastOf(String teamId) {
        Game last = null;
        for (Game g : gamesOf(Set.of(teamId))) if (!upcoming(g)) last = g;
        return last;
    }

    Game nextOf(String teamId) {
        return gamesOf(Set.of(teamId)).stream().filter(this::upcoming).findFirst().orElse(null);
    }

    // ---- the app's Match / TeamMatch models ----
    private static String fmt(long epoch, String pattern) {
        return ZonedDateTime.ofInstant(Instant.ofEpochSecond(epoch), ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    private static String ordinal(int d) {
        return d + (d % 100 / 10 == 1 ? "th" : switch (d % 10) { case 1 -> "st"; case 2 -> "nd"; case 3 -> "rd"; default -> "th"; });
    }

    JsonObject teamMatch(Game g, boolean home) {
        String id = home ? g.home : g.away;
        Team t = s.teams.get(id);
        int[] rec = record(id);
        return Json.obj("id", id, "name", t.name, "score", upcoming(g) ? "-" : String.valueOf(score(g, home)),
                "won", String.valueOf(rec[0]), "lost", String.valueOf(rec[1]), "color", t.color);
    }

    /** scheduleStyle: the team schedule marks finished games "complete"; score bars use "F". */
    JsonObject match(Game g, boolean scheduleStyle) {
        long t = start(g);
        ZonedDateTime z = ZonedDateTime.ofInstant(Instant.ofEpochSecond(t), ZoneOffset.UTC);
        String period = complete(g) ? (scheduleStyle ? "complete" : "F") : period(g);
        return Json.obj("id", g.id, "_id", sport(g) + "-" + g.id, "homeTeam", teamMatch(g, true), "awayTeam", teamMatch(g, false),
                "date", (int) t, "date_month", fmt(t, "MMM d"), "date_month_large", fmt(t, "MMMM d"), "date_time", fmt(t, "h:mm a"),
                "date_day", fmt(t, "EEEE"), "date_ordinal", fmt(t, "EEE, MMM ") + ordinal(z.getDayOfMonth()),
                "period", period, "clock", clock(g), "separator", false, "completed", String.valueOf(complete(g)));
    }

    List<JsonObject> matches(List<Game> l, boolean scheduleStyle) {
        return l.stream().map(g -> match(g, scheduleStyle)).toList();
    }

    /** lastSchedule / nextSchedule for a set of teams, one game each, without repeats. */
    Map<String, List<JsonObject>> lastAndNext(Set<String> teamIds) {
        Set<Game> last = new LinkedHashSet<>(), next = new LinkedHashSet<>();
        for (String id : teamIds) {
            Game l = lastOf(id), n = nextOf(id);
            if (l != null) last.add(l);
            if (n != null) next.add(n);
        }
        Map<String, List<JsonObject>> m = new LinkedHashMap<>();
        m.put("lastSchedule", matches(new ArrayList<>(last), false));
        m.put("nextSchedule", matches(new ArrayList<>(next), false));
        return m;
    }

    // ---- handlers ----
    Object myTeamsLive(Router.Req r) {
        if (s.user(r.arg(1)) == null) return Json.err("Unknown user");
        var m = lastAndNext(s.teamScope(r.arg(1), "-1"));
        return Json.ok("lastSchedule", m.get("lastSchedule"), "nextSchedule", m.get("nextSchedule"));
    }

    Object teamLive(Router.Req r) {
        if (!s.teams.containsKey(r.arg(1)) && !s.fantasyTeams.containsKey(r.arg(1))) return Json.err("Unknown team");
        var m = lastAndNext(s.teamScope(null, r.arg(1)));   // a fantasy team's: the games of its players' teams
        return Json.ok("lastSchedule", m.get("lastSchedule"), "nextSchedule", m.get("nextSchedule"));
    }

    Object schedule(Router.Req r) {
        String id = r.arg(1);
        if (!s.teams.containsKey(id)) return Json.err("Unknown team");
        Map<String, List<JsonObject>> byMonth = new LinkedHashMap<>();
        // the month name alone: the app opens the group whose name is the current month
        for (Game g : gamesOf(Set.of(id))) byMonth.computeIfAbsent(fmt(start(g), "MMMM"), k -> new ArrayList<>()).add(match(g, true));
        List<JsonObject> out = new ArrayList<>();
        byMonth.forEach((month, l) -> out.add(Json.obj("month", month, "schedule", l)));
        return Json.ok("schedules", out, "selectTab", "1");
    }

    /** Standing.type by league, as TabStandingsParcel shows them: 1 soccer, 2 NFL, 3 NHL, 5 MLB/NBA. */
    private static int standingType(String code) {
        return switch (code) { case "nfl" -> 2; case "nba", "mlb" -> 5; case "nhl" -> 3; case "ncaa football", "ncaa basketball" -> 6; default -> 1; };
    }

    Object standings(Router.Req r) {
        Team team = s.teams.get(r.arg(1));
        if (team == null) return Json.err("Unknown team");
        Map<String, List<Team>> byConf = new LinkedHashMap<>();
        for (Team t : s.teams.values()) if (t.leagueid.equals(team.leagueid)) byConf.computeIfAbsent(t.conferencename, k -> new ArrayList<>()).add(t);
        int type = standingType(team.leaguecode);
        List<JsonObject> out = new ArrayList<>();
        int select = 1, i = 0;
        for (var e : byConf.entrySet()) {
            i++;
            if (e.getKey().equals(team.conferencename)) select = i;
            List<Team> l = new ArrayList<>(e.getValue());
            l.sort(Comparator.comparingDouble((Team t) -> type == 1 ? points(record(t.id)) : pct(record(t.id))).reversed());
            int[] lead = l.isEmpty() ? new int[5] : record(l.get(0).id);
            List<JsonObject> rows = new ArrayList<>();
            for (Team t : l) {
                int[] x = record(t.id);
                double gb = ((lead[0] - x[0]) + (x[1] - lead[1])) / 2.0;
                rows.add(Json.obj("teamname", t.name, "teamalias", t.alias, "record", type == 1 ? x[0] + "-" + x[2] + "-" + x[1] : x[0] + "-" + x[1],
                        "w", "" + x[0], "l", "" + x[1], "d", "" + x[2], "pts", "" + points(x), "g", "" + x[3], "a", "" + x[4],
                        "pct", String.format(Locale.US, "%.3f", pct(x)).replaceFirst("^0", ""), "pf", "" + x[3], "gf", "" + x[3], "ga", "" + x[4],
                        "st", streak(t.id), "gb", gb == 0 ? "-" : String.format(Locale.US, "%.1f", gb)));
            }
            out.add(Json.obj("name", e.getKey(), "type", type, "teams", rows));
        }
        return Json.ok("standings", out, "selectTab", String.valueOf(select));
    }

    private static int points(int[] x) { return 3 * x[0] + x[2]; }
    private static double pct(int[] x) { int n = x[0] + x[1] + x[2]; return n == 0 ? 0 : (x[0] + x[2] / 2.0) / n; }

    Object rankings(Router.Req r) {
        var poll = s.rankings.getAsJsonObject("rankings").getAsJsonArray(r.last());
        if (poll == null) return Json.err("Unknown poll " + r.last());
        List<JsonObject> out = new ArrayList<>();
        poll.forEach(e -> { var a = e.getAsJsonArray(); out.add(Json.obj("teamalias", a.get(0), "teamname", a.get(1), "record", a.get(2), "pts", a.get(3))); });
        return Json.ok("rankings", out);
    }

    private JsonObject split(List<Game> l) {
        List<Game> up = l.stream().filter(this::upcoming).toList(), on = l.stream().filter(this::live).toList();
        List<Game> done = new ArrayList<>(l.stream().filter(this::complete).toList());
        done.sort(Comparator.comparingLong(this::start).reversed());
        return Json.ok("live", matches(on, false), "upcoming", matches(up, false), "completed", matches(done, false));
    }

    Object scheduleMyTeams(Router.Req r) {
        if (s.user(r.arg(1)) == null) return Json.err("Unknown user");
        return split(gamesOf(s.teamScope(r.arg(1), "-1")));
    }

    Object scheduleLeague(String code) {
        return split(s.games.stream().filter(g -> s.teams.get(g.home).leaguecode.equals(code)).sorted(Comparator.comparingLong(this::start)).toList());
    }

    /** Pseudo-random but fixed per game/team/legend; a live game's figures grow with its progress. */
    private int figure(Game g, String team, String legend, int max) {
        int full = Math.floorMod((g.id + "|" + team + "|" + legend).hashCode(), max) + 1;
        return complete(g) ? full : (int) Math.floor(full * progress(g));
    }

    private JsonObject teamStat(Game g, boolean home) {
        String id = home ? g.home : g.away;
        Team t = s.teams.get(id);
        JsonObject rules = s.gameRules.getAsJsonObject("stats").getAsJsonObject(sport(g));
        int[] rec = record(id);
        List<JsonObject> game = new ArrayList<>(), leaders = new ArrayList<>();
        rules.getAsJsonArray("game").forEach(e -> game.add(Json.obj("legend", e.getAsString(), "stat", String.valueOf(figure(g, id, e.getAsString(), 40)))));
        int i = 0;
        for (var e : rules.getAsJsonArray("leaders")) {
            String legend = e.getAsString();
            int made = figure(g, id, legend + "m", 25), tried = made + figure(g, id, legend + "t", 10);
            leaders.add(Json.obj("legend", legend, "playername", t.players.get(i++ % t.players.size()).name,
                    "current", made + "/" + tried, "season", (made * 6 + 11) + "/" + (tried * 6 + 17)));
        }
        // the score by period: the final score spread over the periods played so far
        List<String> scores = new ArrayList<>();
        int n = periods(g).size(), played = upcoming(g) ? 0 : complete(g) ? n : periodIndex(g) + 1, total = score(g, home), left = total;
        for (int p = 0; p < played; p++) {
            int part = p == played - 1 ? left : Math.min(left, Math.floorMod((g.id + id + p).hashCode(), total / Math.max(1, played) + 2));
            scores.add(String.valueOf(part));
            left -= part;
        }
        return Json.obj("id", id, "name", t.name, "score", upcoming(g) ? "-" : String.valueOf(score(g, home)), "color", t.color,
                "win", String.valueOf(rec[0]), "lost", String.valueOf(rec[1]), "game", game, "leaders", leaders, "scoresGame", scores);
    }

    private List<JsonObject> playerStats(Game g, String teamId) {
        Team t = s.teams.get(teamId);
        List<JsonObject> out = new ArrayList<>();
        List<Store.Player> ps = new ArrayList<>(t.players);
        ps.sort(Comparator.comparing(p -> p.type)); // players of one type stay together
        for (Store.Player p : ps) {
            List<JsonObject> st = new ArrayList<>();
            s.gameRules.getAsJsonObject("stats").getAsJsonObject(sport(g)).getAsJsonArray("player")
                    .forEach(e -> st.add(Json.obj("legend", e.getAsString(), "stat", String.valueOf(figure(g, p.name, e.getAsString(), 30)))));
            out.add(Json.obj("type", p.type, "name", p.name, "stats", st));
        }
        return out;
    }

    private long articleDate(Store.Article a, Game g) { return a.kind.equals("preview") ? start(g) - 2 * 86400 : start(g) + duration(g); }

    /** Previews and recaps of the games two teams play, visible once written, newest first. */
    private List<Store.Article> articlesOf(String kind, String home, String away) {
        List<Store.Article> out = new ArrayList<>();
        for (Store.Article a : s.articles) {
            Game g = s.games.stream().filter(x -> x.id.equals(a.game)).findFirst().orElse(null);
            if (g == null || !a.kind.equals(kind) || !Set.of(home, away).equals(Set.of(g.home, g.away)) || articleDate(a, g) > s.now()) continue;
            out.add(a);
        }
        out.sort(Comparator.comparingLong((Store.Article a) -> articleDate(a, gameById(a.game))).reversed());
        return out;
    }

    /** How many previews or recaps of this very game are out (the header's Preview / Recap button). */
    private long articlesOfGame(String kind, Game g) {
        return articlesOf(kind, g.home, g.away).stream().filter(a -> a.game.equals(g.id)).count();
    }

    private Game gameById(String id) { return s.games.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null); }

    Object scheduleStats(Router.Req r) {
        String home = r.arg(1), away = r.arg(2), what = r.arg(3);
        Game g = between(home, away);
        if (g == null) return Json.err("No game between these teams");
        boolean h = g.home.equals(home);  // the app's home/away, which may be the game's swapped
        return switch (what) {
            case "scores" -> Json.ok("stats", Json.obj("home", teamStat(g, h), "away", teamStat(g, !h)), "match", match(g, false),
                    "exist_stats", !upcoming(g), "count_recap", articlesOfGame("recap", g), "count_preview", articlesOfGame("preview", g));
            case "match" -> Json.ok("stats", Json.obj("home", teamStat(g, h), "away", teamStat(g, !h), "match", match(g, false)));
            case "players" -> Json.ok("stats", Json.obj("homePlayers", playerStats(g, home), "awayPlayers", playerStats(g, away)));
            default -> Json.err("Unknown stats kind " + what);
        };
    }

    Object articles(Router.Req r) {
        String kind = r.arg(1), home = r.arg(2), away = r.arg(3);
        int n = (int) Store.num(r.arg(5), 10);
        long before = r.args.size() > 6 ? Store.num(r.arg(6), -1) : -1;
        List<JsonObject> out = new ArrayList<>();
        for (Store.Article a : articlesOf(kind, home, away)) {
            Game g = gameById(a.game);
            long date = articleDate(a, g);
            if (before >= 0 && date >= before || out.size() >= n) continue;
            Team th = s.teams.get(g.home), ta = s.teams.get(g.away);
            out.add(Json.obj("id", a.id, "date", date, "body", a.body, "author", a.author, "synopsis", a.synopsis,
                    "hometeam_label1", th.label1, "hometeam_label2", th.label2, "awayteam_label1", ta.label1, "awayteam_label2", ta.label2));
        }
        return Json.ok("recaps", out);
    }

    Object status(Router.Req r) {
        Game g = between(r.arg(1), r.arg(2));
        if (g == null) return Json.err("No game between these teams");
        return Json.ok("status", !complete(g));
    }
}
