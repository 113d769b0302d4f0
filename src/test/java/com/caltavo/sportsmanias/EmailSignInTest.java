/*
 * Checks e-mail sign-in against the server's demo account, and the reset-password request. Both
 * tests reach the form the way a user does, through the sign-in options screen. The server's
 * messages are read from toasts, and a successful sign-in is checked through the stored logged
 * user.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.caltavo.sportsmanias.nw_intro.EntryActivity;
import com.caltavo.sportsmanias.nw_intro.SignUpInLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Sign in with e-mail and password; the forgotten-password screen. */
@RunWith(AppTestRunner.class)
public class EmailSignInTest {

    /** The form, reached as a user reaches it: sign-in options, then E-MAIL. */
    private static SignInEmailActivity form() {
        // The options screen is opened with IS_SIGNUP_OR_SIGN_IN false. Its button must then start
        // SignInEmailActivity, which is checked before that screen is started from the recorded
        // intent.
        SignUpInLoginActivity options = (SignUpInLoginActivity) Screens.start(
                new Intent(RuntimeEnvironment.getApplication(), SignUpInLoginActivity.class).putExtra("IS_SIGNUP_OR_SIGN_IN", false));
        Accounts.tap(options, R.id.signinOrsignup);
        Intent next = Screens.nextStarted(1000);
        Screens.assertStarted(SignInEmailActivity.class, next);
        return (SignInEmailActivity) Screens.start(next);
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndTheRightOneSignsIn() {
        SignInEmailActivity form = form();
        Accounts.type(form, R.id.edEmail, Accounts.DEMO_EMAIL);
        Accounts.type(form, R.id.edPassword1, "wrong-password");
        Accounts.tap(form, R.id.dialog_btn_1);
        // A wrong password shows the server's message and leaves no logged user.
        Accounts.waitForToast("Invalid email or password.");
        assertNull(Accounts.loggedUser());

        // Only the password is retyped, and the e-mail stays in its field. Success starts the
        // entry screen and stores the demo user with provider SM_LOGIN.
        Accounts.type(form, R.id.edPassword1, Accounts.DEMO_PASSWORD);
        Accounts.tap(form, R.id.dialog_btn_1);
        Screens.assertStarted(EntryActivity.class, Screens.nextStarted(20000));
        assertEquals("5c9000000000000000000001", Accounts.loggedUser().getStrUserId());
        assertEquals("SM_LOGIN", Accounts.loggedUser().getStrProviderName());
    }

    @Test
    public void forgotPasswordAsksTheServerForAReset() {
        SignInEmailActivity form = form();
        Accounts.tap(form, R.id.text_forgot);
        Intent next = Screens.nextStarted(1000);
        Screens.assertStarted(ForgotActivity.class, next);
        ForgotActivity forgot = (ForgotActivity) Screens.start(next);

        Accounts.type(forgot, R.id.textEmail, Accounts.DEMO_EMAIL);
        Accounts.tap(forgot, R.id.dialog_btn_1);
        // A known address gets a toast that names it as the place the reset instructions were
        // sent.
        Accounts.waitForToast("We sent instructions to reset your password to " + Accounts.DEMO_EMAIL + ".");

        // An address with no account gets a different toast that names it, so both answers from
        // the server are covered.
        Accounts.type(forgot, R.id.textEmail, "nobody@mail.example");
        Accounts.tap(forgot, R.id.dialog_btn_1);
        Accounts.waitForToast("No account with a password uses nobody@mail.example.");
    }
}
