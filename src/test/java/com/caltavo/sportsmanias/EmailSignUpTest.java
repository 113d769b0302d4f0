/*
 * Drives the e-mail sign-up screen under Robolectric the way a user would. Each test reaches the
 * form through the sign-up options screen, types into its fields with Accounts helpers and taps
 * its buttons. The first test registers a fresh address and checks the signed-in user in three
 * places: the local database, the shared preferences and a server login. The second checks each
 * validation message, then checks that an address already in use is refused. The last opens the
 * privacy screen from the terms link and closes it.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.nw_intro.EntryActivity;
import com.caltavo.sportsmanias.nw_intro.SignUpInLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign up with an e-mail and a password, after the form's checks; the terms screen. */
@RunWith(AppTestRunner.class)
public class EmailSignUpTest {

    /** The form, reached as a user reaches it: sign-up options, then E-MAIL. */
    private static SignUpEmailActivity form() {
        // The true extra opens the options screen on its sign-up path, the one whose button leads
        // to the e-mail form.
        SignUpInLoginActivity options = (SignUpInLoginActivity) Screens.start(
                new Intent(RuntimeEnvironment.getApplication(), SignUpInLoginActivity.class).putExtra("IS_SIGNUP_OR_SIGN_IN", true));
        Accounts.tap(options, R.id.signinOrsignup);
        Intent next = Screens.nextStarted(1000);
        Screens.assertStarted(SignUpEmailActivity.class, next);
        return (SignUpEmailActivity) Screens.start(next);
    }

    /**
     * Fills every field the form checks. The first name is typed with a leading space and two
     * words, so the stored name shows how the app trims and splits it. The two password fields
     * take separate values so that a mismatch can be typed.
     */
    private static void fill(SignUpEmailActivity form, String email, String password1, String password2) {
        Accounts.type(form, R.id.edFirstName, " Sam Lee");
        Accounts.type(form, R.id.edLastName, "Ortiz");
        Accounts.type(form, R.id.edEmail, email);
        Accounts.type(form, R.id.edPassword1, password1);
        Accounts.type(form, R.id.edPassword2, password2);
    }

    /**
     * Returns the error the form set on that EditText; Android gives null when none is set, so
     * calling toString on a missing message throws.
     */
    private static CharSequence error(SignUpEmailActivity form, int id) {
        return ((EditText) form.findViewById(id)).getError();
    }

    @Test
    public void registerSignsTheNewUserIn() {
        // A hyphen in a later domain label is valid, and a leading space is no part of the name.
        String email = Accounts.freshEmail().replace("@mail.", "@mail.fan-club.");
        // A password may hold characters that mean something in a URL.
        String password = "se/cret#1?";
        SignUpEmailActivity form = form();
        fill(form, email, password, password);
        // dialog_btn_1 is the form's submit button; registration counts as finished once the next
        // started activity is EntryActivity.
        Accounts.tap(form, R.id.dialog_btn_1);

        Screens.assertStarted(EntryActivity.class, Screens.nextStarted(20000));
        DBUser user = Accounts.loggedUser();
        assertEquals(email, user.getStrEmail());
        // The name was typed as a leading space and two words; only the first word, without the
        // space, is expected back.
        assertEquals("Sam", user.getStrFirstName());
        assertEquals("SM_REGISTER", user.getStrProviderName());
        // Mode 0 is MODE_PRIVATE. The id must also be saved under userId, and a server login with
        // the same credentials must return it, which shows the URL-special characters in the
        // password survived the trip.
        assertEquals(user.getStrUserId(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("userSettings", 0).getString("userId", null));
        assertEquals(user.getStrUserId(), Accounts.serverLogin(email, password));
        // A second sign-in through the app's own login path, with the same address and password.
        Accounts.signIn(Provider.SM_LOGIN, email, password);
    }

    @Test
    public void eachRuleOfTheFormHasItsMessage() {
        SignUpEmailActivity form = form();
        // Tapping submit on the empty form marks first name, e-mail and the first password as
        // required; the last name is not checked here.
        Accounts.tap(form, R.id.dialog_btn_1);
        assertEquals("Required", error(form, R.id.edFirstName).toString());
        assertEquals("Required", error(form, R.id.edEmail).toString());
        assertEquals("Required", error(form, R.id.edPassword1).toString());

        fill(form, "sam@mail", "abc", "abd");
        // The mismatch text shows in tvMsg as soon as the second password is typed, before any
        // tap.
        assertEquals("Passwords do not match", ((TextView) form.findViewById(R.id.tvMsg)).getText().toString());
        ((CheckBox) form.findViewById(R.id.checkbox_terms_conds)).setChecked(false);
        // With the terms box unchecked, a single tap reports all four failures together: the
        // e-mail, the password, the mismatch and a toast for the terms.
        Accounts.tap(form, R.id.dialog_btn_1);
        assertEquals("Invalid Email", error(form, R.id.edEmail).toString());
        assertEquals("Invalid Password", error(form, R.id.edPassword1).toString());
        assertEquals("Passwords do not match", error(form, R.id.edPassword2).toString());
        assertEquals("Accept our terms and conditions", ShadowToast.getTextOfLatestToast());

        // Nothing goes to the server while a rule fails; an e-mail already in use is refused by it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // With valid values and the terms accepted, the request reaches the server, which refuses
        // DEMO_EMAIL as already registered; afterwards no user is stored as logged in.
        fill(form, Accounts.DEMO_EMAIL, "abcd", "abcd");
        ((CheckBox) form.findViewById(R.id.checkbox_terms_conds)).setChecked(true);
        Accounts.tap(form, R.id.dialog_btn_1);
        Accounts.waitForToast("An account with this email already exists.");
        assertNull(Accounts.loggedUser());
    }

    @Test
    public void termsOpenThePrivacyScreen() {
        SignUpEmailActivity form = form();
        // The terms text is tappable and must start PrivacyActivity.
        Accounts.tap(form, R.id.termAndConditions);
        Intent next = Screens.nextStarted(1000);
        Screens.assertStarted(PrivacyActivity.class, next);
        PrivacyActivity privacy = (PrivacyActivity) Screens.start(next);
        // Collects the texts shown anywhere in the privacy window and expects its heading among
        // them.
        assertTrue(Screens.visibleTexts(privacy.getWindow().getDecorView()).contains("Privacy and Terms of Use"));
        // The back icon finishes the screen rather than starting another.
        Accounts.tap(privacy, R.id.ic_back_pressed);
        assertTrue(privacy.isFinishing());
    }
}
