/*
 * Checks the keyboard set-up guide and the troubleshooting screen under Robolectric. Before each
 * test, the system default input method is set to some other keyboard, so the guide starts in its
 * not-yet-enabled state. The guide test clicks its buttons and reads the services and activities
 * they start from the application shadow. It then plays the user's choices in system settings
 * through the InputMethodManager shadow, a secure setting and a broadcast, and checks that the
 * buttons and the close label change. The troubleshooting test checks that the segmented buttons
 * show one policy WebView and hide the other.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The keyboard set-up guide (menu item 4, and after the first login) and the troubleshooting pages. */
@RunWith(AppTestRunner.class)
public class EmojiGuideTest {
    /**
     * Input method id in package/.class form, the form InputMethodInfo.getId builds; writing it as
     * the default input method marks the keyboard as chosen.
     */
    private static final String KEYBOARD = "com.caltavo.sportsmanias/.emojimanias.services.ServiceEmojiKeyboard";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // default_input_method is the secure setting naming the current keyboard; pointing it at
        // another keyboard means ours is not selected when each test starts.
        Settings.Secure.putString(app.getContentResolver(), "default_input_method", "com.android.inputmethod.latin/.LatinIME");
    }

    @Test
    public void guideEnablesThenSwitchesToTheKeyboard() {
        GetYourEmojis guide = (GetYourEmojis) Screens.start(new Intent(app, GetYourEmojis.class));
        Button enable = guide.findViewById(R.id.enable_keyboard_btn);
        Button switchTo = guide.findViewById(R.id.switch_keyboard_btn);
        Button close = guide.findViewById(R.id.close_keyboard_btn);
        // At first only enabling is possible, and the close button offers to skip.
        assertTrue(enable.isEnabled());
        assertFalse(switchTo.isEnabled());
        assertEquals("NO THANkS", close.getText().toString());

        // Enabling starts MyService and opens the system input method settings; both are read from
        // the shadow's queues of started components.
        enable.performClick();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // the user enables the keyboard in the system settings and picks it: back on the guide
        InputMethodInfo keyboard = new InputMethodInfo("com.caltavo.sportsmanias",
                "com.caltavo.sportsmanias.emojimanias.services.ServiceEmojiKeyboard", "Sportsmanias", null);
        // Confirms the id built from package and class matches KEYBOARD, so the setting written
        // below names this same keyboard.
        assertEquals(KEYBOARD, keyboard.getId());
        InputMethodManager im = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow now lists the keyboard as enabled, as the system does once the user turns it
        // on.
        shadowOf(im).setEnabledInputMethodInfoList(Collections.singletonList(keyboard));
        switchTo.performClick();
        // After switchTo is clicked, the chosen keyboard is written as the default, as if the user
        // picked it.
        Settings.Secure.putString(app.getContentResolver(), "default_input_method", KEYBOARD);
        // The broadcast tells the guide the input method changed; idling the main looper delivers
        // it so the guide can re-read both settings.
        app.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Enabled and chosen, the guide disables its first step, enables the second and relabels
        // close.
        assertFalse(enable.isEnabled());
        assertTrue(switchTo.isEnabled());
        assertEquals("DONE", close.getText().toString());
        close.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void troubleshootingShowsOnePolicyPageAtATime() {
        EmojiTroubleshooting help = (EmojiTroubleshooting) Screens.start(new Intent(app, EmojiTroubleshooting.class));
        WebView privacy = help.findViewById(R.id.webViewPrivacy);
        WebView terms = help.findViewById(R.id.webViewTerms);
        // The questions page loads at once from the app's assets, while both policy views start
        // hidden.
        assertEquals("file:///android_asset/files/questions.html", shadowOf((WebView) help.findViewById(R.id.webViewQ)).getLastLoadedUrl());
        assertEquals(View.GONE, privacy.getVisibility());
        assertEquals(View.GONE, terms.getVisibility());

        android.view.ViewGroup segments = help.findViewById(R.id.segmentedButtonGroup);
        // The first segment shows the privacy page and the second the terms page; each click hides
        // the other view.
        segments.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, privacy.getVisibility());
        assertEquals(View.GONE, terms.getVisibility());
        segments.getChildAt(1).performClick();
        assertEquals(View.GONE, privacy.getVisibility());
        assertEquals(View.VISIBLE, terms.getVisibility());
    }
}
