package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.nw_intro.EntryActivity;
import com.caltavo.sportsmanias.nw_intro.NwSplashScreenActivity;
import com.twitter.sdk.android.Twitter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The follow-a-reporter panel of the main screen, through the Twitter sign-in to the stand-in's Twitter. */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class ReporterPanelTest {

    /** A new process: the selection starts at MY TEAMS, and no Twitter session. */
    @Before
    public void freshProcess() throws Exception {
        Field instance = AppGlobalSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Twitter.getSessionManager().setActiveSession(null);
    }

    @After
    public void signOutOfTwitter() {
        Twitter.getSessionManager().setActiveSession(null);
    }

    /** The demo user signs in and starts the app at the launcher; the splash stores the teams and opens MY TEAMS. */
    private static MainActivity openMain() {
        Accounts.signIn(Provider.SM_LOGIN, Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class));
        Screens.follow(NwSplashScreenActivity.class, 5000);
        Intent next = Screens.nextStarted(30000);
        if (next.getComponent().getClassName().equals(GetYourEmojis.class.getName())) {
            next = Screens.nextStarted(1000);
        }
        Screens.assertStarted(MainActivity.class, next);
        return (MainActivity) Screens.start(next);
    }

    /** Picks the team in the title dropdown and waits for its tabs. */
    private static void choose(MainActivity main, String team) {
        Accounts.tap(main, R.id.buttonTitle);
        RecyclerView list = main.findViewById(R.id.myTeamsList);
        Accounts.waitUntil("the dropdown lists " + team, () -> {
            Screens.layOut(main);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Screens.visibleTexts(list.getChildAt(i)).contains(team)) {
                    list.getChildAt(i).performClick();
                    return true;
                }
            }
            return false;
        });
        Accounts.waitUntil("the tabs of " + team, () -> team.equals(text(main, R.id.menuTitle))
                && main.findViewById(R.id.progressBarTabsWrap).getVisibility() == View.GONE
                && ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount() > 0);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static boolean panelShown(MainActivity main) {
        return main.findViewById(R.id.panel_add_reporter).getVisibility() == View.VISIBLE;
    }

    /** Laid out, the shown panel slides up just above the team's score bar, which shows all its buttons. */
    private static void assertPanelAboveBar(MainActivity main) {
        Screens.layOut(main);
        View panel = main.findViewById(R.id.panel_add_reporter);
        View bar = main.findViewById(R.id.container_scores_bar);
        int[] panelAt = new int[2];
        int[] barAt = new int[2];
        panel.getLocationInWindow(panelAt);
        bar.getLocationInWindow(barAt);
        assertEquals(barAt[1], panelAt[1] + panel.getHeight());
        assertEquals(Arrays.asList("STANDINGS", "SCHEDULE", "SCORES"), Screens.visibleTexts(bar));
    }

    /** STANDINGS opens its grid over the shown panel, with CLOSE on screen; a touch at CLOSE closes it, and the panel is back. */
    static void openAndCloseStandingsOver(MainActivity main, int panelId) {
        // the first start's tips lie over the whole screen until the user closes them
        Accounts.waitUntil("the tips show", () -> main.getSupportFragmentManager().findFragmentByTag("DIE_HARD_FRAGMENT") != null);
        main.closeDieHardTip();
        View standings = main.findViewById(R.id.teampage_scorebar_container_fragments);
        Accounts.tap(main, R.id.teampage_scorebar_btn_standing);
        Accounts.waitUntil("the standings grid loads", () -> standings.findViewById(R.id.list_empty) != null
                && standings.findViewById(R.id.list_empty).getVisibility() == View.INVISIBLE);
        Screens.touch(main, standings.findViewById(R.id.bt_down));
        assertEquals(View.INVISIBLE, standings.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(panelId).getVisibility());
    }

    /** The stand-in Twitter's friendship lookup for the account of this token. */
    private static String lookup(String token, String screenName) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.twitter.com/1.1/friendships/lookup.json?screen_name=" + screenName).openConnection();
        c.setRequestProperty("Authorization", "OAuth oauth_token=\"" + token + "\"");
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void followingTheSuggestedReporterSignsInFirstAndIsNotSuggestedAgain() throws Exception {
        MainActivity main = openMain();
        choose(main, "GULLS");
        // logged out of Twitter: the Gulls' source in the server's data (teams.json)
        Accounts.waitUntil("the reporter panel shows", () -> panelShown(main));
        assertEquals("Follow @HCGBeat on Twitter", text(main, R.id.addReporterButton));
        assertPanelAboveBar(main);
        openAndCloseStandingsOver(main, R.id.panel_add_reporter);

        Screens.touch(main, main.findViewById(R.id.addReporterButton));
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        Screens.assertStarted(AuthTwitterFabricActivity.class, signIn.intent);
        assertEquals(1010, signIn.requestCode);
        AuthTwitterFabricActivity auth = (AuthTwitterFabricActivity) Screens.start(signIn.intent);
        Accounts.type(auth, R.id.standin_field1, "fan" + (System.nanoTime() % 1000000000L));
        Accounts.tap(auth, R.id.standin_sign_in);
        Accounts.returnResult(main, signIn.intent, auth);
        Accounts.waitForToast("Now you're following @HCGBeat");
        assertTrue(!panelShown(main));
        String token = Twitter.getSessionManager().getActiveSession().getAuthToken().token;
        assertTrue(lookup(token, "HCGBeat").contains("\"connections\":[\"following\"]"));

        // logged in: another team's source, not followed yet, is suggested (from the lookup, by bare name)...
        choose(main, "COMETS");
        Accounts.waitUntil("the reporter panel shows", () -> panelShown(main));
        assertEquals("Follow LPCBeat on Twitter", text(main, R.id.addReporterButton));
        // ...but the Gulls' only source, followed now, is not
        choose(main, "GULLS");
        Accounts.waitUntil("the Comets' suggestion is gone", () -> !panelShown(main) || !text(main, R.id.addReporterButton).contains("LPCBeat"));
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(text(main, R.id.addReporterButton), !panelShown(main));
            Thread.sleep(20);
        }
    }
}
