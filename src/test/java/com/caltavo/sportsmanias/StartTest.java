/*
 * Covers the launch with nobody logged in, which goes through the splash to ChooseLoginActivity
 * and its two entry buttons, and checks the Play services answer this environment gives.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.caltavo.sportsmanias.nw_intro.ChooseLoginActivity;
import com.caltavo.sportsmanias.nw_intro.NwSplashScreenActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void launcherLandsOnChooseLoginWhenNobodyIsLoggedIn() {
        Screens.launch();
        Screens.follow(NwSplashScreenActivity.class, 5000);
        ChooseLoginActivity login = Screens.follow(ChooseLoginActivity.class, 5000);

        List<String> texts = Screens.visibleTexts(login.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("PICK MY TEAMS"));
        assertTrue(texts.toString(), texts.contains("I HAVE AN ACCOUNT"));
    }

    /** The splash's Play services check needs the manifest's version tag to answer: here, with no usable Play services. */
    @Test
    public void playServicesCheckAnswersForThisDevice() {
        // Any answer but SUCCESS passes; an exception from the check would fail the test.
        assertNotEquals(ConnectionResult.SUCCESS,
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RuntimeEnvironment.getApplication()));
    }
}
