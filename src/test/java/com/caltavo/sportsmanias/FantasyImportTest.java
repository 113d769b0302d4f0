/*
 * Robolectric tests that walk a signed-in user through importing a fantasy team: the provider
 * list, the sport choice, the provider's login (a form for CBS, a WebView for Yahoo), the team
 * picker, the roster and the success screen, ending on the main screen. Each screen is started
 * with Screens.start, and the intent it starts next is read back with Screens.nextStarted or
 * Screens.follow. Each step then checks the extras, visible texts, dialogs or toasts. The CBS test
 * depends on its order: the first pass leaves the user signed in at CBS with the team saved, which
 * the second pass then finds marked as already imported.
 */
package com.caltavo.sportsmanias;

import static com.caltavo.sportsmanias.Fantasy.texts;
import static com.caltavo.sportsmanias.Fantasy.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.caltavo.sportsmanias.Models.MFantasyTeam;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.enums.FantasyTeamsProviders;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Import a fantasy team from a provider. */
@RunWith(AppTestRunner.class)
public class FantasyImportTest {
    /**
     * The Robolectric application, used as the context of every explicit intent built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts the provider list and returns only once its ListView has an adapter, so callers that
     * read texts(providers) or tap a provider right away see the listed rows.
     */
    private FantasyTeamProviderListActivity providers() {
        FantasyTeamProviderListActivity providers = (FantasyTeamProviderListActivity)
                Screens.start(new Intent(context, FantasyTeamProviderListActivity.class));
        ListView list = providers.findViewById(R.id.provider_list);
        waitUntil("the providers are listed", () -> list.getAdapter() != null);
        return providers;
    }

