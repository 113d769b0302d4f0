/*
 * Exercises team selection in EditTeamActivity in two modes. Add mode is reached by a new user
 * with no teams from the splash, with the add/edit flag true; edit mode is started with no extras.
 * Users are registered, and given teams on the server through Accounts.get when any are passed,
 * before the splash runs, so the server state decides where the splash goes. Screens are driven by
 * visible text: withText finds a visible TextView, and tap climbs from it to a clickable ancestor.
 * League and search screens are started by hand from their recorded intents, and
 * Accounts.returnResult hands their results back. Outcomes are checked in the grid, in the local
 * user's teams and in the server's list.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.caltavo.sportsmanias.Models.UserTeamsDTO;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.nw_intro.EntryActivity;
import com.caltavo.sportsmanias.nw_intro.NwSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Pick my teams (add mode, from the splash) and edit them (edit mode, from the main screen's menu). */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class EditTeamsTest {

    private static final String GULLS = "5c0000000000000000000101";  // NFL, AFC North
    private static final String COMETS = "5c0000000000000000000201"; // NBA
    private static final String PEAKS = "5c0000000000000000000303";  // MLB
    /**
     * The toast text the screen shows when DONE is tapped with an empty grid.
     */
    private static final String AT_LEAST_ONE = "Must add at least one team to continue";

    private final Context app = RuntimeEnvironment.getApplication();

    /** Registers a new user with these teams on the server and runs the splash; returns the screen it opens. */
    private Intent newUserThroughSplash(String... teams) {
        // With no teams the splash is expected to open add mode; with teams it opens the main
        // screen.
        Accounts.signIn(Provider.SM_REGISTER, Accounts.freshEmail(), "pass1234");
        if (teams.length > 0) {
            Accounts.get("https://www.teamsapp.example/AppUser/add_teams/1.0/" + userId() + "/" + String.join(",", teams) + ".json");
        }
        Screens.start(new Intent(app, EntryActivity.class));
        Screens.follow(NwSplashScreenActivity.class, 5000);
        Intent next = Screens.nextStarted(30000);
        // the keyboard guide starts over the main screen; Robolectric hands the latest start first
        return next.getComponent().getClassName().equals(GetYourEmojis.class.getName()) ? Screens.nextStarted(1000) : next;
    }

    private static String userId() {
        return Accounts.loggedUser().getStrUserId();
    }

    private static EditTeamActivity loaded(Activity activity) {
        ExpandableListView leagues = activity.findViewById(R.id.expandListView);
        // The leagues list has an adapter only once loading is done, so the tests wait for it
        // before reading or tapping any rows.
        Accounts.waitUntil("the leagues load", () -> leagues.getExpandableListAdapter() != null);
        return (EditTeamActivity) activity;
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Searches depth-first, in child order, for a visible TextView whose text equals the given
     * one, and the first match wins. A view that is not VISIBLE hides its whole subtree; a hidden
     * DONE button, for example, gives null.
     */
    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row (or button) that shows this text. */
    private static void tap(Activity activity, String text) {
        View view = withText(screen(activity), text);
        assertNotNull(text + " is not on " + Screens.visibleTexts(screen(activity)), view);
        // Rows often keep the text in a child TextView while the click listener sits on a parent,
        // so the search climbs until it reaches a view that has a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling runs whatever the click posted, so the next read sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(Activity activity) {
        // Idles first so that posted updates land before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return Screens.visibleTexts(screen(activity));
    }

    private static List<String> gridTeams(EditTeamActivity edit) {
        GridView grid = edit.findViewById(R.id.grid_myteams);
        List<String> ids = new ArrayList<>();
        // Reads ids from the adapter rather than the child views, so the list follows adapter
        // order and counts every item.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((UserTeamsDTO) grid.getAdapter().getItem(i)).getTeamId());
        }
        return ids;
    }

    private static void tapGridTeam(EditTeamActivity edit, String teamId) {
        GridView grid = edit.findViewById(R.id.grid_myteams);
        shadowOf(Looper.getMainLooper()).idle();
        // Maps the id to its adapter position and clicks the child view at that index. The idle
        // beforehand lets the grid lay out its children.
        grid.getChildAt(gridTeams(edit).indexOf(teamId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the search from this screen, picks the team the query finds, and comes back. */
    private static void searchAndPick(Activity from, String query, String teamName) {
        // Robolectric only records the started activity, so the search screen is built from that
        // intent.
        from.findViewById(R.id.action_search).performClick();
        Intent started = Screens.nextStarted(1000);
        Screens.assertStarted(SearchTeamActivity.class, started);
        SearchTeamActivity search = (SearchTeamActivity) Screens.start(started);
        ((EditText) search.findViewById(R.id.search_team)).setText(query);
        List<String> found = texts(search);
        assertTrue(found.toString(), found.contains(teamName));
        // The query must find exactly one result, so the row tapped is that team. Back then ends
        // the search, and returnResult hands its result to the screen that started it.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.list_search)).getAdapter().getItemCount());
        tap(search, teamName);
        search.onBackPressed();
        Accounts.returnResult(from, started, search);
    }

    private static Set<String> serverTeams(String userId) {
        // Only the three known ids are looked for in the raw JSON, and any other team is ignored.
        // For example, a response that holds COMETS and PEAKS gives {COMETS, PEAKS}.
        String json = Accounts.get("https://www.teamsapp.example/AppUser/my_teams/1.1/" + userId + ".json");
        Set<String> ids = new HashSet<>();
        for (String id : Arrays.asList(GULLS, COMETS, PEAKS)) {
            if (json.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static Set<String> localTeams() {
        Set<String> ids = new HashSet<>();
        // The team ids stored for the logged user on the device.
        for (DBTeam team : Accounts.loggedUser().getTeams()) {
            ids.add(team.getStrId());
        }
        return ids;
    }

    /** The texts are shown, in this order. */
    private static void assertInOrder(List<String> shown, String... expected) {
        // Collects each expected text's index in the shown list. The order holds when no index is
        // -1 and the indexes are already sorted: [2, 5, 7, 9] passes, while [2, 7, 5, 9] fails, as
        // does any missing text.
        List<Integer> at = new ArrayList<>();
        for (String text : expected) {
            at.add(shown.indexOf(text));
        }
        List<Integer> sorted = new ArrayList<>(at);
        Collections.sort(sorted);
        assertTrue(shown.toString(), !at.contains(-1) && at.equals(sorted));
    }

    private static Set<String> setOf(String... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    @Test
    public void addModePicksTeamsByLeagueAndBySearchThenOpensTheMainScreen() {
        Intent next = newUserThroughSplash();
        Screens.assertStarted(EditTeamActivity.class, next);
        // The default of false makes a missing flag fail; true marks add mode.
        assertTrue(next.getBooleanExtra(EditTeamActivity.TAG_IS_ADD_TEAM_OR_EDIT_TEAM, false));
        EditTeamActivity edit = loaded(Screens.start(next));
        List<String> shown = texts(edit);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("ADD TEAMS", "LEAGUES", "ADD FANTASY TEAM", "NFL", "NBA", "F\u00daTBOL", "DONE")));
        // A new user starts with an empty grid.
        assertEquals(0, gridTeams(edit).size());

        // a league opens its teams by division; a tap picks a team
        tap(edit, "NFL");
        Intent started = Screens.nextStarted(1000);
        Screens.assertStarted(EditTeamsbyLeagueActivity.class, started);
        EditTeamsbyLeagueActivity byLeague = (EditTeamsbyLeagueActivity) Screens.start(started);
        shown = texts(byLeague);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("ADD TEAMS", "AFC North", "NFC West", "Harbor City Gulls", "Red Mesa Coyotes")));
        tap(byLeague, "Harbor City Gulls");
        // A picked team's row shows the minus icon.
        assertTrue(texts(byLeague).contains(app.getString(R.string.icon_solidminus)));
        byLeague.onBackPressed();
        // Back returns the league pick to the add screen, whose grid then holds it alongside the
        // later search pick.
        Accounts.returnResult(edit, started, byLeague);

        searchAndPick(edit, "comets", "Lakeport Comets");
        assertEquals(setOf(GULLS, COMETS), new HashSet<>(gridTeams(edit)));

        tap(edit, "DONE");
        // DONE starts both the main screen and the keyboard guide. They are collected into a set,
        // so either order of reading passes.
        Set<String> opened = new HashSet<>();
        opened.add(Screens.nextStarted(20000).getComponent().getClassName());
        opened.add(Screens.nextStarted(1000).getComponent().getClassName());
        assertEquals(setOf(MainActivity.class.getName(), GetYourEmojis.class.getName()), opened);
        assertTrue(edit.isFinishing());
        assertEquals(setOf(GULLS, COMETS), serverTeams(userId()));
        assertEquals(setOf(GULLS, COMETS), localTeams());
        // Push registration completes only after DONE, so the test polls until registration_id is
        // no longer empty.
        Accounts.waitUntil("push is registered", () -> !app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getString("registration_id", "").isEmpty());
    }

    @Test
    public void editModeRemovesThroughTheGridAddsBySearchAndRefreshesTheTabs() {
        Screens.assertStarted(MainActivity.class, newUserThroughSplash(GULLS, COMETS));
        String userId = userId();
        // Cleared first, so a true value at the end shows that saving turned it on.
        AppGlobalSettings.getInstance().setRefresh_tabs(false);
        // the main screen's menu starts it with no extras (request 489)
        EditTeamActivity edit = loaded(Screens.start(new Intent(app, EditTeamActivity.class)));
        assertTrue(texts(edit).contains("EDIT TEAMS"));
        assertEquals(setOf(GULLS, COMETS), new HashSet<>(gridTeams(edit)));

        // a tapped team asks REMOVE or CANCEL; meanwhile DONE is hidden and the leagues do not open
        tapGridTeam(edit, GULLS);
        List<String> shown = texts(edit);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("REMOVE", "CANCEL")));
        assertFalse(shown.toString(), shown.contains("DONE"));
        // While the REMOVE/CANCEL choice is open, a league tap starts nothing.
        tap(edit, "NFL");
        assertNull(shadowOf(edit).getNextStartedActivity());
        tap(edit, "CANCEL");
        assertTrue(texts(edit).contains("DONE"));
        assertEquals(2, gridTeams(edit).size());

        tapGridTeam(edit, GULLS);
        tap(edit, "REMOVE");
        // REMOVE drops the team from the grid at once; the server still learns of the change only
        // on DONE.
        assertEquals(Arrays.asList(COMETS), gridTeams(edit));
        searchAndPick(edit, "peaks", "Summit Peaks");
        // a team toggled off and on again in its league stays as it was
        tap(edit, "NBA");
        Intent started = Screens.nextStarted(1000);
        EditTeamsbyLeagueActivity nba = (EditTeamsbyLeagueActivity) Screens.start(started);
        // COMETS is already saved, so the second tap restores it and the final set still holds it.
        tap(nba, "Lakeport Comets");
        tap(nba, "Lakeport Comets");
        nba.onBackPressed();
        Accounts.returnResult(edit, started, nba);

        tap(edit, "DONE");
        Accounts.waitUntil("the screen closes", edit::isFinishing);
        // The local teams change after the screen closes, so the test polls for {COMETS, PEAKS}:
        // GULLS removed, PEAKS added by search, COMETS kept.
        Accounts.waitUntil("the local teams are updated", () -> localTeams().equals(setOf(COMETS, PEAKS)));
        assertTrue(AppGlobalSettings.getInstance().isRefresh_tabs());
        assertEquals(setOf(COMETS, PEAKS), serverTeams(userId));
        // both requests succeeded: the one that finished second reports no error
        long end = System.currentTimeMillis() + 1000;
        // A full second of idling lets the callbacks of both responses run before the latest toast
        // is read.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("An error has occurred. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void atLeastOneTeamMustStayAndNoServerMeansNoChange() {
        Screens.assertStarted(MainActivity.class, newUserThroughSplash(COMETS));
        String userId = userId();
        EditTeamActivity edit = loaded(Screens.start(new Intent(app, EditTeamActivity.class)));

        tapGridTeam(edit, COMETS);
        tap(edit, "REMOVE");
        // The grid may be emptied; only DONE enforces the one-team rule.
        assertEquals(0, gridTeams(edit).size());
        tap(edit, "DONE");
        Accounts.waitForToast(AT_LEAST_ONE);
        assertFalse(edit.isFinishing());
        // Nothing was sent, so the server still holds only COMETS.
        assertEquals(setOf(COMETS), serverTeams(userId));

        // the server can't be reached: a dialog says so and nothing is sent
        searchAndPick(edit, "gulls", "Harbor City Gulls");
        // Swaps the default selector for one that routes every URI through a SOCKS proxy at a
        // local address, so the request on DONE cannot reach the server. The finally block
        // restores the saved selector so that later code reaches the server again.
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Arrays.asList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            tap(edit, "DONE");
            // (an earlier dialog, dismissed by now, may be the latest until it shows)
            Accounts.waitUntil("the offline dialog shows", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && "No internet connection, please try again".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        } finally {
            ProxySelector.setDefault(saved);
        }
        // With the request failed, the screen stays open, and the server still holds only COMETS
        // even though GULLS was added locally.
        assertFalse(edit.isFinishing());
        assertEquals(setOf(COMETS), serverTeams(userId));
    }

    @Test
    public void leaguesOpenTheFantasyImportTheirTeamGroupsAndTheSoccerLeagues() {
        // A user with no teams lands in add mode.
        EditTeamActivity edit = loaded(Screens.start(newUserThroughSplash()));

        tap(edit, "ADD FANTASY TEAM");
        // Only the start of the fantasy screen is checked; that screen is not run.
        Screens.assertStarted(FantasyTeamProviderListActivity.class, Screens.nextStarted(1000));

        // MLB groups its teams by league and division; a soccer league lists each team once
        tap(edit, "MLB");
        // Each league tap's intent is started and read at once, while the add screen stays the one
        // tapped next.
        List<String> shown = texts(Screens.start(Screens.nextStarted(1000)));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("American League East", "National League East", "Summit Peaks")));
        tap(edit, "MLS");
        shown = texts(Screens.start(Screens.nextStarted(1000)));
        // A count of exactly one for each team shows that no team is listed twice.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Riverside FC"));
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Harbor City SC"));
        // NHL groups its teams by division, the college leagues by conference; MORE lists its teams under its own name
        tap(edit, "NHL");
        assertInOrder(texts(Screens.start(Screens.nextStarted(1000))), "Central", "Copper Ridge Miners", "Metropolitan", "Frostburg Huskies");
        tap(edit, "NCAAF");
        assertInOrder(texts(Screens.start(Screens.nextStarted(1000))), "Lakes Conference", "Elm State Owls", "Plains Conference", "Prairie Tech Bison");
        tap(edit, "MORE");
        // MORE's own heading must come before its team.
        assertInOrder(texts(Screens.start(Screens.nextStarted(1000))), "MORE", "Capital Lancers");

        tap(edit, "F\u00daTBOL");
        Intent started = Screens.nextStarted(1000);
        Screens.assertStarted(EditTeamsSoccerLeaguesActivity.class, started);
        Activity soccer = Screens.start(started);
        shown = texts(soccer);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("ADD TEAMS", "SOCCER", "Liga MX", "Serie A", "Premier League", "International", "Liga BBVA")));

        tap(soccer, "Premier League");
        Intent byLeague = Screens.nextStarted(1000);
        Screens.assertStarted(EditTeamsbyLeagueActivity.class, byLeague);
        // The soccer screen passes the league's id and name to the league screen, and it keeps the
        // add-mode flag.
        assertEquals("5033d4bdafb56628f4becb53", byLeague.getStringExtra("idLeague"));
        assertEquals("Premier League", byLeague.getStringExtra("leagueName"));
        assertTrue(byLeague.getBooleanExtra(EditTeamActivity.TAG_IS_ADD_TEAM_OR_EDIT_TEAM, false));
        assertInOrder(texts(Screens.start(byLeague)), "Premier League", "Ashford Albion", "Kingsbridge Rovers");
    }
}
