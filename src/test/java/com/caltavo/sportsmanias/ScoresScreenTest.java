/*
 * Checks the "my scores" screen (ScoresScreenActivity) against the same schedule the server
 * returns for the signed-in user. The first test reads that JSON itself, works out the expected
 * tab titles and the texts of the first LAST GAME row, then runs a refresh. It keeps the
 * background fetch waiting until the screen is seen loading, then checks that the tabs come back
 * and that a row opens HeadToHeadActivity with both teams in its extras. The second test starts
 * offline, so the screen shows a retry button, and a retry for a user who follows no team ends in
 * "no results" and an empty pager.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltavo.sportsmanias.Models.Match;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.fragments.TabFragmentScores;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** "My scores" (TODAY / LAST GAME / NEXT GAMES) as MainActivity's openScores starts it; a score row opens head-to-head. */
@RunWith(AppTestRunner.class)
public class ScoresScreenTest {
    /**
     * The application context that the screen intents are built on.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the page titles in the adapter's order.
     */
    private static List<String> tabs(ViewPager pager) {
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return tabs;
    }

    /** The list of the tab whose first row is this match. */
    private static ListView listOf(ViewGroup group, String matchId) {
        // Searches the views depth first. A ListView matches only if it has items and its item 0
        // is a Match with this id. Any other view group is searched in turn. Returns null when no
        // list matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView && ((ListView) child).getCount() > 0
                    && matchId.equals(((Match) ((ListView) child).getItemAtPosition(0)).getId())) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup && listOf((ViewGroup) child, matchId) != null) {
                return listOf((ViewGroup) child, matchId);
            }
        }
        return null;
    }

    @Test
    public void myScoresShowMyGamesByTabAndARowOpensHeadToHead() throws Exception {
        Accounts.signIn(Provider.SM_LOGIN, Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
        String userId = SportsmaniasApplication.getInstance().getUser_2().getUserId();
        // The "result" object holds the "live" and "completed" arrays that the expected tabs and
        // rows come from.
        JSONObject games = new JSONObject(Accounts.get("https://www.scores-app.example/AppUser/schedule_myteams/1.0/" + userId + "/-1.json"))
                .getJSONObject("result");

        Activity scores = Screens.start(new Intent(context, ScoresScreenActivity.class));
        ViewPager pager = scores.findViewById(R.id.pager);
        Accounts.waitUntil("the tabs show", () -> pager.getAdapter().getCount() > 0);
        List<String> expected = new ArrayList<>();
        // TODAY is listed only if some game is live. With no live games, the tabs are ["LAST
        // GAME", "NEXT GAMES"].
        if (games.getJSONArray("live").length() > 0) expected.add("TODAY");
        expected.add("LAST GAME");
        expected.add("NEXT GAMES");
        assertEquals(expected, tabs(pager));
        assertTrue(Screens.visibleTexts(scores.getWindow().getDecorView()).contains("MY SCORES"));

        // LAST GAME starts with the latest finished game: FINAL, away team first (basketball, football)
        JSONObject last = games.getJSONArray("completed").getJSONObject(0);
        // The index comes from the expected list, so it is 1 with TODAY and 0 without.
        pager.setCurrentItem(expected.indexOf("LAST GAME"));
        String lastId = last.getString("id");
        // The wait needs laid-out children as well as the list, since getChildAt(0) returns only a
        // view that has been laid out.
        Accounts.waitUntil("the rows are laid out", () -> listOf(pager, lastId) != null && listOf(pager, lastId).getChildCount() > 0);
        View row = listOf(pager, lastId).getChildAt(0);
        JSONObject home = last.getJSONObject("homeTeam"), away = last.getJSONObject("awayTeam");
        // An _id containing "soccer" puts the home team on the left. Every other game puts the
        // away team there.
        boolean soccer = last.getString("_id").contains("soccer");
        JSONObject left = soccer ? home : away, right = soccer ? away : home;
        // A side that has won 10 and lost 5 shows "10 - 5" between its name and its score.
        assertEquals(List.of(last.getString("date_ordinal") + " | " + last.getString("date_time"), "FINAL",
                left.getString("name"), left.getString("won") + " - " + left.getString("lost"), left.getString("score"),
                right.getString("name"), right.getString("won") + " - " + right.getString("lost"), right.getString("score")),
                Screens.visibleTexts(row));

        // pull to refresh: the games are fetched again five seconds later
        TabFragmentScores tab = (TabFragmentScores) ((AppCompatActivity) scores).getSupportFragmentManager().getFragments().get(0);
        // Calls the refresh handler of the first fragment, as a pull would.
        tab.onRefresh();
        View tabsView = scores.findViewById(R.id.container);
        // Straight after the refresh call, the tabs are still shown.
        assertEquals(View.VISIBLE, tabsView.getVisibility());
        // the fetch is held until the screen has been seen loading
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is collected in held instead of running, so the new games can't arrive
        // before the loading state is checked.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Advances the main looper's clock by five seconds so the delayed fetch starts, and the
        // container then hides while it loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, tabsView.getVisibility());
        // Puts back the normal executor before the held work is released, so later tasks run as
        // usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The held fetches run on the real thread pool.
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        Accounts.waitUntil("the games again", () -> tabsView.getVisibility() == View.VISIBLE);
        assertEquals(expected, tabs(pager));

        Accounts.waitUntil("the rows are laid out again", () -> listOf(pager, lastId) != null && listOf(pager, lastId).getChildCount() > 0);
        // The row is looked up again after the refresh instead of reusing the earlier view.
        row = listOf(pager, lastId).getChildAt(0);
        row.performClick();
        Intent h2h = Screens.nextStarted(1000);
        Screens.assertStarted(HeadToHeadActivity.class, h2h);
        assertEquals(home.getString("id"), h2h.getStringExtra("homeId"));
        assertEquals(away.getString("id"), h2h.getStringExtra("awayId"));
        assertEquals(home.getString("name"), h2h.getStringExtra("homeTeamName"));
        assertEquals(away.getString("name"), h2h.getStringExtra("awayTeamName"));
        assertEquals(home.getString("color"), h2h.getStringExtra("homeColor"));
        // "completed" is sent as the string "true", not as a boolean.
        assertEquals("true", h2h.getStringExtra("completed"));
        assertEquals(last.getString("_id").contains("basketball"), h2h.getBooleanExtra("isBasketballTeam", false));
        // Because the default is true, a missing extra would pass only for a soccer game.
        assertEquals(soccer, h2h.getBooleanExtra("isSoccerTeam", true));
    }

    @Test
    public void noConnectionOffersRetryAndNoTeamsShowNoResults() {
        Fantasy.signIn();   // a new user, following no team
        Activity scores;
        View retry;
        // Closing Offline at the end of the block brings the connection back before the retry.
        try (Offline ignored = new Offline()) {
            scores = Screens.start(new Intent(context, ScoresScreenActivity.class));
            retry = scores.findViewById(R.id.no_connect);
            Accounts.waitUntil("the retry button", () -> retry.getVisibility() == View.VISIBLE);
        }
        // While the retry button is shown, "no results" stays hidden.
        assertEquals(View.GONE, scores.findViewById(R.id.no_results).getVisibility());
        // The retry runs online, but the new user follows no team.
        retry.performClick();
        View noResults = scores.findViewById(R.id.no_results);
        Accounts.waitUntil("no results", () -> noResults.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, retry.getVisibility());
        // With no games, the pager has no pages at all.
        assertEquals(0, ((ViewPager) scores.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