    @Test
    public void importsACbsTeamThroughTheLoginForm() throws Exception {
        String userId = Fantasy.signIn();
        FantasyTeamProviderListActivity providers = providers();
        // All four providers must be listed, including the manual one.
        assertTrue(texts(providers).containsAll(Arrays.asList("YAHOO FANTASY", "CBS SPORTS FANTASY", "ESPN FANTASY", "MANUAL IMPORT")));

        // not yet signed in at CBS (userExists answers 1001): the login form
        Fantasy.chooseSport(providers, "CBS SPORTS FANTASY", "FOOTBALL");
        // The sport choice makes the app start the provider login screen; the number is how long
        // nextStarted may wait for it.
        Intent signIn = Screens.nextStarted(10000);
        Screens.assertStarted(FantasyProviderActivity.class, signIn);
        // The provider travels as a serializable enum under "providerID", which is what tells the
        // login screen it is handling CBS.
        assertEquals(FantasyTeamsProviders.CBS, signIn.getSerializableExtra("providerID"));
        Activity form = Screens.start(signIn);
        ((EditText) form.findViewById(R.id.user_email)).setText("fan@cbs.example");
        ((EditText) form.findViewById(R.id.user_password)).setText("secret");
        // dialog_btn_1 submits the login form; a correct login leads on to the team picker.
        form.findViewById(R.id.dialog_btn_1).performClick();

        // Waits for the team picker's intent and starts it, so its texts can be read.
        Activity pick = Screens.follow(PickTeamsFromSourceActivity.class, 10000);
        // Four teams come back, so the picker shows its multiple-teams prompt rather than the
        // single-team one.
        assertTrue(texts(pick).containsAll(Arrays.asList("Office League", "Gridiron Gurus", "Family Cup", "Sunday Sleepers",
                "LOOKS LIKE YOU HAVE MULTIPLE TEAMS PLEASE CHOOSE THE TEAM THAT YOU WOULD LIKE TO IMPORT.")));
        Fantasy.tapRow((ListView) pick.findViewById(R.id.retrieved_teams_list_view), "Gridiron Gurus");

        Activity roster = Screens.follow(TeamPlayersListActivity.class, 2000);
        ListView players = roster.findViewById(R.id.players_list);
        waitUntil("the roster is listed", () -> players.getAdapter() != null);
        // The chosen team's roster holds 8 players, and its header joins the team nickname and the
        // league name with " | ".
        assertEquals(8, players.getAdapter().getCount());
        assertTrue(texts(roster).contains("Gridiron Gurus | Office League"));
        View confirm = roster.findViewById(R.id.btn_confirm_team);
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        // Saving can take longer than the earlier steps, hence the larger wait allowed for the
        // success screen.
        Intent added = Screens.nextStarted(20000);
        Screens.assertStarted(SuccessfulAddedTeamsActivity.class, added);
        String teamId = added.getStringExtra("id");
        // The new team id from the success intent must resolve in the local DB with league code
        // "fantasy", and it must also appear under result.fantasy in the server's my_teams answer
        // for this user.
        DBTeam row = SportsmaniasApplication.getInstance().getTeamById(teamId);
        assertNotNull("the team is in the local DB", row);
        assertEquals("fantasy", row.getStrLeagueCode());
        JSONObject myTeams = Fantasy.call("https://www.sportsmanias.com/AppUser/my_teams/1.1/" + userId + ".json", null);
        assertTrue(myTeams.getJSONObject("result").getJSONObject("fantasy").toString().contains(teamId));

        Activity success = Screens.start(added);
        assertTrue(texts(success).contains("Gridiron Gurus HAS BEEN ADDED TO YOUR FEEDS"));
        success.findViewById(R.id.btn_finish_import).performClick();
        // the main screen, with the emoji screen on top of it (Robolectric hands out the last started first)
        Screens.assertStarted(GetYourEmojis.class, Screens.nextStarted(1000));
        // After the emoji screen, the next intent is the main screen, which carries the new team's
        // id, name and league as extras.
        Intent main = Screens.nextStarted(1000);
        Screens.assertStarted(MainActivity.class, main);
        assertEquals("fantasy", main.getStringExtra("fantasy"));
        assertEquals(teamId, main.getStringExtra("teamId"));
        assertEquals("Gridiron Gurus", main.getStringExtra("teamName"));
        assertEquals("Office League", main.getStringExtra("cityOrLeague"));

        // signed in at CBS now (userExists OK): straight to the teams, where the imported one is marked
        providers = providers();
        // The same provider and sport as the first pass, but now the app skips the login form and
        // goes straight to the team picker.
        Fantasy.chooseSport(providers, "CBS SPORTS FANTASY", "FOOTBALL");
        pick = Screens.follow(PickTeamsFromSourceActivity.class, 10000);
        Fantasy.tapRow((ListView) pick.findViewById(R.id.retrieved_teams_list_view), "Gridiron Gurus");
        // Tapping a team that is already imported opens a dialog instead of the roster; the latest
        // dialog is read through its decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(Screens.visibleTexts(dialog.getWindow().getDecorView()).contains("This Fantasy team was already imported"));
    }

    /**
     * Yahoo logs in inside a WebView rather than the email and password form, which stays hidden.
     */
    @Test
    public void yahooSignsInInTheWebViewAndTheRedirectBringsTheTeams() throws Exception {
        String userId = Fantasy.signIn();
        FantasyTeamProviderListActivity providers = providers();
        Fantasy.chooseSport(providers, "YAHOO FANTASY", "BASKETBALL");
        Intent signIn = Screens.nextStarted(10000);
        assertEquals(FantasyTeamsProviders.YAHOO, signIn.getSerializableExtra("providerID"));
        Activity yahoo = Screens.start(signIn);
        WebView web = yahoo.findViewById(R.id.yahoo_webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, yahoo.findViewById(R.id.sign_in).getVisibility());
        String page = shadowOf(web).getLastLoadedUrl();
        // The login URL is built from the signed-in user's id and the lowercase sport, with a
        // fixed language and response_type=code.
        assertEquals("https://www.fantasy-hub.example/FantasyMobile/yahooLogin/" + userId + "/basketball?language=en-us&response_type=code", page);

        // the login page sends the browser to the app's callback, which the WebView hands to the app
        String callback = Fantasy.call(page, null).getString("location");
        // A true return means the app takes over the callback URL instead of letting the WebView
        // load it, and that is what starts the team picker.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        Activity pick = Screens.follow(PickTeamsFromSourceActivity.class, 15000);
        // Two rows are listed here, yet the picker shows its single-team prompt.
        assertTrue(texts(pick).containsAll(Arrays.asList("Hoops Club", "Fast Breakers",
                "LOOKS LIKE YOU HAVE A SINGLE TEAM ON THIS PLATFORM.PLEASE CLICK TO IMPORT THIS TEAM.")));
    }

