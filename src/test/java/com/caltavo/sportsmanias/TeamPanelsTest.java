/*
 * Hosts the team page's standings and schedule fragments in TeamPage, a bare activity holding one
 * container. It compares what they show with the JSON the server returns for the same requests.
 * Setup sets the global team id and name before the activity is built. open swaps the container's
 * fragment at once, and find walks the view tree for the first view of a given type. The tests
 * cover the standings grid and its recreation, the schedule's month groups and show-all toggle,
 * quick panel switching, and the offline-retry and unknown-team states.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.caltavo.sportsmanias.Models.StandingGridItemModel;
import com.caltavo.sportsmanias.enums.EnumMainTabs;
import com.caltavo.sportsmanias.fragments.TabScheduleParcel;
import com.caltavo.sportsmanias.fragments.TabStandingsParcel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The team page's STANDINGS and SCHEDULE panels, hosted as MainActivity hosts them. */
@RunWith(AppTestRunner.class)
public class TeamPanelsTest {
    private static final String LAKEPORT_COMETS = "5c0000000000000000000201";

    /** The team page's panel container, as in MainActivity (LiveScoreBarTest opens the panels there and closes them). */
    public static class TeamPage extends AppCompatActivity implements TabStandingsParcel.OnStandingListener, TabScheduleParcel.OnScheduleListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The id lets open replace into the container and root find it again.
            container.setId(R.id.container);
            setContentView(container);
        }

        @Override
        public void onStandingClose() {
        }

        @Override
        public void onScheduleClose() {
        }
    }

    private ActivityController<TeamPage> controller;
    private TeamPage page;

    @Before
    public void showTeamPage() {
        // The team is set globally before the activity is built, so it is in place before any
        // panel is opened.
        AppGlobalSettings.getInstance().setTeam_Id(LAKEPORT_COMETS);
        AppGlobalSettings.getInstance().setTeam_Name("Lakeport Comets");
        // setup takes the activity through create, start and resume, so the container exists
        // before a test opens a panel.
        controller = Robolectric.buildActivity(TeamPage.class).setup();
        page = controller.get();
    }

    private void open(Fragment panel) {
        // commitNow applies the replace at once, so the panel's views are attached before the next
        // line looks for them; each call drops the previous panel.
        page.getSupportFragmentManager().beginTransaction().replace(R.id.container, panel).commitNow();
    }

    /**
     * Depth-first: the view itself is checked before its children, and children go in index order.
     * The first match in that order is returned, or null when there is none, which the wait
     * conditions check first.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View root() {
        return page.findViewById(R.id.container);
    }

    @Test
    public void standingsShowEveryConferenceTable() throws Exception {
        JSONArray standings = new JSONObject(Accounts.get("https://api.standings.example/AppTeam/standings/1.2/" + LAKEPORT_COMETS + "/1/1.json"))
                .getJSONObject("result").getJSONArray("standings");
        open(TabStandingsParcel.newInstance(EnumMainTabs.STANDINGS.getKey(), LAKEPORT_COMETS, "0", false, false));
        // The null check comes first so getCount is only called on a grid that was found; an empty
        // grid keeps the wait going.
        Accounts.waitUntil("the standings grid", () -> find(root(), GridView.class) != null && find(root(), GridView.class).getCount() > 0);

        // NBA: TEAM, W, L, PCT, GB, ST, the first header cell naming the conference
        List<String> expected = new ArrayList<>();
        // For each conference: six header cells (its name upper-cased, then W, L, PCT, GB, ST),
        // then six cells per team in the same order. For example, two conferences of 15 teams give
        // 2 × (6 + 90) = 192 cells.
        for (int s = 0; s < standings.length(); s++) {
            JSONObject standing = standings.getJSONObject(s);
            expected.addAll(Arrays.asList(standing.getString("name").toUpperCase(), "W", "L", "PCT", "GB", "ST"));
            JSONArray teams = standing.getJSONArray("teams");
            for (int t = 0; t < teams.length(); t++) {
                JSONObject team = teams.getJSONObject(t);
                for (String key : new String[]{"teamname", "w", "l", "pct", "gb", "st"}) {
                    expected.add(team.getString(key));
                }
            }
        }
        GridView grid = find(root(), GridView.class);
        List<String> cells = new ArrayList<>();
        // Titles come from the adapter's items, not the drawn views, so rows off screen are
        // compared too.
        for (int i = 0; i < grid.getCount(); i++) {
            cells.add(((StandingGridItemModel) grid.getItemAtPosition(i)).getTitle());
        }
        assertEquals(expected, cells);
        assertEquals(6, grid.getNumColumns());
        // Only laid-out children have text, so the visible comparison is limited to the first row
        // of six.
        Accounts.waitUntil("the first row is laid out", () -> grid.getChildCount() >= 6);
        assertEquals(expected.subList(0, 6), Screens.visibleTexts(grid).subList(0, 6));

        // The page is built again (a configuration change), and the grid keeps its columns
        page = controller.recreate().get();
        Accounts.waitUntil("the restored grid", () -> find(root(), GridView.class) != null && find(root(), GridView.class).getCount() > 0);
        assertEquals(6, find(root(), GridView.class).getNumColumns());
    }

    @Test
    public void scheduleOpensTheCurrentMonthAndShowAllOpensEveryMonth() throws Exception {
        JSONArray months = new JSONObject(Accounts.get("https://www.app-host.example/AppTeam/schedule/1.0/" + LAKEPORT_COMETS + ".json"))
                .getJSONObject("result").getJSONArray("schedules");
        open(TabScheduleParcel.newInstance(EnumMainTabs.SCHEDULE.getKey(), LAKEPORT_COMETS, new ArrayList<>(), new ArrayList<>(), "0"));
        Accounts.waitUntil("the schedule", () -> find(root(), ExpandableListView.class) != null);
        ExpandableListView list = find(root(), ExpandableListView.class);
        // The month name in US English, upper-cased, for example "DECEMBER". hasThisMonth searches
        // the upper-cased JSON text, so it matches the key and name whatever their original case.
        String thisMonth = new SimpleDateFormat("MMMM", Locale.US).format(new Date()).toUpperCase();
        boolean hasThisMonth = months.toString().toUpperCase().contains("\"MONTH\":\"" + thisMonth + "\"");
        // Ends when some group is open exactly if this month is in the data; with no such month,
        // every group must stay closed.
        Accounts.waitUntil("this month opens", () -> {
            boolean anyOpen = false;
            for (int g = 0; g < months.length(); g++) anyOpen |= list.isGroupExpanded(g);
            return anyOpen == hasThisMonth;
        });
        for (int g = 0; g < months.length(); g++) {
            String month = months.getJSONObject(g).getString("month").toUpperCase();
            // The adapter builds a fresh heading, with null as the view to reuse; its only visible
            // text must be the month.
            View heading = list.getExpandableListAdapter().getGroupView(g, list.isGroupExpanded(g), null, list);
            assertEquals(List.of(month), Screens.visibleTexts(heading));
            // Each group is expanded exactly when it is the current month.
            assertEquals(month, month.equals(thisMonth), list.isGroupExpanded(g));
        }

        // a finished home game: date, time, VS, our score first, W / L / D
        int group = 0, child = 0;
        // Scans months and rows in order for the first completed game at home. The data must hold
        // one: otherwise the scan runs past the last month and getJSONObject throws.
        while (!months.getJSONObject(group).getJSONArray("schedule").getJSONObject(child).getString("period").equals("complete")
                || !months.getJSONObject(group).getJSONArray("schedule").getJSONObject(child).getJSONObject("homeTeam").getString("id").equals(LAKEPORT_COMETS)) {
            if (++child == months.getJSONObject(group).getJSONArray("schedule").length()) {
                group++;
                child = 0;
            }
        }
        JSONObject game = months.getJSONObject(group).getJSONArray("schedule").getJSONObject(child);
        // For example, 102 against 98 shows "102 - 98" and "W", and equal scores show "D".
        int us = game.getJSONObject("homeTeam").getInt("score"), them = game.getJSONObject("awayTeam").getInt("score");
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        // the date in full: "December 17" for "Dec 17", under DECEMBER
        String date = months.getJSONObject(group).getString("month") + " " + game.getString("date_month").split(" ")[1];
        assertEquals(List.of(date, game.getString("date_time"), "VS", us + " - " + them,
                us > them ? "W" : us < them ? "L" : "D"), Screens.visibleTexts(row));

        View showAll = page.findViewById(R.id.btnShowAll);
        // The first click expands every group and relabels the button; the second collapses them
        // all, the current month included.
        showAll.performClick();
        assertTrue(Screens.visibleTexts(showAll).contains("Collapse All"));
        for (int g = 0; g < months.length(); g++) {
            assertTrue(list.isGroupExpanded(g));
        }
        showAll.performClick();
        assertTrue(Screens.visibleTexts(showAll).contains("Show All"));
        for (int g = 0; g < months.length(); g++) {
            assertFalse(list.isGroupExpanded(g));
        }

    }

    @Test
    public void panelsSwitchedBeforeTheyLoadLeaveTheLastOneShowing() {
        // Three panels open back to back, each replaced before it loads; the last standings panel
        // must still fill in.
        open(TabStandingsParcel.newInstance(EnumMainTabs.STANDINGS.getKey(), LAKEPORT_COMETS, "0", false, false));
        open(TabScheduleParcel.newInstance(EnumMainTabs.SCHEDULE.getKey(), LAKEPORT_COMETS, new ArrayList<>(), new ArrayList<>(), "0"));
        open(TabStandingsParcel.newInstance(EnumMainTabs.STANDINGS.getKey(), LAKEPORT_COMETS, "0", false, false));
        Accounts.waitUntil("the standings grid", () -> find(root(), GridView.class) != null && find(root(), GridView.class).getCount() > 0);
    }

    @Test
    public void panelsOfferRetryOfflineAndNoResultsForATeamTheServerDoesNotKnow() {
        View retry;
        // retry is declared outside the block so it can be clicked after Offline closes and the
        // network is back.
        try (Offline ignored = new Offline()) {
            open(TabStandingsParcel.newInstance(EnumMainTabs.STANDINGS.getKey(), LAKEPORT_COMETS, "0", false, false));
            retry = page.findViewById(R.id.no_connect);
            Accounts.waitUntil("the retry button", () -> retry.getVisibility() == View.VISIBLE);
        }
        retry.performClick();
        Accounts.waitUntil("the standings after retry", () -> find(root(), GridView.class) != null && find(root(), GridView.class).getCount() > 0);
        // After a successful retry the empty view is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.list_empty).getVisibility());

        // An id the server does not know shows the no-results view while the no-connection view
        // stays GONE, keeping the two states apart.
        open(TabScheduleParcel.newInstance(EnumMainTabs.SCHEDULE.getKey(), "5c00000000000000000009ff", new ArrayList<>(), new ArrayList<>(), "0"));
        View noResults = page.findViewById(R.id.no_results);
        Accounts.waitUntil("no results", () -> noResults.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.no_connect).getVisibility());
    }
}
