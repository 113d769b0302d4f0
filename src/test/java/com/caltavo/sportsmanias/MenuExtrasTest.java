/*
 * Checks what two left-menu items hand to other apps. The item at position 7 starts an intent that
 * carries an ACTION_SENDTO mail intent naming the app version and the signed-in user. The item at
 * position 9 shows a rating dialog whose positive button opens the app's store page.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the left menu's feedback and rate items hand to other apps (MainScreenTest opens each item). */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class MenuExtrasTest {

    @Test
    public void feedbackTellsWhoAndOnWhatAndRateOpensTheStore() {
        String email = Accounts.freshEmail();
        // Signs in a fresh user who follows one team and takes them through the splash, then
        // starts the main screen from the intent it returns. The same email is later expected as
        // both the username and the email in the feedback body.
        MainActivity main = (MainActivity) Screens.start(PushTest.signedInWithTeams(email, "5c0000000000000000000101"));
        ListView menu = main.findViewById(R.id.listView_menuSlidingleft);

        menu.performItemClick(null, 7, 7);
        // The mail intent is not started itself; it travels in the EXTRA_INTENT extra of the
        // intent that is started.
        Intent feedback = Screens.nextStarted(1000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        String body = feedback.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("APP VERSION: 1.0"));
        assertTrue(body, body.contains("USERNAME: " + email));
        assertTrue(body, body.contains("EMAIL: " + email));

        menu.performItemClick(null, 9, 9);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Sportsmanias", shadowOf(rate).getTitle().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work, so anything the button click posted has happened
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = Screens.nextStarted(1000);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.caltavo.sportsmanias", store.getDataString());
    }
}