    /**
     * The manual provider skips any login and opens the manual team screen; ESPN's sport choice
     * and a chooser with no sports are driven straight through onActivityResult.
     */
    @Test
    public void manualAndNoLoginProvidersOpenTheManualTeamAndServerErrorsShowAToast() {
        Fantasy.signIn();
        FantasyTeamProviderListActivity providers = providers();
        Fantasy.chooseSport(providers, "MANUAL IMPORT", "BASEBALL");
        Intent manual = Screens.nextStarted(2000);
        Screens.assertStarted(FantasyManualActivity.class, manual);
        // The sport reaches the manual screen lowercased, and the provider id is "manual".
        assertEquals("baseball", manual.getStringExtra("sportId"));
        assertEquals("manual", manual.getStringExtra("providerFantasyId"));

        // 1002 from userExists (a sport the server does not know): a toast, no screen
        Intent chosen = new Intent().putExtra("fantasyProvider", "ESPN Fantasy").putExtra("sportLabel", "hockey");
        // onActivityResult is called directly with a chooser result, which stands in for picking
        // ESPN and hockey on the sport screen.
        providers.onActivityResult(FantasyTeamProviderListActivity.REQUEST_CODE_CHOOSE_SPORT, Activity.RESULT_OK, chosen);
        waitUntil("the error toast", () -> "Unknown sport hockey.".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal shows only a toast: no activity is started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a chooser that has no sports comes back with its message
        Intent none = new Intent().putExtra("errorMsg", "No sports available to ESPN Fantasy");
        // A cancelled chooser result with an errorMsg extra shows that message as a toast, and it
        // is asserted without waiting.
        providers.onActivityResult(FantasyTeamProviderListActivity.REQUEST_CODE_CHOOSE_SPORT, Activity.RESULT_CANCELED, none);
        assertEquals("No sports available to ESPN Fantasy", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts the CBS login form directly with its provider and sport extras, then drives the
     * roster screen for a team at a provider with no sign-in.
     */
    @Test
    public void loginFormAndRosterErrors() {
        Fantasy.signIn();
        Intent cbs = new Intent(context, FantasyProviderActivity.class)
                .putExtra("providerID", FantasyTeamsProviders.CBS).putExtra("sportId", "football");
        Activity form = Screens.start(cbs);
        // Submitting with both fields empty is refused on the form with a toast, and nothing is
        // sent.
        form.findViewById(R.id.dialog_btn_1).performClick();
        assertEquals("MISSING INFORMATION", ShadowToast.getTextOfLatestToast());

        // a blank password gets past the form; the server refuses it and the teams screen closes with its message
        ((EditText) form.findViewById(R.id.user_email)).setText("fan@cbs.example");
        ((EditText) form.findViewById(R.id.user_password)).setText(" ");
        form.findViewById(R.id.dialog_btn_1).performClick();
        Activity pick = Screens.follow(PickTeamsFromSourceActivity.class, 10000);
        assertEquals("Invalid login or password.", ShadowToast.getTextOfLatestToast());
        // The team picker still starts, then finishes itself after the server's refusal and shows
        // that message as a toast.
        assertTrue(pick.isFinishing());

        // the roster of a team at a provider the user is not signed in to
        MFantasyTeam team = new MFantasyTeam();
        team.setTeamId("espn-fl1-1");
        team.setLeagueId("espn-fl1");
        team.setLeagueName("Office League");
        team.setTeamNickname("Gridiron Gurus");
        // The feed value "espn" is the provider name that appears in the sign-in toast below.
        team.setFeed("espn");
        Intent rosterIntent = new Intent(context, TeamPlayersListActivity.class)
                .putParcelableArrayListExtra("teamData", new ArrayList<>(List.of(team))).putExtra("sportId", "football");
        Activity roster = Screens.start(rosterIntent);
        // The roster screen shuts itself once it learns the user is not signed in to that
        // provider.
        waitUntil("the roster screen closes", roster::isFinishing);
        assertEquals("Please sign in to espn again.", ShadowToast.getTextOfLatestToast());
    }
}
