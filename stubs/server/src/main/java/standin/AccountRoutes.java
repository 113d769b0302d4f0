// The stand-in server for the app's backend, which can't be had: the team catalogue and its versions,
// accounts (register, login, dummy, Google/Facebook/Twitter sign-ups, edit, forgot password),
// push registrations, the user's teams and notification settings.
package standin;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import standin.Store.User;

final class AccountRoutes {
    private static final List<String> TEAM_FLAGS = List.of("rumors", "game_match_start", "game_match_end", "quarter_period_half");
    private static final List<String> FANTASY_FLAGS = List.of("general_scoring", "fantasy_points", "scoring_opportunity", "breaking_news");
    private final Store s;

    AccountRoutes(Store s) { this.s = s; }

    void register(Router r) {
        r.add("GET", "/AppTeam/check_db_version", this::checkVersion)
         .add("GET", "/AppTeam/team_list", q -> Json.ok("teams", s.teams.values().stream().map(s::teamJson).toList()))
         .add("GET", "/AppTeam/get_last_db_version", this::changes)
         .add("GET", "/AppUser/my_teams", this::myTeams)
         .add("GET", "/AppUser/register", this::register)
         .add("GET", "/AppUser/login", this::login)
         .add("GET", "/AppUser/register_dummy", q -> Json.ok("userid", s.newUser("dummy").id))
         .add("GET", "/AppUser/register_google", q -> social(q, "google"))
         .add("GET", "/AppUser/register_facebook", q -> social(q, "facebook"))
         .add("GET", "/AppUser/register_twitter", q -> social(q, "twitter"))
         .add("GET", "/AppUser/edit_account", this::editAccount)
         .add("GET", "/AppUser/forgot_password", this::forgot)
         .add("GET", "/AppUser/register_push_notifications_android", this::pushOn)
         .add("GET", "/AppUser/unregister_push_notifications_android", this::pushOff)
         .add("GET", "/AppUser/add_teams", q -> changeTeams(q, true))
         .add("GET", "/AppUser/remove_teams", q -> changeTeams(q, false))
         .add("GET", "/api/user/settings-notifications", this::notifications)
         .add("POST", "/api/user/update-settings-notifications", this::updateNotifications)
         .add("GET", "/AppUser/set_push_notifications", this::setPush);
    }

    private boolean isVersion(String v) {
        long n = Store.num(v, -1);
        return n >= Store.num(s.firstVersion, 1) && n <= Store.num(s.dbVersion, 0);
    }

    /** Same version: nothing to do; a version the change log covers: apply changes; else reset. */
    Object checkVersion(Router.Req r) {
        String have = r.arg(1);
        boolean same = have.equals(s.dbVersion), known = isVersion(have);
        return Json.obj("result", Json.obj("dbVersion", s.dbVersion, "status", known && !same, "reset", !known));
    }

    /** Raw {"result":[{action, teams}]} with the changes after the old version up to the new one. */
    Object changes(Router.Req r) {
        long to = Store.num(r.arg(1), -1), from = Store.num(r.arg(2), -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.changes) {
            long v = Store.num(Json.str(c, "version"), -1);
            if (v <= from || v > to) continue;
            List<JsonObject> teams = new ArrayList<>();
            for (var id : c.getAsJsonArray("ids")) {
                Store.Team t = s.teams.get(id.getAsString());
                teams.add(t == null || Json.str(c, "action").equals("DELETE") ? Json.obj("id", id) : s.teamJson(t));
            }
            out.add(Json.obj("action", Json.str(c, "action"), "teams", teams));
        }
        return Json.obj("result", out);
    }

    /** The user's catalogue and fantasy teams; fantasy teams again under fantasy.teamList. The user id is the last segment (my_teams//1.1/{id} occurs). */
    Object myTeams(Router.Req r) {
        User u = s.user(r.last());
        if (u == null) return Json.err("Unknown user");
        List<JsonObject> mine = new ArrayList<>(), fantasy = new ArrayList<>();
        for (String id : u.teams) {
            if (s.teams.containsKey(id)) mine.add(s.teamJson(s.teams.get(id)));
            else if (s.fantasyTeams.containsKey(id)) { JsonObject f = s.fantasyJson(s.fantasyTeams.get(id)); mine.add(f); fantasy.add(f); }
        }
        return Json.ok("myteams", mine, "fantasy", Json.obj("teamList", fantasy));
    }

