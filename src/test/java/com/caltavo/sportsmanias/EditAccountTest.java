/*
 * Tests the profile settings screen for a user who signed up with an e-mail. A mismatched password
 * pair is refused with an error on the second field. A valid edit is saved both locally and on the
 * server. Logout clears the logged user, the login count and the stored push registration, then
 * starts the entry screen. Server-side effects are checked by logging in through
 * Accounts.serverLogin with both the new and the old credentials.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.caltavo.sportsmanias.auth.AuthGCM;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.nw_intro.ChooseLoginActivity;
import com.caltavo.sportsmanias.nw_intro.EntryActivity;
import com.caltavo.sportsmanias.nw_intro.NwSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Profile settings (edit and save) and logout, for a user who signed up with an e-mail. */
@RunWith(AppTestRunner.class)
public class EditAccountTest {

    /**
     * Signs up with password first1. editAndSaveTheProfile later expects the server to reject
     * first1 once the password has changed.
     */
    private static EditAccountActivity settingsOf(String email) {
        Accounts.signIn(Provider.SM_REGISTER, email, "first1");
        // reached from the main screen's menu, with no extras
        return (EditAccountActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), EditAccountActivity.class));
    }

    @Test
    public void editAndSaveTheProfile() {
        String email = Accounts.freshEmail();
        EditAccountActivity settings = settingsOf(email);
        // The form opens filled with the signed-up user's first name and e-mail.
        assertEquals("Pat", ((EditText) settings.findViewById(R.id.edFirstName)).getText().toString());
        assertEquals(email, ((EditText) settings.findViewById(R.id.edEmail)).getText().toString());

        Accounts.type(settings, R.id.edPassword1, "new/pass#2");
        Accounts.type(settings, R.id.edPassword2, "other");
        Accounts.tap(settings, R.id.dialog_btn_1);
        // A confirm field that differs from the password blocks the save and puts the error on
        // edPassword2. The screen stays open for the next attempt.
        assertEquals("Passwords do not match", ((EditText) settings.findViewById(R.id.edPassword2)).getError().toString());

        String newEmail = Accounts.freshEmail();
        Accounts.type(settings, R.id.edFirstName, "Robin");
        Accounts.type(settings, R.id.edEmail, newEmail);
        // Only the confirm field is retyped here; edPassword1 still holds new/pass#2 from before.
        Accounts.type(settings, R.id.edPassword2, "new/pass#2");
        Accounts.tap(settings, R.id.dialog_btn_1);
        Accounts.waitUntil("the saved screen closes", settings::isFinishing);

        DBUser user = Accounts.loggedUser();
        assertEquals("Robin", user.getStrFirstName());
        assertEquals(newEmail, user.getStrEmail());
        // serverLogin gives the user id when the login works and null when it fails. The same id
        // under the new credentials, and null under the old ones, show that the change reached the
        // server.
        assertEquals(user.getStrUserId(), Accounts.serverLogin(newEmail, "new/pass#2"));
        assertNull(Accounts.serverLogin(email, "first1"));
    }

    @Test
    public void logoutGoesBackToTheLauncherLoggedOut() {
        EditAccountActivity settings = settingsOf(Accounts.freshEmail());
        Context app = RuntimeEnvironment.getApplication();
        // The count is seeded to 1 and a push id is stored first. The 0 and the missing
        // registration_id after logout then show that logout reset them, not that they were never
        // set.
        app.getSharedPreferences("login_count", Context.MODE_PRIVATE).edit().putInt("count", 1).apply();
        AuthGCM.setRegistrationId(app, Accounts.loggedUser().getStrUserId(), "push-id");

        Accounts.tap(settings, R.id.logou_btn);
        Intent entry = Screens.nextStarted(1000);
        Screens.assertStarted(EntryActivity.class, entry);
        assertTrue(settings.isFinishing());
        assertNull(Accounts.loggedUser());
        assertEquals(0, app.getSharedPreferences("login_count", Context.MODE_PRIVATE).getInt("count", -1));
        assertFalse(app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).contains("registration_id"));

        // A logged-out start from the entry intent must pass through the splash to the landing
        // screen.
        Screens.start(entry);
        Screens.follow(NwSplashScreenActivity.class, 5000);
        Screens.follow(ChooseLoginActivity.class, 5000);
    }
}
