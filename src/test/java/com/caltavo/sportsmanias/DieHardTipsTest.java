/*
 * Checks the tips overlay that the main screen adds on a first start, as a fragment tagged
 * DIE_HARD_FRAGMENT. The tests page it with the right and left buttons of whichever tip is shown
 * and compare that tip's texts. A signed-in user with one team is built through PushTest, and the
 * tests wait for the overlay to appear. Closing it from the last tip removes the fragment and
 * turns off the application's die-hard flag, so a second start of the main screen shows no tips.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.fragments.DieHardTipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The die-hard tips over the main screen at the first start, and not after they were closed. */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class DieHardTipsTest {

    /**
     * Returns null while the overlay is not attached. The tests use that null both for not yet
     * shown and for closed.
     */
    private static Fragment tips(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("DIE_HARD_FRAGMENT");
    }

    /** The tip the pager shows. */
    private static DieHardTipFragment shownTip(Fragment tips) {
        // The pager also keeps neighbouring pages as child fragments. So the tip shown is the one
        // whose ARG_NUM_PAGE equals the current item and whose view exists; on page 1, for
        // example, the fragments for pages 0 and 2 can also be present.
        int page = ((ViewPager) tips.getView().findViewById(R.id.ViewPager)).getCurrentItem();
        for (Fragment tip : tips.getChildFragmentManager().getFragments()) {
            if (tip.getArguments().getInt("ARG_NUM_PAGE") == page && tip.getView() != null) {
                return (DieHardTipFragment) tip;
            }
        }
        // Fails the test here rather than reading texts from a tip that is not on screen.
        throw new AssertionError("tip " + page + " is not shown");
    }

    private static List<String> texts(DieHardTipFragment tip) {
        return Screens.visibleTexts(tip.getView());
    }

    @Test
    public void tipsShowAtTheFirstStartUntilClosed() throws Exception {
        Intent mainIntent = PushTest.signedInWithTeams(Accounts.freshEmail(), "5c0000000000000000000101");
        MainActivity main = (MainActivity) Screens.start(mainIntent);
        Accounts.waitUntil("the tips show", () -> tips(main) != null && tips(main).getView() != null);
        Fragment tips = tips(main);
        assertTrue(texts(shownTip(tips)).contains("SWIPE THE TABS"));

        // Each right tap advances one page. Starting from SWIPE THE TABS, the three taps reach
        // index 3, the last tip, which shows NO and YES.
        for (String next : new String[]{"PICK YOUR TEAM", "SCORES", "SHARE"}) {
            shownTip(tips).getView().findViewById(R.id.rightButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(texts(shownTip(tips)).contains(next));
        }
        assertTrue(texts(shownTip(tips)).containsAll(Arrays.asList("NO", "YES")));
        // On the last tip the right button closes the overlay instead of paging.
        shownTip(tips).getView().findViewById(R.id.rightButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tips(main));
        assertFalse(SportsmaniasApplication.getInstance().isDieHardEnabled());

        MainActivity again = (MainActivity) Screens.start(mainIntent);
        // On the first start the overlay needed waitUntil to appear. So a short sleep and an idle
        // give it the same chance to appear before the test asserts that it did not.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tips(again));
    }

    @Test
    public void theLeftButtonGoesBackAndNoOnTheLastTipCloses() {
        MainActivity main = (MainActivity) Screens.start(PushTest.signedInWithTeams(Accounts.freshEmail(), "5c0000000000000000000101"));
        Accounts.waitUntil("the tips show", () -> tips(main) != null && tips(main).getView() != null);
        Fragment tips = tips(main);
        // Left on page 0 has no earlier page and leaves SWIPE THE TABS shown.
        shownTip(tips).getView().findViewById(R.id.leftButton).performClick();
        assertTrue("no page before the first", texts(shownTip(tips)).contains("SWIPE THE TABS"));
        shownTip(tips).getView().findViewById(R.id.rightButton).performClick();
        shownTip(tips).getView().findViewById(R.id.leftButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(shownTip(tips)).contains("SWIPE THE TABS"));
        // Three right taps from page 0 reach page 3, the last. There the left button is NO, and it
        // closes the overlay.
        for (int i = 0; i < 3; i++) {
            shownTip(tips).getView().findViewById(R.id.rightButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, ((ViewPager) tips.getView().findViewById(R.id.ViewPager)).getCurrentItem());
        shownTip(tips).getView().findViewById(R.id.leftButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tips(main));
    }
}
