/*
 * Covers two score surfaces reached from the main screen. First, the my-teams bar, checked against
 * the server's my_team_live_match lists after a ten-second looper advance lets the live poll
 * replace its items. Second, a team page opened by link, whose header is checked against that
 * team's last game. openMain resets the settings singleton, signs in, and follows entry, splash
 * and main activities before any check. Clicking either bar must start head-to-head with the
 * game's ids. The team page's two panel buttons then open and close the shared panel container.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.nw_intro.EntryActivity;
import com.caltavo.sportsmanias.nw_intro.NwSplashScreenActivity;

import it.sephiroth.android.library.widget.HListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The main screen's my-teams score bar, refreshed by the live-score poll, and a team page's score header
 * (util/ScoreBar); a bar opens head-to-head. The team page's STANDINGS and SCHEDULE buttons open their panels.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class LiveScoreBarTest {
    /**
     * Team id used to fetch the last game shown on the team page opened by the link below.
     */
    private static final String COMETS = "5c0000000000000000000201";


    /** What a bar shows for a game of my_team_live_match: day or period, time or clock, then both teams, away first. */
    private static List<String> bar(JSONObject game) throws Exception {
        // Soccer games, marked by "soccer" in the id, list home first; all others list away first.
        JSONObject home = game.getJSONObject("homeTeam"), away = game.getJSONObject("awayTeam");
        boolean soccer = game.getString("_id").contains("soccer");
        JSONObject first = soccer ? home : away, second = soccer ? away : home;
        List<String> texts = new ArrayList<>();
        // A score of "-" means not started: the first three letters of date_day upper-cased (e.g.
        // "Sunday" gives "SUN"), then date_time. Period "F" gives FINAL. Otherwise the upper-cased
        // period is shown, followed by the clock only when it is non-empty.
        if (away.getString("score").equals("-")) {
            texts.add(game.getString("date_day").substring(0, 3).toUpperCase());
            texts.add(game.getString("date_time"));
        } else if (game.getString("period").equals("F")) {
            texts.add("FINAL");
        } else {
            texts.add(game.getString("period").toUpperCase());
            if (!game.getString("clock").isEmpty()) texts.add(game.getString("clock"));
        }
        // Each team then adds its upper-cased name and its score. For example, an away team with a
        // score of 3 adds its name in capitals, then "3".
        for (JSONObject team : new JSONObject[]{first, second}) {
            texts.add(team.getString("name").toUpperCase());
            texts.add(team.getString("score"));
        }
        return texts;
    }

    /** The demo user starts the app (optionally with a link) and lands on the main screen with its tabs loaded. */
    private static MainActivity openMain(Uri link) throws Exception {
        // Clears the private static instance field by reflection, so settings kept by an earlier
        // test do not carry over.
        Field settings = AppGlobalSettings.class.getDeclaredField("instance");   // a new process: MY TEAMS is shown
        settings.setAccessible(true);
        settings.set(null, null);
        Accounts.signIn(Provider.SM_LOGIN, Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
        // A null link leaves the entry intent without data. The splash must follow within 5 s and
        // the main screen within 30 s.
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class).setData(link));
        Screens.follow(NwSplashScreenActivity.class, 5000);
        MainActivity main = Screens.follow(MainActivity.class, 30000);
        // At least one feed tab must exist before the test reads the bars.
        Accounts.waitUntil("the feed tabs", () -> ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount() > 0);
        return main;
    }

    @Test
    public void theMyTeamsBarShowsThePolledScoresAndOpensHeadToHead() throws Exception {
        MainActivity main = openMain(null);
        HListView scores = main.findViewById(R.id.myteams_scores_listview);
        Accounts.waitUntil("the score bar", () -> scores.getAdapter() != null && scores.getAdapter().getCount() > 0);

        // ten seconds after the screen shows, the poll brings the server's latest scores into the bar
        Object before = scores.getAdapter().getItem(0);
        // Advancing the looper clock ten seconds runs the delayed poll without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Accounts.waitUntil("the polled scores", () -> scores.getAdapter().getItem(0) != before);
        String userId = Accounts.loggedUser().getStrUserId();
        // The live lists are fetched after the poll, so they match the server state the bar was
        // refreshed with.
        JSONObject live = new JSONObject(Accounts.get("https://www.scores.example/AppUser/my_team_live_match/1.0/" + userId + ".json"))
                .getJSONObject("result");
        List<JSONObject> games = new ArrayList<>();
        // lastSchedule then nextSchedule, joined in that order, which must be the order of the
        // row's children.
        for (String half : new String[]{"lastSchedule", "nextSchedule"}) {
            JSONArray list = live.getJSONArray(half);
            for (int i = 0; i < list.length(); i++) games.add(list.getJSONObject(i));
        }
        // The list's first child is a single row with one child view per game, so the child count
        // must equal the number of games.
        ViewGroup row = (ViewGroup) scores.getChildAt(0);
        assertEquals(games.size(), row.getChildCount());
        for (int i = 0; i < games.size(); i++) {
            if (!games.get(i).getString("clock").isEmpty()) continue;   // a running clock may have ticked since the poll
            assertEquals(bar(games.get(i)), Screens.visibleTexts(row.getChildAt(i)));
        }

        // a finished game opens head-to-head as completed, a game not started yet as not completed
        int finished = 0, next = games.size() - 1;
        while (!games.get(finished).getString("period").equals("F")) finished++;
        for (int i : new int[]{finished, next}) {
            row.getChildAt(i).performClick();
            Intent h2h = Screens.nextStarted(1000);
            Screens.assertStarted(HeadToHeadActivity.class, h2h);
            assertEquals(games.get(i).getJSONObject("homeTeam").getString("id"), h2h.getStringExtra("homeId"));
            assertEquals(games.get(i).getJSONObject("awayTeam").getString("id"), h2h.getStringExtra("awayId"));
            // Expected "true" only for the finished index, since the extra is a string.
            assertEquals(String.valueOf(i == finished), h2h.getStringExtra("completed"));
        }
    }

    @Test
    public void aTeamPageShowsItsLastGameAndOpensStandingsAndSchedule() throws Exception {
        // The team link makes openMain land on that team's page.
        MainActivity main = openMain(Uri.parse("https://www.sportsmanias.com/team/" + "LPC"));
        JSONObject last = new JSONObject(Accounts.get("https://www.scores.example/AppUser/team_live_match/1.0/" + COMETS + ".json"))
                .getJSONObject("result").getJSONArray("lastSchedule").getJSONObject(0);
        Accounts.waitUntil("the score header", () -> main.findViewById(R.id.itemViewHeaderScore) != null);
        View header = main.findViewById(R.id.itemViewHeaderScore);
        List<String> shown = Screens.visibleTexts(header);
        JSONObject away = last.getJSONObject("awayTeam"), home = last.getJSONObject("homeTeam");
        // The header's texts at indexes 2 and 3 are the away name and record, and at 5 and 6 the
        // home name and record. The record is won, a spaced dash, then lost (e.g. 12 and 4 give
        // "12 - 4").
        assertEquals(List.of(away.getString("name"), away.getString("won") + " - " + away.getString("lost"),
                home.getString("name"), home.getString("won") + " - " + home.getString("lost")),
                List.of(shown.get(2), shown.get(3), shown.get(5), shown.get(6)));
        // For a finished game, index 1 reads FINAL and indexes 4 and 7 hold the away and home
        // scores.
        if (last.getString("period").equals("F")) {   // a running game's score may have moved since
            assertEquals(List.of("FINAL", away.getString("score"), home.getString("score")), List.of(shown.get(1), shown.get(4), shown.get(7)));
        }
        header.performClick();
        Intent h2h = Screens.nextStarted(1000);
        Screens.assertStarted(HeadToHeadActivity.class, h2h);
        assertEquals(home.getString("id"), h2h.getStringExtra("homeId"));

        View panels = main.findViewById(R.id.teampage_scorebar_container_fragments);
        // Each button must make the shared container visible. Loading is done when list_empty
        // turns INVISIBLE. Standings must show a "PCT" header; schedule must show the current
        // month's name, upper-cased in the US locale. bt_down must close the container to
        // INVISIBLE before the next button is tried.
        for (int button : new int[]{R.id.teampage_scorebar_btn_standing, R.id.teampage_scorebar_btn_schedule}) {
            Accounts.tap(main, button);
            assertEquals(View.VISIBLE, panels.getVisibility());
            Accounts.waitUntil("the panel loads", () -> panels.findViewById(R.id.list_empty) != null
                    && panels.findViewById(R.id.list_empty).getVisibility() == View.INVISIBLE);
            assertTrue(Screens.visibleTexts(panels).toString(), Screens.visibleTexts(panels).contains(
                    button == R.id.teampage_scorebar_btn_standing ? "PCT" : new SimpleDateFormat("MMMM", Locale.US).format(new Date()).toUpperCase()));
            panels.findViewById(R.id.bt_down).performClick();
            assertEquals(View.INVISIBLE, panels.getVisibility());
        }
    }
}
