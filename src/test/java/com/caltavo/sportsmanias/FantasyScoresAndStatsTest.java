/*
 * Robolectric tests for the fantasy scores screens and the fantasy player stats table. tabsOf
 * opens a scores screen by title and returns its tab titles once tabs or the no-results view
 * appear. The stats tests store a manual team on the server and set it as the current team in
 * AppGlobalSettings before starting FantasyPlayerStats with no extras. Each reload of the stats
 * replaces the single child of fantasy_container, so a finished sort or week change is detected by
 * that child no longer being the one held before. The grid helpers read figures and headers out of
 * that child's GridLayout.
 */
package com.caltavo.sportsmanias;

import static com.caltavo.sportsmanias.Fantasy.texts;
import static com.caltavo.sportsmanias.Fantasy.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Fantasy scores and fantasy player stats. */
@RunWith(AppTestRunner.class)
public class FantasyScoresAndStatsTest {
    /**
     * The Robolectric application, used as the context of every explicit intent built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the pager's tab titles, or an empty list when the screen shows no_results; loading
     * has ended on either outcome.
     */
    private List<String> tabsOf(String title) {
        Activity scores = Screens.start(new Intent(context, FantasyScoresActivity.class).putExtra("title_activity_fantasy_scores", title));
        ViewPager pager = scores.findViewById(R.id.pager);
        View noResults = scores.findViewById(R.id.no_results);
        waitUntil(title + " loaded", () -> pager.getAdapter().getCount() > 0 || noResults.getVisibility() == View.VISIBLE);
        assertTrue(texts(scores).contains(title));
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return tabs;
    }

    @Test
    public void showsTheScoresOfEachLeagueAndOfMyTeams() {
        Fantasy.signIn();
        for (String title : Arrays.asList("NFL SCORES", "NBA SCORES", "MLB SCORES")) {
            List<String> tabs = tabsOf(title);
            // Each league screen needs at least one tab, and every tab must be TODAY, LAST GAME or
            // NEXT GAMES.
            assertTrue(title + " " + tabs, !tabs.isEmpty() && Arrays.asList("TODAY", "LAST GAME", "NEXT GAMES").containsAll(tabs));
        }
        // a new user follows no team: no games
        assertTrue(tabsOf("MY SCORES").isEmpty());
    }

    /**
     * The stats container holds one table view, and the grid sits inside it.
     */
    private static GridLayout grid(ViewGroup tables) {
        return tables.getChildAt(0).findViewById(R.id.grid_players_stats_fantasy);
    }

    /** The figures of one grid column, top to bottom (the header row comes first). */
    private static List<Integer> column(GridLayout grid, int column) {
        List<Integer> values = new ArrayList<>();
        // Cells are children in row order, so starting at getColumnCount() + column skips the
        // header row and each step of getColumnCount() goes one row down; with 5 columns, column 4
        // reads children 9, 14, 19 and so on.
        for (int i = grid.getColumnCount() + column; i < grid.getChildCount(); i += grid.getColumnCount()) {
            // A cell that is not a whole number makes parseInt throw and fails the test.
            values.add(Integer.parseInt(((TextView) grid.getChildAt(i)).getText().toString()));
        }
        return values;
    }