    // /register/1.0/{username}/{first}/{last}/{email}/{password}[/{ip}/false]
    Object register(Router.Req r) {
        String email = r.arg(4), password = r.arg(5);
        if (email.isBlank() || !email.contains("@")) return Json.err("Please enter a valid email address.");
        if (password.length() < 4) return Json.err("The password must have at least 4 characters.");
        if (s.userByEmail(email) != null) return Json.err("An account with this email already exists.");
        User u = s.newUser("email");
        u.username = r.arg(1);
        u.first = r.arg(2);
        u.last = r.arg(3);
        u.email = email;
        u.password = password;
        return Json.ok("userid", u.id);
    }

    // /login/1.0/{email}/{password}
    Object login(Router.Req r) {
        User u = s.userByEmail(r.arg(1));
        if (u == null || u.password.isEmpty() || !u.password.equals(r.arg(2))) return Json.err("Invalid email or password.");
        return Json.ok("userid", u.id);
    }

    /**
     * Sign up or sign in with a provider's user id; the same provider id gives the same user.
     * google:   /1.0/{local}/{first}/{last}/[{email}/]{providerId}[/{ip}/false]
     * facebook: /1.1/{username}/{first}/{last}/[{email}/]{providerId}/{token}/{ip}/false
     * twitter:  /1.0/{screenName}/{username}/{providerId}/{token}[/{ip}/false]
     */
    Object social(Router.Req r, String provider) {
        List<String> a = new ArrayList<>(r.args.subList(Math.min(1, r.args.size()), r.args.size()));
        boolean ip = provider.equals("facebook") || (a.size() >= 6 && a.get(a.size() - 1).equals("false"));
        if (ip) a = a.subList(0, Math.max(0, a.size() - 2));
        if (a.size() < 4) return Json.err("Incomplete " + provider + " sign-up.");
        String first, last = "", email = "", username, providerId, token = "";
        switch (provider) {
            case "google" -> { username = a.get(0); first = a.get(1); last = a.get(2); if (a.size() > 4) email = a.get(3); providerId = a.get(a.size() - 1); }
            case "facebook" -> { username = a.get(0); first = a.get(1); last = a.get(2); if (a.size() > 5) email = a.get(3); providerId = a.get(a.size() - 2); token = a.get(a.size() - 1); }
            default -> { first = a.get(0); username = a.get(1); providerId = a.get(2); token = a.size() > 3 ? a.get(3) : ""; }
        }
        if (providerId.isBlank()) return Json.err("Missing " + provider + " account id.");
        final String pid = providerId;
        User u = s.users.values().stream().filter(x -> provider.equals(x.provider) && pid.equals(x.providerId)).findFirst().orElse(null);
        if (u == null) {
            if (!email.isEmpty() && s.userByEmail(email) != null) return Json.err("An account with this email already exists.");
            u = s.newUser(provider);
            u.providerId = providerId;
        }
        u.first = first;
        u.last = last;
        u.username = username;
        u.token = token;
        if (!email.isEmpty()) u.email = email;
        return Json.ok("userid", u.id);
    }

    // /edit_account/1.0/{userId}/{first}/{last}/{email}[/{password}]
    Object editAccount(Router.Req r) {
        User u = s.user(r.arg(1));
        if (u == null) return Json.err("Unknown user.");
        String email = r.arg(4);
        if (!email.isEmpty() && !email.contains("@")) return Json.err("Please enter a valid email address.");
        User other = s.userByEmail(email);
        if (other != null && other != u) return Json.err("An account with this email already exists.");
        if (r.args.size() > 5 && r.arg(5).length() < 4) return Json.err("The password must have at least 4 characters.");
        u.first = r.arg(2);
        u.last = r.arg(3);
        u.email = email;
        if (r.args.size() > 5) u.password = r.arg(5);
        return Json.ok("success", true);
    }

