/*
 * Drives the options screen in both modes. signInWith taps a provider button, checks which screen
 * started, opens it, fills its fields and hands its result back to the options screen.
 * restartedLoggedIn then checks that the launcher restarts with a cleared task, that the stored
 * user has the expected provider, and that the server answers for that user. The tests cover three
 * social sign-ups, the skip link, the e-mail routes, the back button, a cancelled sign-in and a
 * refused duplicate e-mail.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.auth.AuthFacebookLogin;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.nw_intro.ChooseLoginActivity;
import com.caltavo.sportsmanias.nw_intro.EntryActivity;
import com.caltavo.sportsmanias.nw_intro.SignUpInLoginActivity;
import com.twitter.sdk.android.Twitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Sign up or in with Google, Twitter or Facebook (through their stand-ins), skip, or go back. */
@RunWith(AppTestRunner.class)
public class SignUpInLoginTest {

    /**
     * The extra picks the mode: true for sign-up, false for sign-in. Each call builds a new
     * activity, so a test that needs one screen across several steps keeps the instance it
     * returns.
     */
    private static SignUpInLoginActivity options(boolean signUp) {
        return (SignUpInLoginActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), SignUpInLoginActivity.class)
                .putExtra("IS_SIGNUP_OR_SIGN_IN", signUp));
    }

    /** Taps the provider's button, fills its sign-in screen and returns its answer to the options screen. */
    private static void signInWith(SignUpInLoginActivity options, int button, Class<? extends Activity> screen, String... fields) {
        Accounts.tap(options, button);
        Intent started = Screens.nextStarted(1000);
        Screens.assertStarted(screen, started);
        Activity signIn = Screens.start(started);
        // Values fill these three ids in order, so a call passes at most three fields; a fourth
        // would index past the array.
        int[] ids = {R.id.standin_field1, R.id.standin_field2, R.id.standin_field3};
        for (int i = 0; i < fields.length; i++) {
            Accounts.type(signIn, ids[i], fields[i]);
        }
        Accounts.tap(signIn, R.id.standin_sign_in);
        Accounts.returnResult(options, started, signIn);
    }

    /** After a sign-in the app restarts at the launcher, with the new account logged in. */
    private static DBUser restartedLoggedIn(Provider provider) {
        Intent entry = Screens.nextStarted(20000);
        Screens.assertStarted(EntryActivity.class, entry);
        // The clear-task flag shows the restart drops the options and provider screens from the
        // back stack instead of stacking the launcher on top of them.
        assertTrue((entry.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        DBUser user = Accounts.loggedUser();
        assertNotNull(user);
        // Comparing the provider read back from the stored user tells the social sign-ups apart
        // from the skip path, which yields SM_DUMMY.
        assertEquals(provider, new User(user).getProviderName());
        // the server has the account: its teams answer (empty) instead of "Unknown user"
        assertTrue(Accounts.get("https://www.app-host.example/AppUser/my_teams/1.1/" + user.getStrUserId() + ".json").contains("\"myteams\""));
        return user;
    }

    @Test
    public void eachSocialAccountSignsUpThroughItsSignInScreen() {
        String googleMail = Accounts.freshEmail();
        signInWith(options(true), R.id.google, AuthGoogleActivity.class, "Ana", "Ruiz", googleMail);
        DBUser google = restartedLoggedIn(Provider.GOOGLE);
        assertEquals(googleMail, google.getStrEmail());
        assertEquals("Ana", google.getStrFirstName());

        // The handle is "fan" plus up to six digits of the clock, so reruns rarely repeat one; for
        // example nanoTime 123456789012 gives "fan789012". The "@" is typed but the stored
        // username is expected without it.
        String handle = "fan" + (System.nanoTime() % 1000000);
        signInWith(options(true), R.id.twitter, AuthTwitterFabricActivity.class, "@" + handle);
        DBUser twitter = restartedLoggedIn(Provider.TWITTER);
        assertEquals(handle, twitter.getStrUsername());
        assertEquals(handle, Twitter.getSessionManager().getActiveSession().getUserName());

        String facebookMail = Accounts.freshEmail();
        // Facebook goes through sign-in mode (false) yet still creates a new account, whose
        // username is the first and last name joined by one space.
        signInWith(options(false), R.id.facebook, AuthFacebookLogin.SignInActivity.class, "Lee", "Park", facebookMail);
        DBUser facebook = restartedLoggedIn(Provider.FACEBOOK);
        assertEquals(facebookMail, facebook.getStrEmail());
        assertEquals("Lee Park", facebook.getStrUsername());
        // Distinct user ids show the Facebook sign-up made its own account rather than reusing the
        // Google one.
        assertFalse(google.getStrUserId().equals(facebook.getStrUserId()));
    }

    @Test
    public void signInNowSkipsWithAnAccountOfItsOwn() {
        SignUpInLoginActivity signIn = options(false);
        // In sign-in mode the skip link and its label are hidden, so skipping is only offered
        // while signing up.
        assertEquals(View.GONE, signIn.findViewById(R.id.tvSignInNow).getVisibility());
        assertEquals(View.GONE, signIn.findViewById(R.id.labelBot).getVisibility());

        SignUpInLoginActivity signUp = options(true);
        List<String> texts = Screens.visibleTexts(signUp.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("SIGN UP"));
        Accounts.tap(signUp, R.id.tvSignInNow);
        // The skip link alone, with no provider screen in between, ends in the same restart,
        // logged in as a SM_DUMMY account.
        restartedLoggedIn(Provider.SM_DUMMY);
    }

    @Test
    public void emailRoutesBackAndFailedSignIns() {
        // One button leads to e-mail sign-up or e-mail sign-in, depending only on the mode flag.
        Accounts.tap(options(true), R.id.signinOrsignup);
        Screens.assertStarted(SignUpEmailActivity.class, Screens.nextStarted(1000));
        Accounts.tap(options(false), R.id.signinOrsignup);
        Screens.assertStarted(SignInEmailActivity.class, Screens.nextStarted(1000));

        SignUpInLoginActivity options = options(true);
        Accounts.tap(options, R.id.ic_back_pressed);
        Screens.assertStarted(ChooseLoginActivity.class, Screens.nextStarted(1000));
        // Back both starts the chooser and finishes the options screen, so the options screen does
        // not stay under it.
        assertTrue(options.isFinishing());

        // The user leaves the Google screen: nothing is registered.
        options = options(true);
        // Opened by hand instead of through signInWith, because the cancel button is tapped rather
        // than the sign-in button.
        Accounts.tap(options, R.id.google);
        Intent started = Screens.nextStarted(1000);
        Activity google = Screens.start(started);
        Accounts.tap(google, R.id.standin_cancel);
        Accounts.returnResult(options, started, google);
        Accounts.waitForToast("Login failed! Try again.");

        // The server refuses a new Google account with the e-mail of an existing account.
        signInWith(options, R.id.google, AuthGoogleActivity.class, "Demo", "Fan", Accounts.DEMO_EMAIL);
        Accounts.waitForToast("An account with this email already exists.");
        assertEquals(null, Accounts.loggedUser());
    }
}
