/*
 * Drives the notification settings screen against the server's JSON. Each test signs in a user,
 * opens the screen and waits for its loading bar to go, then changes the global switch, the team
 * grid or a team's checkboxes. It presses back and reads the settings back from the server. Saving
 * happens on leaving the screen and is confirmed by a toast. Opening the screen a second time
 * checks that it reloads what was saved.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.caltavo.sportsmanias.Models.Notifications;
import com.caltavo.sportsmanias.enums.Provider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The notification settings, opened from the left menu, loaded from and saved to the stand-in server. */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class NotificationSettingsTest {

    /**
     * These ids are the teams given at sign-in, so the server holds settings for exactly these
     * teams and the grid lists them.
     */
    private static final String GULLS = "5c0000000000000000000101";
    private static final String COMETS = "5c0000000000000000000201";
    /**
     * Toast text shown once leaving the screen has saved the settings; the tests wait for it
     * before reading the server.
     */
    private static final String SAVED = "Notifications settings updated.";

    private static NotificationSettingActivity open() {
        NotificationSettingActivity settings = (NotificationSettingActivity) Screens.start(
                new Intent(RuntimeEnvironment.getApplication(), NotificationSettingActivity.class));
        // The progress bar goes only once the settings have arrived, so the grid and checkboxes
        // read after this call hold the server's values.
        Accounts.waitUntil("the settings are loaded", () -> settings.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return settings;
    }

    private static GridView grid(NotificationSettingActivity settings) {
        return settings.findViewById(R.id.grid_myteams);
    }

    private static CheckBox box(NotificationSettingActivity settings, int id) {
        return settings.findViewById(id);
    }

    /**
     * Leaving through the back icon is what triggers the save. The looper is idled so the click's
     * work runs before the finishing check.
     */
    private static void back(NotificationSettingActivity settings) {
        settings.findViewById(R.id.ic_back_pressed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
    }

    /** The user's settings as the server keeps them. */
    private static JSONObject serverSettings(String userId) throws Exception {
        // Reads the same settings the screen saves, through a GET for the user's id, and unwraps
        // the "result" object.
        return new JSONObject(Accounts.get("https://www.app-backend.example/api/user/settings-notifications/" + userId + ".json"))
                .getJSONObject("result");
    }

    /**
     * Searches the "notifications" array by teamId and returns the first match.
     */
    private static JSONObject team(JSONObject settings, String teamId) throws Exception {
        JSONArray teams = settings.getJSONArray("notifications");
        for (int i = 0; i < teams.length(); i++) {
            if (teams.getJSONObject(i).getString("teamId").equals(teamId)) {
                return teams.getJSONObject(i);
            }
        }
        // A team missing from the saved settings fails the test and names the team.
        throw new AssertionError("no settings for " + teamId);
    }

    @Test
    public void aTeamsAlertsChangeAndBackSavesThem() throws Exception {
        PushTest.signedInWithTeams(Accounts.freshEmail(), GULLS, COMETS);
        String userId = Accounts.loggedUser().getStrUserId();
        NotificationSettingActivity settings = open();
        assertTrue(box(settings, R.id.cb_enabled_disabled_notification).isChecked());
        // Two teams were given at sign-in, so the grid has two entries in that order.
        assertEquals(2, grid(settings).getAdapter().getCount());
        // The per-team options stay hidden until a team is picked in the grid.
        assertEquals(View.GONE, settings.findViewById(R.id.container_options).getVisibility());

        // Picking position 0 selects the first team, and the next line confirms that it is GULLS.
        grid(settings).performItemClick(null, 0, 0);
        assertEquals(GULLS, ((Notifications) grid(settings).getAdapter().getItem(0)).getTeamID());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.container_options).getVisibility());
        // A team's alerts start switched on, so one click turns rumors off.
        assertTrue(box(settings, R.id.cb_rumors).isChecked());
        box(settings, R.id.cb_rumors).performClick();
        // The cb_qph box is saved under the key "quarter_period_half", as the assertions below
        // show.
        box(settings, R.id.cb_qph).performClick();
        assertFalse(box(settings, R.id.cb_rumors).isChecked());

        back(settings);
        Accounts.waitForToast(SAVED);
        JSONObject saved = serverSettings(userId);
        assertTrue(saved.getBoolean("enableNotifications"));
        assertFalse(team(saved, GULLS).getBoolean("rumors"));
        // Both clicked boxes are saved as false, game_match_start keeps its default of true, and
        // COMETS, which was never opened, keeps rumors on.
        assertFalse(team(saved, GULLS).getBoolean("quarter_period_half"));
        assertTrue(team(saved, GULLS).getBoolean("game_match_start"));
        assertTrue(team(saved, COMETS).getBoolean("rumors"));

        // opened again, the screen shows what was saved
        settings = open();
        // The second opening shows GULLS with rumors still off and an unclicked box still on.
        grid(settings).performItemClick(null, 0, 0);
        assertFalse(box(settings, R.id.cb_rumors).isChecked());
        assertTrue(box(settings, R.id.cb_game_match_end).isChecked());
    }

    @Test
    public void theGlobalSwitchOffLocksTheTeamsAndIsSaved() throws Exception {
        PushTest.signedInWithTeams(Accounts.freshEmail(), GULLS);
        String userId = Accounts.loggedUser().getStrUserId();
        NotificationSettingActivity settings = open();
        grid(settings).performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.container_options).getVisibility());

        // Turning the global switch off hides the options of the picked team and marks every team
        // as not enabled.
        box(settings, R.id.cb_enabled_disabled_notification).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.container_options).getVisibility());
        assertFalse(((Notifications) grid(settings).getAdapter().getItem(0)).isEnabledTeam());
        grid(settings).performItemClick(null, 0, 0);
        assertEquals("no team is picked while the switch is off", View.GONE, settings.findViewById(R.id.container_options).getVisibility());

        back(settings);
        Accounts.waitForToast(SAVED);
        assertFalse(serverSettings(userId).getBoolean("enableNotifications"));
        // The switch is saved off on the server, and a fresh screen loads it unchecked.
        assertFalse(box(open(), R.id.cb_enabled_disabled_notification).isChecked());
    }

    @Test
    public void aUserWithoutTeamsHasNothingToSetOrSave() {
        // Signs in without taking the splash or adding teams, so the user follows none.
        Accounts.signIn(Provider.SM_REGISTER, Accounts.freshEmail(), "pass1");
        NotificationSettingActivity settings = open();
        // With no teams the screen shows this message in place of the grid.
        assertTrue(Screens.visibleTexts(settings.getWindow().getDecorView()).contains("NO TEAMS TO SET"));
        back(settings);
        // The extra idle gives any toast time to post, so a null latest toast shows that nothing
        // was saved.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