    Object forgot(Router.Req r) {
        User u = s.userByEmail(r.arg(1));
        if (u == null || u.password.isEmpty()) return Json.ok("message", "No account with a password uses " + r.arg(1) + ".");
        // Only a random reset token is stored on the user and no email goes out, although the
        // reply says instructions were sent; a real password reset would mail them.
        u.resetToken = UUID.randomUUID().toString();
        return Json.ok("message", "We sent instructions to reset your password to " + u.email + ".");
    }

    // /register_push_notifications_android/1.0/{userId}/{regId}/{appVersion}
    Object pushOn(Router.Req r) {
        User u = s.user(r.arg(1));
        if (u == null || r.arg(2).isBlank()) return Json.err("Unknown user or registration id.");
        u.push.put(r.arg(2), r.arg(3));
        return Json.ok("success", true);
    }

    Object pushOff(Router.Req r) {
        User u = s.user(r.arg(1));
        if (u == null || u.push.remove(r.arg(2)) == null) return Json.err("This device is not registered.");
        return Json.ok("success", true);
    }

    // /add_teams/1.0/{userId}/{id1,id2,...}  (an empty list ends in "/")
    Object changeTeams(Router.Req r, boolean add) {
        User u = s.user(r.arg(1));
        if (u == null) return Json.err("Unknown user.");
        List<String> ids = new ArrayList<>();
        for (String id : r.arg(2).split(",")) if (!id.isBlank()) ids.add(id.trim());
        for (String id : ids) if (!s.teams.containsKey(id) && !s.fantasyTeams.containsKey(id)) return Json.err("Unknown team " + id + ".");
        if (add) u.teams.addAll(ids); else ids.forEach(u.teams::remove);
        return Json.ok("success", true);
    }

    private Map<String, Boolean> flags(User u, String teamId, List<String> names) {
        Map<String, Boolean> m = u.notifications.computeIfAbsent(teamId, k -> new LinkedHashMap<>());
        for (String n : names) m.putIfAbsent(n, true);
        return m;
    }

    Object notifications(Router.Req r) {
        User u = s.user(r.arg(0));
        if (u == null) return Json.err("Unknown user.");
        List<JsonObject> teams = new ArrayList<>(), fantasy = new ArrayList<>();
        for (String id : u.teams) {
            boolean f = s.fantasyTeams.containsKey(id);
            if (!f && !s.teams.containsKey(id)) continue;
            Map<String, Boolean> m = flags(u, id, f ? FANTASY_FLAGS : TEAM_FLAGS);
            JsonObject o = Json.obj("teamId", id, "teamName", s.teamName(id), "enabledTeam", m.containsValue(true), "isFantasyTeam", f,
                    "leagueCode", f ? "fantasy" : s.teams.get(id).leaguecode, "leagueId", f ? s.sportLeague(s.fantasyTeams.get(id).sport) : s.teams.get(id).leagueid);
            m.forEach(o::addProperty);
            (f ? fantasy : teams).add(o);
        }
        return Json.ok("notifications", teams, "notificationsFantasy", fantasy, "enableNotifications", u.notificationsOn);
    }

    /** JSON body {userId, enableNotifications, notifications:[{teamId, pushNotifications:{flag:1|0}}]}; answer {"success":...}. */
    Object updateNotifications(Router.Req r) {
        JsonObject b = r.json();
        User u = s.user(Json.str(b, "userId"));
        if (u == null) return Json.obj("success", false, "message", "Unknown user.");
        u.notificationsOn = Json.bool(b, "enableNotifications");
        if (b.has("notifications")) for (var e : b.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            String id = Json.str(n, "teamId");
            if (!u.teams.contains(id) || !n.has("pushNotifications")) continue;
            JsonObject p = n.getAsJsonObject("pushNotifications");
            Map<String, Boolean> m = flags(u, id, s.fantasyTeams.containsKey(id) ? FANTASY_FLAGS : TEAM_FLAGS);
            for (String k : p.keySet()) if (m.containsKey(k)) m.put(k, Json.bool(p, k));
        }
        return Json.obj("success", true);
    }

    Object setPush(Router.Req r) {
        User u = s.user(r.arg(1));
        if (u == null) return Json.err("Unknown user.");
        u.pushOn = true;
        return Json.ok("success", true);
    }
}
