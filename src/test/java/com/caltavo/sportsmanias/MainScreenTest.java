/*
 * Drives the main screen from a fresh settings singleton through the entry and splash activities,
 * for the demo user or a newly registered one. The helpers sign in, follow the splash to the main
 * intent, start it, and wait until the tab overlay is gone and the pager has pages. Tests then
 * change the selection and check the title, tab titles and which score bar or ADD panel shows. The
 * selection can be changed through the title dropdown, search or a deep link. texts re-lays the
 * screen before every read, so rows filled since the last layout pass are seen. One test starts
 * offline and checks the banner and its retry.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.fragments.CardFragmentViewAll;
import com.caltavo.sportsmanias.nw_intro.EntryActivity;
import com.caltavo.sportsmanias.nw_intro.NwSplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen, its team choice and search, and the left menu: as the splash opens it for a signed-in user. */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class MainScreenTest {

    /**
     * Compared with the selected team id stored in AppGlobalSettings after the dropdown choice.
     */
    private static final String GULLS = "5c0000000000000000000101";
    /**
     * Must appear in the server's my_teams response once the search result is added.
     */
    private static final String NORTHGATE_UNITED = "5c0000000000000000000402";
    /**
     * The four titles expected for MY TEAMS and for a chosen team alike.
     */
    private static final List<String> FEED_TABS = Arrays.asList("VIEW ALL", "ARTICLES", "VIDEOS", "RUMORS");

    /** A new process: the selection starts at MY TEAMS (the settings singleton outlives a test). */
    @Before
    public void freshProcess() throws Exception {
        // Runs before each test; clearing the private static field drops a selection stored by an
        // earlier test.
        Field instance = AppGlobalSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the app at the launcher (a user signed in; optionally with a link) and follows the splash to the main screen (not started yet). */
    private static Intent splashToMain(Uri link) {
        // A null link leaves the intent without data. After the splash, one optional GetYourEmojis
        // start is skipped. The MainActivity intent is returned unstarted, so a caller can cut the
        // network first, as the offline test does.
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class).setData(link));
        Screens.follow(NwSplashScreenActivity.class, 5000);
        Intent next = Screens.nextStarted(30000);
        if (next.getComponent().getClassName().equals(GetYourEmojis.class.getName())) {
            next = Screens.nextStarted(1000);
        }
        Screens.assertStarted(MainActivity.class, next);
        return next;
    }

    private static Intent demoToMain() {
        // Signs in with the demo account before the splash, so the splash sees a user signed in.
        Accounts.signIn(Provider.SM_LOGIN, Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
        return splashToMain(null);
    }

    private static MainActivity startMain(Intent intent) {
        // Started, then held until the tabs are loaded, so tests can read pages at once.
        MainActivity main = (MainActivity) Screens.start(intent);
        waitForTabs(main);
        return main;
    }

    private static void waitForTabs(MainActivity main) {
        // Both the overlay must be GONE and the pager must have at least one page. The overlay
        // alone would pass before the tabs arrive.
        Accounts.waitUntil("the tabs are loaded", () -> main.findViewById(R.id.progressBarTabsWrap).getVisibility() == View.GONE
                && ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount() > 0);
    }

    /** Lays the screen out again (rows of lists filled since the last pass) and returns the visible texts under the view. */
    private static List<String> texts(Activity activity, int id) {
        // Idling first runs posted work such as adapter updates; the layout pass then attaches
        // their rows.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.layOut(activity);
        return Screens.visibleTexts(activity.findViewById(id));
    }

    /** Once the VIEW ALL cards are laid out, with nothing scrolled, the tab strip and the score bar show. */
    private static RecyclerView assertTabsAndBarShow(MainActivity main) {
        // More than three cards means position 3 exists for scrollDown.
        RecyclerView list = Cards.list(Cards.tab(main, CardFragmentViewAll.class));
        Accounts.waitUntil("the cards are loaded", () -> list.getAdapter().getItemCount() > 3);
        // Called only for its idle and layout; the texts are discarded.
        texts(main, R.id.pager);
        assertEquals(View.VISIBLE, main.findViewById(R.id.indicatorMain).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_scores_bar).getVisibility());
        return list;
    }

    /** Scrolls the cards down, short of the end (where a page load starts): the tab strip and the score bar hide. */
    private static void scrollDown(MainActivity main, RecyclerView cards) {
        // After scrolling, the tab strip becomes INVISIBLE but the score bar GONE, so the two are
        // checked with different values.
        cards.scrollToPosition(3);
        texts(main, R.id.pager);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.indicatorMain).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.container_scores_bar).getVisibility());
    }

    /** The titles of the feed tabs. */
    private static List<String> tabs(MainActivity main) {
        PagerAdapter adapter = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i).toString());
        }
        return titles;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows the text. */
    private static View row(Activity activity, int listId, String text) {
        // Lays out first so the children reflect current data. Only attached children are
        // searched, so a row scrolled off screen is not found, and the error lists what was shown.
        texts(activity, listId);
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + Screens.visibleTexts(list));
    }

    private static void tapRow(Activity activity, int listId, String text) {
        row(activity, listId, text).performClick();
        // Idling after the click runs the work it posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashOpensMyTeamsAndChoosingATeamLoadsItsTabsAndBar() {
        // a phone is in touch mode: no card's button takes the focus after a layout and scrolls the list to show it
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = startMain(demoToMain());
        // With the settings cleared, the title starts at MY TEAMS.
        assertEquals("MY TEAMS", text(main, R.id.menuTitle));
        assertEquals(FEED_TABS, tabs(main));
        // The my-teams bar shows and the team-page bar is GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_scores_bar_myteams).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.container_scores_bar_team_page).getVisibility());
        // scrolling down hides them, back to the top shows them again; hidden, they show again with the next choice
        RecyclerView cards = assertTabsAndBarShow(main);
        scrollDown(main, cards);
        cards.scrollToPosition(0);
        assertTabsAndBarShow(main);
        scrollDown(main, cards);

        Accounts.tap(main, R.id.buttonTitle);
        // Each team row shows the city and the nickname as separate texts.
        Accounts.waitUntil("the dropdown lists the user's teams", () -> texts(main, R.id.myTeamsMenu).size() > 2);
        List<String> rows = texts(main, R.id.myTeamsMenu);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Harbor City", "GULLS", "Lakeport", "COMETS", "Riverside", "FC")));
        // Order must be MY TEAMS, then ADD FANTASY TEAM, then the teams.
        assertTrue(rows.toString(), rows.indexOf("MY TEAMS") < rows.indexOf("ADD FANTASY TEAM") && rows.indexOf("ADD FANTASY TEAM") < rows.indexOf("GULLS"));

        tapRow(main, R.id.myTeamsList, "GULLS");
        assertEquals(View.INVISIBLE, main.findViewById(R.id.myTeamsMenu).getVisibility());
        // Choosing a team stores its id in the settings singleton.
        assertEquals(GULLS, AppGlobalSettings.getInstance().getTeam_Id());
        waitForTabs(main);
        // The nickname becomes the title and the city the subtitle.
        assertEquals("GULLS", text(main, R.id.menuTitle));
        assertEquals("Harbor City", text(main, R.id.menuSubTitle));
        assertEquals(FEED_TABS, tabs(main));
        // the team page bar, with the panels the team's tabs allow; the user's own team offers no ADD
        RecyclerView gullsCards = assertTabsAndBarShow(main);
        // The team-page bar must show exactly these three labels.
        assertEquals(Arrays.asList("STANDINGS", "SCHEDULE", "SCORES"), texts(main, R.id.container_scores_bar_team_page));
        assertEquals(View.GONE, main.findViewById(R.id.container_scores_bar_myteams).getVisibility());
        // The user follows this team, so its ADD panel stays INVISIBLE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.panel_add_team).getVisibility());

        // row 1 opens the fantasy import, row 0 goes back to MY TEAMS
        scrollDown(main, gullsCards);
        Accounts.tap(main, R.id.buttonTitle);
        tapRow(main, R.id.myTeamsList, "ADD FANTASY TEAM");
        // The fantasy import starts a new activity, while the dropdown stays usable for the next
        // tap on the same list.
        Screens.assertStarted(FantasyTeamProviderListActivity.class, Screens.nextStarted(1000));
        tapRow(main, R.id.myTeamsList, "MY TEAMS");
        waitForTabs(main);
        // "-1" is the id the settings hold for MY TEAMS.
        assertEquals("-1", AppGlobalSettings.getInstance().getTeam_Id());
        assertTabsAndBarShow(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_scores_bar_myteams).getVisibility());
    }

    @Test
    public void deepLinkOpensItsTeamOnItsTab() {
        Accounts.signIn(Provider.SM_LOGIN, Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
        // The link names a team and a tab: the title must be that team and the current page
        // RUMORS.
        MainActivity main = startMain(splashToMain(Uri.parse("https://www.sportsmanias.com/team/LPC/rumors")));
        assertEquals("COMETS", text(main, R.id.menuTitle));
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals("RUMORS", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    @Test
    public void offlineStartShowsTheBannerAndItsTapRetries() {
        // The intent is obtained while online. The active network is saved and then removed before
        // main starts, so only the main screen sees the outage.
        Intent intent = demoToMain();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity main = (MainActivity) Screens.start(intent);
        Accounts.waitUntil("the banner shows", () -> main.findViewById(R.id.not_connection).getVisibility() == View.VISIBLE);
        assertEquals("No connection to the internet.\nPlease check your device and try again.", text(main, R.id.text_connection_status));
        // Offline, no feed tabs are built.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        // the loading overlay goes too, so the title and menu buttons answer again
        Accounts.waitUntil("the overlay hides", () -> main.findViewById(R.id.progressBarTabsWrap).getVisibility() == View.GONE);
        assertTrue(main.findViewById(R.id.buttonTitle).isClickable());
        assertTrue(main.findViewById(R.id.action_settings).isClickable());

        // The saved network is restored before the tap. The tap must hide the banner at once and
        // then load the four tabs.
        shadowOf(cm).setActiveNetworkInfo(network);
        Accounts.tap(main, R.id.not_connection);
        assertEquals(View.GONE, main.findViewById(R.id.not_connection).getVisibility());
        waitForTabs(main);
        assertEquals(FEED_TABS, tabs(main));
    }

    @Test
    public void searchFiltersTheTeamsAndAddsTheChosenOne() throws Exception {
        // a new user with the Gulls and a fantasy team made by hand
        Accounts.signIn(Provider.SM_REGISTER, Accounts.freshEmail(), "pass1");
        String userId = SportsmaniasApplication.getInstance().getUser_2().getUserId();
        Accounts.get("https://www.scores.example/AppUser/add_teams/1.0/" + userId + "/" + GULLS + ".json");
        String deskJockeys = Fantasy.saveManualTeam(userId, "football", "Office League", "Desk Jockeys");
        // The splash runs after this setup, so the app loads the new team and fantasy team.
        MainActivity main = startMain(splashToMain(null));

        // the search opens over the tabs, and its back arrow closes it
        Accounts.tap(main, R.id.action_search);
        // Opening search hides the general menu; the back arrow restores it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.wrapperFilterTeam).getVisibility());
        Accounts.tap(main, R.id.backSearch);
        assertEquals(View.GONE, main.findViewById(R.id.wrapperFilterTeam).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.wrapper_general_menu).getVisibility());
        Accounts.tap(main, R.id.action_search);
        assertEquals(View.GONE, main.findViewById(R.id.wrapper_general_menu).getVisibility());
        EditText search = main.findViewById(R.id.search_team);
        // The filter matches substrings regardless of case: "harbor" finds two teams, "GATE" finds
        // one, and "zzz" leaves only the no-match message.
        search.setText("harbor");
        assertEquals(Arrays.asList("Harbor City Gulls", "Harbor City SC"), texts(main, R.id.listFilterTeam));
        search.setText("zzz");
        assertEquals(Arrays.asList("No team matches your search."), texts(main, R.id.wrapperFilterTeam));
        search.setText("GATE");
        assertEquals(Arrays.asList("Northgate United"), texts(main, R.id.listFilterTeam));

        // Picking a result closes search and loads that team. The user does not follow it yet, so
        // its ADD panel shows.
        tapRow(main, R.id.listFilterTeam, "Northgate United");
        assertEquals(View.GONE, main.findViewById(R.id.wrapperFilterTeam).getVisibility());
        waitForTabs(main);
        assertEquals("UNITED", text(main, R.id.menuTitle));
        Accounts.waitUntil("the ADD panel shows", () -> main.findViewById(R.id.panel_add_team).getVisibility() == View.VISIBLE);
        assertEquals("ADD UNITED", text(main, R.id.addTeamButton));
        ReporterPanelTest.openAndCloseStandingsOver(main, R.id.panel_add_team);

        Screens.touch(main, main.findViewById(R.id.addTeamButton));
        // The add is confirmed three ways: the button text, the server's my_teams list, and the
        // local isMyTeam.
        Accounts.waitUntil("the team is added", () -> "TEAM ADDED".equals(text(main, R.id.addTeamButton)));
        assertTrue(Accounts.get("https://www.sportsmanias.com/AppUser/my_teams/1.1/" + userId + ".json").contains(NORTHGATE_UNITED));
        assertTrue(SportsmaniasApplication.getInstance().isMyTeam(NORTHGATE_UNITED));

        // with a team shown, the dropdown's hand-made fantasy team offers EDIT, which opens its roster
        Accounts.tap(main, R.id.buttonTitle);
        // (the rows loaded at the start show it already; the pencil comes with the reload the tap asks for)
        Accounts.waitUntil("the fantasy team's row offers EDIT", () -> texts(main, R.id.myTeamsMenu).contains("DESK JOCKEYS")
                && row(main, R.id.myTeamsList, "DESK JOCKEYS").findViewById(R.id.my_team_edit_fantasy_team_manual).getVisibility() == View.VISIBLE);
        // The pencil in that row starts the roster screen in edit mode for the saved team's id.
        View edit = row(main, R.id.myTeamsList, "DESK JOCKEYS").findViewById(R.id.my_team_edit_fantasy_team_manual);
        edit.performClick();
        Intent roster = Screens.nextStarted(1000);
        Screens.assertStarted(FantasyManualPlayersActivity.class, roster);
        assertEquals("edit", roster.getStringExtra("tag_action"));
        assertEquals(deskJockeys, roster.getStringExtra("tag_team_id"));
    }

    @Test
    public void leftMenuItemsOpenTheirScreens() {
        MainActivity main = startMain(demoToMain());
        Accounts.tap(main, R.id.action_settings);
        ListView menu = main.findViewById(R.id.listView_menuSlidingleft);
        // The sliding menu must hold ten items.
        assertEquals(10, menu.getAdapter().getCount());

        // Positions 0 to 6 must start these seven screens in this order.
        List<Class<? extends Activity>> screens = Arrays.asList(FantasyTeamProviderListActivity.class, EditFantasyManualTeamActivity.class,
                EditTeamActivity.class, NotificationSettingActivity.class, GetYourEmojis.class, EmojiTroubleshooting.class, EditAccountActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            // Clicks by position with a null view, passing the position as the id.
            menu.performItemClick(null, i, i);
            Screens.assertStarted(screens.get(i), Screens.nextStarted(1000));
        }

        // Position 7 starts a chooser wrapping an email intent with a fixed address and subject.
        menu.performItemClick(null, 7, 7);
        Intent chooser = Screens.nextStarted(1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent feedback = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@scores.example", feedback.getDataString());
        assertEquals("Example App Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));

        menu.performItemClick(null, 8, 8);
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The first dialog is dismissed, so if position 9 showed nothing the latest dialog would
        // not be showing and the check would fail.
        ShadowDialog.getLatestDialog().dismiss();
        menu.performItemClick(null, 9, 9);
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Accounts.tap(main, R.id.social_twitter);
        Intent link = Screens.nextStarted(1000);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The social button's link is read from its tag, and the started VIEW intent must carry
        // exactly that string.
        assertEquals(main.findViewById(R.id.social_twitter).getTag(), link.getDataString());
    }
}
