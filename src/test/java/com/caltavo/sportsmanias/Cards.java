package com.caltavo.sportsmanias;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltavo.sportsmanias.adapters.fragments.TabFragmentAdapter;
import com.caltavo.sportsmanias.enums.Provider;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Helpers of the feed, rumor, reader, share and tweet tests. */
final class Cards {
    private Cards() {
    }

    /** The demo user signs in and the main screen opens (MY TEAMS) with the extras the splash gives it. */
    static MainActivity openMain() {
        // A new app process starts with fresh global settings; the tests share one JVM, so the team an
        // earlier test chose is dropped here.
        try {
            java.lang.reflect.Field instance = AppGlobalSettings.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Accounts.signIn(Provider.SM_LOGIN, Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        main.putExtra("TAG_IS_LOGGED", true);
        main.putExtra("TAG_DEEP_LINKING", false);
        return (MainActivity) Screens.start(main);
    }

    /** Swipes the main screen's pager to the tab of this type, once the tabs are built, and returns it. */
    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        ViewPager pager = main.findViewById(R.id.pager);
        Accounts.waitUntil("the tab " + type.getSimpleName(), () -> index(pager, type) >= 0);
        pager.setCurrentItem(index(pager, type));
        shadowOf(Looper.getMainLooper()).idle();
        T tab = type.cast(((TabFragmentAdapter) pager.getAdapter()).getListFragment().get(index(pager, type)));
        Accounts.waitUntil("the view of " + type.getSimpleName(), () -> tab.getView() != null);
        return tab;
    }

    private static int index(ViewPager pager, Class<?> type) {
        if (!(pager.getAdapter() instanceof TabFragmentAdapter)) return -1;
        java.util.List<Fragment> tabs = ((TabFragmentAdapter) pager.getAdapter()).getListFragment();
        for (int i = 0; i < tabs.size(); i++) if (type.isInstance(tabs.get(i))) return i;
        return -1;
    }

    static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.list);
    }

    /** The card at this row of the list (row 0 is the header), scrolled into view. */
    static View card(RecyclerView list, int row) {
        // the scroll is laid out on a later frame; it is asked again each time, as a later layout
        // (a page load, the tabs and bar showing or hiding) may move the row out of view again
        Accounts.waitUntil("row " + row + " is laid out", () -> {
            list.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(row) != null;
        });
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Lets time pass on the main looper (the tabs' count polls run on it). */
    static void elapse(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
