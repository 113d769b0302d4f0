/*
 * Drives the landing screen in Robolectric. One test taps each of its two route buttons and checks
 * which sign-up or sign-in screen is started and with which flag. The other walks the two keyboard
 * steps, faking whether the app's input method is enabled through the shadow InputMethodManager.
 * The keyboard test relies on order: the keyboard is disabled before the activity is set up,
 * MyServiceIntro is started by hand from its recorded intent, and the main looper is advanced so
 * the service's checks can run and see each change.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.caltavo.sportsmanias.nw_intro.ChooseLoginActivity;
import com.caltavo.sportsmanias.nw_intro.NwSplashScreenActivity;
import com.caltavo.sportsmanias.nw_intro.SignUpInLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.time.Duration;
import java.util.Collections;

/** The landing screen's two routes and its two keyboard steps. */
@RunWith(AppTestRunner.class)
public class ChooseLoginTest {

    /**
     * Reaches the landing screen the way a user does: launch, then follow the splash and then the
     * landing screen, with 5000 passed as each step's limit. The returned activity is the one the
     * later taps act on.
     */
    private static ChooseLoginActivity landing() {
        Screens.launch();
        Screens.follow(NwSplashScreenActivity.class, 5000);
        return Screens.follow(ChooseLoginActivity.class, 5000);
    }

    /**
     * Replaces the list of enabled input methods that the shadow reports. When enabled, the list
     * holds one entry naming the app's keyboard service; otherwise it is empty. The buttons and
     * the service follow this list, so it must be set before they check it.
     */
    private static void setKeyboardEnabled(boolean enabled) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowInputMethodManager ime = shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE));
        ime.setEnabledInputMethodInfoList(enabled
                ? Collections.singletonList(new InputMethodInfo("com.caltavo.sportsmanias",
                "com.caltavo.sportsmanias.emojimanias.services.ServiceEmojiKeyboard", "Sportsmanias", null))
                : Collections.<InputMethodInfo>emptyList());
    }

    @Test
    public void pickMyTeamsSignsUpAndHaveAnAccountSignsIn() {
        ChooseLoginActivity landing = landing();
        // Pick-my-teams must start the sign-up screen with the flag true and finish this landing
        // screen.
        Accounts.tap(landing, R.id.btn_pick_my_teams);
        Intent signUp = Screens.nextStarted(1000);
        Screens.assertStarted(SignUpInLoginActivity.class, signUp);
        // The default of false makes a missing extra fail the check, not only an extra that is
        // false.
        assertTrue(signUp.getBooleanExtra(ChooseLoginActivity.TAG_IS_SIGNUP_OR_SIGN_IN, false));
        assertTrue(landing.isFinishing());

        // The first instance is finishing, so a fresh landing activity is started for the sign-in
        // route. That route must carry the flag false, and the default of true here again turns a
        // missing extra into a failure.
        landing = (ChooseLoginActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), ChooseLoginActivity.class));
        Accounts.tap(landing, R.id.btn_have_account);
        Intent signIn = Screens.nextStarted(1000);
        Screens.assertStarted(SignUpInLoginActivity.class, signIn);
        assertFalse(signIn.getBooleanExtra(ChooseLoginActivity.TAG_IS_SIGNUP_OR_SIGN_IN, true));
    }

    @Test
    public void enableThenSwitchTheKeyboard() {
        // The keyboard is disabled before setup() runs create, start and resume, so the screen
        // opens on step one: enable on, switch off.
        setKeyboardEnabled(false);
        ActivityController<ChooseLoginActivity> controller = Robolectric.buildActivity(ChooseLoginActivity.class).setup();
        ChooseLoginActivity landing = controller.get();
        Button enable = landing.findViewById(R.id.enable_keyboard_btn);
        Button switchTo = landing.findViewById(R.id.switch_keyboard_btn);
        assertTrue(enable.isEnabled());
        assertFalse(switchTo.isEnabled());

        // Step 1: the system's keyboard settings open, and MyServiceIntro waits there for the keyboard.
        Accounts.tap(landing, R.id.enable_keyboard_btn);
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, Screens.nextStarted(1000).getAction());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyServiceIntro.class.getName(), service.getComponent().getClassName());
        // Robolectric only records a started service, so it is built and started here from that
        // same intent. Two seconds of looper time then let its checks run while the keyboard is
        // still off.
        Robolectric.buildService(MyServiceIntro.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("nothing opens while the keyboard is off", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);

        // The user enables it in the settings: the service brings the landing screen back, whose
        // resume turns on step 2.
        setKeyboardEnabled(true);
        // One more second of looper time lets the service see the enabled keyboard and start the
        // landing screen again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.assertStarted(ChooseLoginActivity.class, Screens.nextStarted(1000));
        // Pause and then resume re-run the resume logic on the same activity, which is where the
        // buttons switch to step two.
        controller.pause().resume();
        assertFalse(enable.isEnabled());
        assertTrue(switchTo.isEnabled());

        // Step 2: the input method picker; a change of input method re-checks the buttons.
        Accounts.tap(landing, R.id.switch_keyboard_btn);
        // The keyboard is turned off again before the broadcast, so the re-check that the
        // broadcast triggers puts the buttons back to step one. Idling delivers the broadcast.
        setKeyboardEnabled(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(enable.isEnabled());
        assertFalse(switchTo.isEnabled());
    }
}