    /** The TextView under the group that shows the text. */
    private static TextView label(ViewGroup group, String text) {
        // Searches depth-first: a direct TextView child with exactly this text wins, otherwise the
        // search goes into the first child group whose Screens.visibleTexts include it.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && Screens.visibleTexts(child).contains(text)) {
                return label((ViewGroup) child, text);
            }
        }
        // Fails if no child, at any depth, shows the text.
        throw new AssertionError("nothing shows " + text);
    }

    /** A header cell of the grid (the label's parent takes the tap). */
    private static View header(ViewGroup tables, String text) {
        return (View) label(grid(tables), text).getParent();
    }

    @Test
    public void showsPlayerStatsSortsByAHeaderAndPicksAWeek() throws Exception {
        String userId = Fantasy.signIn();
        // A football team with four players, set below as the current team, since the stats screen
        // is started with no extras.
        String teamId = Fantasy.saveManualTeam(userId, "football", "Office League", "Blue Sharks", "fo-001", "fo-002", "fo-004", "fo-006");
        AppGlobalSettings.getInstance().setTeam_Id(teamId);
        AppGlobalSettings.getInstance().setTeam_Name("Blue Sharks");
        // The server's current week is what the screen's header must show, written with two spaces
        // after WEEK.
        int week = Fantasy.call("https://api.example/FantasyMobile/playerStats/", new JSONObject().put("teamId", teamId).put("userId", userId))
                .getJSONObject("result").getInt("currentWeek");

        Activity stats = Screens.start(new Intent(context, FantasyPlayerStats.class));
        ViewGroup tables = stats.findViewById(R.id.fantasy_container);
        // One child means the table has loaded.
        waitUntil("the stats table", () -> tables.getChildCount() == 1);
        assertTrue(texts(stats).containsAll(Arrays.asList("FANTASY PLAYER STATS", "WEEK  " + week, " TOTALS ", "16",
                "PLAYER", "PASS YDS", "PTS", "Drew Vance  QB - HCG", "Parker Nash  TE - RMC")));
        // Five columns, with PTS as column index 4.
        assertEquals(5, grid(tables).getColumnCount());

        // PTS (grid column 4): ascending, then descending
        View table = tables.getChildAt(0);
        header(tables, "PTS").performClick();
        waitUntil("the sorted table", () -> tables.getChildAt(0) != table);
        List<Integer> points = column(grid(tables), 4);
        List<Integer> sorted = new ArrayList<>(points);
        // A null comparator sorts in natural order, here ascending integers.
        sorted.sort(null);
        assertEquals(sorted, points);
        View sortedTable = tables.getChildAt(0);
        header(tables, "PTS").performClick();
        waitUntil("the table sorted again", () -> tables.getChildAt(0) != sortedTable);
        sorted.sort(java.util.Collections.reverseOrder());
        assertEquals(sorted, column(grid(tables), 4));

        ViewGroup weeks = stats.findViewById(R.id.linear_week_container);
        // The week header changes at once on the tap, as asserted before waiting; the table itself
        // reloads afterwards.
        label(weeks, "3").performClick();
        TextView current = stats.findViewById(R.id.current_week);
        assertEquals("WEEK  3", current.getText().toString());
        View before = tables.getChildAt(0);
        waitUntil("the week's stats", () -> tables.getChildCount() == 1 && tables.getChildAt(0) != before);
        assertEquals("WEEK  3", ((TextView) stats.findViewById(R.id.current_week)).getText().toString());
        List<Integer> week3 = column(grid(tables), 4);
        // Both lists are sorted before comparing, so this checks that week 3 has different PTS
        // values, not just a different row order.
        assertNotEquals(points, ascending(week3));

        // the season's totals sum the weeks played; a sort keeps showing them
        View weekTable = tables.getChildAt(0);
        label(stats.findViewById(R.id.linear_week_container), " TOTALS ").performClick();
        waitUntil("the season's totals", () -> tables.getChildCount() == 1 && tables.getChildAt(0) != weekTable);
        assertEquals(" TOTALS ", ((TextView) stats.findViewById(R.id.current_week)).getText().toString());
        List<Integer> totals = column(grid(tables), 4);
        // Compared row by row, every player's season total is at least their week 3 score, which
        // relies on both tables listing players in the same order.
        for (int i = 0; i < totals.size(); i++) {
            assertTrue(totals + " " + week3, totals.get(i) >= week3.get(i));
        }
        assertNotEquals(points, ascending(totals));
        View totalsTable = tables.getChildAt(0);
        header(tables, "PTS").performClick();
        waitUntil("the totals sorted", () -> tables.getChildAt(0) != totalsTable);
        // Sorting the totals keeps the same values and leaves the header on TOTALS instead of a
        // week.
        assertEquals(ascending(totals), ascending(column(grid(tables), 4)));
        assertEquals(" TOTALS ", ((TextView) stats.findViewById(R.id.current_week)).getText().toString());
    }

    /**
     * Sorts a copy, so the list passed in keeps its order.
     */
    private static List<Integer> ascending(List<Integer> values) {
        List<Integer> sorted = new ArrayList<>(values);
        sorted.sort(null);
        return sorted;
    }

    @Test
    public void withoutAConnectionOffersARetry() throws Exception {
        String userId = Fantasy.signIn();
        // A baseball team with one player, set below as the current team for the stats screen.
        String teamId = Fantasy.saveManualTeam(userId, "baseball", "Diamond League", "Bullpen Bunch", "ba-001");
        AppGlobalSettings.getInstance().setTeam_Id(teamId);
        AppGlobalSettings.getInstance().setTeam_Name("Bullpen Bunch");

        Activity stats;
        View retry;
        // Offline is closed at the end of the try block, so the retry tap below runs with the
        // connection back.
        try (Offline ignored = new Offline()) {
            stats = Screens.start(new Intent(context, FantasyPlayerStats.class));
            retry = stats.findViewById(R.id.no_connect);
            waitUntil("the retry button", () -> retry.getVisibility() == View.VISIBLE);
        }
        retry.performClick();
        ViewGroup tables = stats.findViewById(R.id.fantasy_container);
        waitUntil("the stats table", () -> tables.getChildCount() == 1);
        assertTrue(texts(stats).contains("Drew Vance  C - BVP"));
        // A successful retry hides the retry button again.
        assertEquals(View.GONE, retry.getVisibility());
    }
}
