/*
 * Opens the head-to-head activity under Robolectric with the extras built by intent, and checks
 * what it shows against JSON that server fetches through Accounts.get from URLs built from the two
 * team ids. Before every test, a sign-in and a catalogue sync run so the activity can resolve both
 * teams locally. The finished-game test then drives the panels in order: header, tabs, stats,
 * players, recap. Each panel button fills the shared container, which the texts helper reads back.
 * The other tests cover an upcoming game's preview, the offline retry view, and a team absent from
 * the catalogue.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.caltavo.sportsmanias.adapters.fragments.HeadToHeadTabFragmentAdapter;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.async.SyncUpdateDataBase;
import com.caltavo.sportsmanias.enums.Provider;
import com.etsy.android.grid.StaggeredGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Head-to-head, opened with the extras a score row (listener/ListenerMatch) sends. */
@RunWith(AppTestRunner.class)
public class HeadToHeadTest {
    /**
     * The Robolectric application context, used both to build the activity intent and to run the
     * sync.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    // a finished basketball game: Desert Springs Scorpions at home against Lakeport Comets
    private static final String SCORPIONS = "5c0000000000000000000204", COMETS = "5c0000000000000000000201";
    // an upcoming football game: Iron Valley Forge at home against Red Mesa Coyotes
    private static final String FORGE = "5c0000000000000000000102", COYOTES = "5c0000000000000000000103";

    /**
     * The wait uses COYOTES as its marker that the sync has stored teams. Opening the activity
     * before then would risk its team lookup failing, which the last test shows ends in a toast
     * and finish().
     */
    @Before
    public void signInWithTheTeamCatalogue() {
        Accounts.signIn(Provider.SM_LOGIN, Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
        new SyncUpdateDataBase(context).execute();
        Accounts.waitUntil("the team catalogue is stored", () -> SportsmaniasApplication.getInstance().getTeamById(COYOTES) != null);
    }

    /**
     * Starts the built intent through Screens.start and returns the running activity, so each test
     * can query its views at once.
     */
    private Activity open(String home, String away, String homeName, String awayName, boolean completed, boolean basketball) {
        return Screens.start(intent(home, away, homeName, awayName, completed, basketball));
    }

    /**
     * "completed" is sent as the string "true" or "false", not a boolean. LiveScoreBarTest reads
     * it back the same way with getStringExtra. Soccer and baseball are always false, and football
     * is the negation of basketball, so exactly one sport flag is set.
     */
    private Intent intent(String home, String away, String homeName, String awayName, boolean completed, boolean basketball) {
        return new Intent(context, HeadToHeadActivity.class)
                .putExtra("homeId", home).putExtra("awayId", away).putExtra("completed", String.valueOf(completed))
                .putExtra("homeColor", "8a2be2").putExtra("awayColor", "1e6bb8").putExtra("leagueName", (String) null)
                .putExtra("isSoccerTeam", false).putExtra("isFootballTeam", !basketball)
                .putExtra("isBasketballTeam", basketball).putExtra("isBaseballTeam", false)
                .putExtra("homeTeamName", homeName).putExtra("awayTeamName", awayName);
    }

    /**
     * Parses the body Accounts.get returns and unwraps its "result" object. A body that is not an
     * object, or that lacks "result", throws JSONException and fails the test.
     */
    private static JSONObject server(String url) throws Exception {
        return new JSONObject(Accounts.get(url)).getJSONObject("result");
    }

    private static List<String> texts(Activity activity, int id) {
        return Screens.visibleTexts(activity.findViewById(id));
    }

    /**
     * The message uses the view's resource entry name so a timeout says which view never showed.
     * findViewById is repeated on each check because the view may not be inflated yet.
     */
    private static void waitVisible(Activity activity, int id) {
        Accounts.waitUntil("view " + activity.getResources().getResourceEntryName(id) + " shows",
                () -> activity.findViewById(id) != null && activity.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /**
     * Loading the feed scrolls its list to its first card, which hides the tabs and the bottom toolbar;
     * the user scrolls the VIEW ALL feed down and back up to bring them back.
     */
    private static void scrollTheFeedDownAndUp(Activity h2h) {
        // More than two items are required so the list has something past its first card to scroll
        // over.
        Accounts.waitUntil("the VIEW ALL feed", () -> feed(h2h) != null && feed(h2h).getAdapter().getItemCount() > 2);
        RecyclerView feed = feed(h2h);
        // Scrolls down 3000 pixels, then the same amount back to the top, which the list clamps at
        // its bounds. Idling the main looper after each scroll lets the posted scroll callbacks
        // run before the next step.
        feed.scrollBy(0, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        feed.scrollBy(0, -3000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView feed(Activity h2h) {
        // Page 0 of the pager is VIEW ALL. The method returns null until that fragment's view
        // exists, so the wait above checks for null first.
        ViewPager pager = h2h.findViewById(R.id.hh_pager);
        Fragment viewAll = ((HeadToHeadTabFragmentAdapter) pager.getAdapter()).getItem(0);
        return viewAll.getView() == null ? null : viewAll.getView().findViewById(R.id.list);
    }

    /**
     * Collects each item's "legend" in array order. An empty array gives an empty list, and an
     * item without "legend" throws.
     */
    private static List<String> legends(JSONArray items) throws Exception {
        List<String> legends = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            legends.add(items.getJSONObject(i).getString("legend"));
        }
        return legends;
    }

    @Test
    public void finishedGameShowsTheScoreTabsStatsPlayersAndRecap() throws Exception {
        // One path serves all three stats requests; only the host and the final file name differ.
        String base = "/AppTeam/get_schedule_stats/1.1/" + SCORPIONS + "/" + COMETS;
        // Fetched before the activity opens, so the header is compared with the server's values,
        // not with whatever the screen loaded.
        JSONObject stats = server("https://api.scoresapp.example" + base + "/scores.json").getJSONObject("stats");
        Activity h2h = open(SCORPIONS, COMETS, "Desert Springs Scorpions", "Lakeport Comets", true, true);

        // the live header: away team, its score, FINAL, home score, home team
        waitVisible(h2h, R.id.btn_players);
        // The header's first text is skipped, and indexes 1 to 5 must read away name, away score,
        // FINAL, home score, home name. For example, an away score of 98 sits at index 2.
        assertEquals(List.of("Lakeport Comets", stats.getJSONObject("away").getString("score"), "FINAL",
                stats.getJSONObject("home").getString("score"), "Desert Springs Scorpions"),
                Screens.visibleTexts((View) h2h.findViewById(R.id.menuTitle).getParent()).subList(1, 6));
        waitVisible(h2h, R.id.btn_View_Scores);
        // The toolbar is read only after the scroll brings it back, because the load hid it.
        scrollTheFeedDownAndUp(h2h);
        assertEquals(List.of("VIEW SCORES", "STATS", "PLAYERS", "PREVIEW / RECAP"), texts(h2h, R.id.botton_toolbar));
        ViewPager pager = h2h.findViewById(R.id.hh_pager);
        List<String> tabs = new ArrayList<>();
        // Titles come from the pager adapter, so they include tabs not on screen. Order: VIEW ALL,
        // then the away team, then the home team.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(List.of("VIEW ALL", "Lakeport Comets", "Desert Springs Scorpions"), tabs);

        // game stats: the leaders and the game figures, away team on the left
        JSONObject match = server("https://www.stats.example" + base + "/match.json").getJSONObject("stats");
        h2h.findViewById(R.id.btn_stats).performClick();
        Accounts.waitUntil("the game stats", () -> h2h.findViewById(R.id.game_stats) != null && h2h.findViewById(R.id.game_stats).isShown());
        JSONObject away = match.getJSONObject("away");
        List<String> shown = texts(h2h, R.id.container);
        // Passing shown.toString() as the message makes a failure print everything the container
        // showed.
        assertTrue(shown.toString(), shown.containsAll(legends(away.getJSONArray("game"))));
        assertTrue(shown.containsAll(legends(away.getJSONArray("leaders"))));
        assertTrue(shown.contains(away.getJSONArray("leaders").getJSONObject(0).getString("playername")));

        // player stats: a table of both teams' players
        JSONObject players = server("https://api.scoreboard.example" + base + "/players.json").getJSONObject("stats");
        h2h.findViewById(R.id.btn_players).performClick();
        // Exactly one child in the wrapper means the table is inflated once. It must also be
        // shown, not just attached.
        Accounts.waitUntil("the player table", () -> h2h.findViewById(R.id.wrapperPlayerStats) != null
                && ((ViewGroup) h2h.findViewById(R.id.wrapperPlayerStats)).getChildCount() == 1 && h2h.findViewById(R.id.wrapperPlayerStats).isShown());
        ListAdapter names = ((android.widget.ListView) h2h.findViewById(R.id.content_players_grid)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < names.getCount(); i++) {
            // Each adapter item is a list whose first element is the player's name column.
            rows.add(((List<?>) names.getItem(i)).get(0).toString());
        }
        assertTrue(rows.toString(), rows.contains(players.getJSONArray("homePlayers").getJSONObject(0).getString("name")));
        assertTrue(rows.contains(players.getJSONArray("awayPlayers").getJSONObject(0).getString("name")));

        // the recap of the game; paging on asks for older recaps and repeats none
        JSONArray recaps = server("https://www.scores.example/AppTeam/get_schedule_articles/1.0/recap/" + SCORPIONS + "/" + COMETS + "/1/10.json")
                .getJSONArray("recaps");
        h2h.findViewById(R.id.btn_view).performClick();
        waitVisible(h2h, R.id.grid_view);
        StaggeredGridView grid = h2h.findViewById(R.id.grid_view);
        // The adapter count is the recaps plus one footer item.
        Accounts.waitUntil("the recaps", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == recaps.length() + 1);
        assertTrue(texts(h2h, R.id.container).contains("GAME RECAP"));
        // Idles the looper twenty times with 20 ms sleeps, about 400 ms, so any page request the
        // footer starts can finish. The unchanged count then shows paging added no duplicate.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(recaps.length() + 1, grid.getAdapter().getCount());   // + the footer
        Accounts.waitUntil("the recap shows", () -> texts(h2h, R.id.container).contains(recaps.optJSONObject(0).optString("synopsis")));

        // the same button closes the panel
        h2h.findViewById(R.id.btn_view).performClick();
        // Closing leaves the container INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, h2h.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void upcomingGameOffersOnlyThePreview() throws Exception {
        // Same endpoint with "preview" in the path; the array is still named "recaps".
        JSONArray previews = server("https://www.scores.example/AppTeam/get_schedule_articles/1.0/preview/" + FORGE + "/" + COYOTES + "/1/10.json")
                .getJSONArray("recaps");
        // completed false and basketball false, so this is a football game not yet played.
        Activity h2h = open(FORGE, COYOTES, "Iron Valley Forge", "Red Mesa Coyotes", false, false);
        waitVisible(h2h, R.id.btn_view);
        scrollTheFeedDownAndUp(h2h);
        // With no result yet, only two toolbar buttons remain.
        assertEquals(List.of("VIEW SCORES", "PREVIEW / RECAP"), texts(h2h, R.id.botton_toolbar));

        h2h.findViewById(R.id.btn_view).performClick();
        waitVisible(h2h, R.id.grid_view);
        StaggeredGridView grid = h2h.findViewById(R.id.grid_view);
        // The plus one is the footer, as in the recap case.
        Accounts.waitUntil("the preview", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == previews.length() + 1);
        List<String> shown = texts(h2h, R.id.container);
        assertTrue(shown.toString(), shown.contains("GAME PREVIEW"));
        Accounts.waitUntil("the preview text", () -> texts(h2h, R.id.container).contains(previews.optJSONObject(0).optString("synopsis")));
    }

    @Test
    public void offlineTheFeedOffersItsRetry() {
        // try-with-resources scopes the Offline state to this block, and its close runs even if
        // the wait fails.
        try (Offline ignored = new Offline()) {
            Activity h2h = open(FORGE, COYOTES, "Iron Valley Forge", "Red Mesa Coyotes", false, false);
            // list_empty is looked up once. The retry button inside it is checked on each poll
            // until it is shown.
            View empty = h2h.findViewById(R.id.list_empty);
            Accounts.waitUntil("the retry button shows", () -> empty.findViewById(R.id.no_connect).isShown());
        }
    }

    @Test
    public void aTeamMissingLocallyGivesItsToast() {
        // Android runs no onStart / onResume after a finish() in onCreate
        Activity h2h = Robolectric.buildActivity(HeadToHeadActivity.class, intent(FORGE, "5c00000000000000000009ff", "Iron Valley Forge", "Nobody", false, false))
                .create().get();
        assertEquals("Head to Head not available", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the activity must have called finish().
        assertTrue(h2h.isFinishing());
    }
}
