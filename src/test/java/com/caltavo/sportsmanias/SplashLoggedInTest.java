/*
 * Starts the app at the launcher with a user already signed in and checks where the splash sends
 * them. launch starts EntryActivity, follows the splash and takes the next started screen. It
 * skips GetYourEmojis when that comes first and records this in emojiGuide, which the tests read
 * after each launch. The first test also rolls the local catalogue version back to check an
 * incremental update, then launches offline. The others cover a user with no teams and deep-link
 * parameters.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.db.DBVersion;
import com.caltavo.sportsmanias.db.datacontext.ApplicationDataContext;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.nw_intro.EntryActivity;
import com.caltavo.sportsmanias.nw_intro.NwSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start with a user logged in: the splash syncs the catalogue and the user's teams, then routes. */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class SplashLoggedInTest {

    /**
     * The first test asserts that Lakeport Comets is one of the demo user's teams and Summit Peaks
     * is not.
     */
    private static final String LAKEPORT_COMETS = "5c0000000000000000000201";
    private static final String SUMMIT_PEAKS = "5c0000000000000000000303";

    /** Whether the last launch also opened the keyboard guide (over the main screen). */
    private boolean emojiGuide;

    /** Starts the app at the launcher (optionally with a link) and returns where the splash sends the user. */
    private Intent launch(Uri link) {
        // With a null link, setData(null) gives a plain launcher start.
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class).setData(link));
        Screens.follow(NwSplashScreenActivity.class, 5000);
        Intent next = Screens.nextStarted(30000);
        // the guide starts right after the main screen, and Robolectric hands the latest start first
        emojiGuide = next.getComponent().getClassName().equals(GetYourEmojis.class.getName());
        // When the guide came first, the routed screen is the start after it; otherwise next
        // already is the routed screen.
        return emojiGuide ? Screens.nextStarted(1000) : next;
    }

    private static int catalogueSize() {
        return SportsmaniasApplication.getInstance().getAllTeams().size();
    }

    @Test
    public void userWithTeamsSyncsAndOpensTheMainScreen() {
        Accounts.signIn(Provider.SM_LOGIN, Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
        Intent main = launch(null);
        Screens.assertStarted(MainActivity.class, main);
        assertTrue("the keyboard guide opens at the first login", emojiGuide);

        // Counts the server's teams by splitting the raw JSON on the alias key: n occurrences give
        // n + 1 pieces, so three teams split into four parts and give 3.
        int serverTeams = Accounts.get("https://www.fanteams.example/AppTeam/team_list/1.1.json").split("\"alias\"").length - 1;
        assertEquals(serverTeams, catalogueSize());
        SportsmaniasApplication app = SportsmaniasApplication.getInstance();
        assertTrue(app.isMyTeam(LAKEPORT_COMETS));
        assertEquals(false, app.isMyTeam(SUMMIT_PEAKS));
        Context context = RuntimeEnvironment.getApplication();
        // The counter reads 1 after this first launch; the guide is tied to that first login.
        assertEquals(1, context.getSharedPreferences("login_count", Context.MODE_PRIVATE).getInt("count", 0));
        // The empty default means no registration id is stored yet; the wait ends once one is
        // saved.
        Accounts.waitUntil("push is registered", () -> !context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getString("registration_id", "").isEmpty());

        // Next start: the catalogue is at an older version; the server's changes since then are applied.
        ApplicationDataContext db = app.getDataContext();
        try {
            DBTeam peaks = app.getTeamById(SUMMIT_PEAKS);
            // Status 3 drops Summit Peaks from the catalogue count, as the one-fewer assertion
            // below shows.
            peaks.setStatus(3);
            db.teamObjectSet.save(peaks);
            // The stored version rows are loaded, cleared and replaced by a single row with id
            // "1".
            db.dbVersionSet.fill();
            db.dbVersionSet.removeAll();
            DBVersion old = new DBVersion();
            old.setIdVersion("1");
            db.dbVersionSet.add(old);
            db.dbVersionSet.save();
        } catch (Exception e) {
            // Checked exceptions from the data context become a test failure.
            throw new AssertionError(e);
        }
        assertEquals(serverTeams - 1, catalogueSize());
        Screens.assertStarted(MainActivity.class, launch(null));
        assertFalse("only at the first login", emojiGuide);
        // The relaunch brings the count back to the server's and restores the team's name, so the
        // changes since version 1 include Summit Peaks.
        assertEquals(serverTeams, catalogueSize());
        assertEquals("Summit Peaks", app.getTeamById(SUMMIT_PEAKS).getStrName());

        // Offline the catalogue check fails, and the main screen opens without the guide too
        try (Offline ignored = new Offline()) {
            Screens.assertStarted(MainActivity.class, launch(null));
        }
        assertFalse("only at the first login", emojiGuide);
    }

    @Test
    public void userWithoutTeamsIsSentToPickThem() {
        // A freshly registered address has no teams yet.
        Accounts.signIn(Provider.SM_REGISTER, Accounts.freshEmail(), "pass1");
        Intent editTeams = launch(null);
        Screens.assertStarted(EditTeamActivity.class, editTeams);
        // The routing must set the add-or-edit flag to true; a missing extra would read as false
        // here.
        assertTrue(editTeams.getBooleanExtra(EditTeamActivity.TAG_IS_ADD_TEAM_OR_EDIT_TEAM, false));
    }

    @Test
    public void deepLinksAreMappedForTheMainScreen() {
        Accounts.signIn(Provider.SM_LOGIN, Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
        // The path names a team by its alias and a view. The main screen receives them resolved:
        // view "rumors" and the full team object for that alias.
        Intent main = launch(Uri.parse("https://www.sportsmanias.com/team/LPC/rumors"));
        Screens.assertStarted(MainActivity.class, main);
        Bundle params = main.getBundleExtra("deepLinkParams");
        assertEquals("rumors", params.getString("view"));
        assertEquals(LAKEPORT_COMETS, ((DBTeam) params.getParcelable("team")).getStrId());

        // A path that maps to no team or view is passed on whole as a URL under a separate extra.
        Uri unknown = Uri.parse("https://www.sportsmanias.com/about");
        main = launch(unknown);
        Screens.assertStarted(MainActivity.class, main);
        assertEquals(unknown, main.getBundleExtra("deepLinkParamsOpenUrlBrowser").getParcelable("url"));
    }
}
