/*
 * Checks the app's own share dialog, opened from a feed card's Share button, from the reader's
 * "more" button, and by building ShareAppsDialog directly. installShareTarget registers fake apps
 * with Robolectric's package manager that accept a plain-text send, and ReaderTest also uses it.
 * The tests read the grid labels by building each adapter view, tap targets by position, and check
 * the clipboard, the toast and the intents each target starts. Every target gets its own text:
 * Copy puts the link on the clipboard, Twitter gets a short text with a fixed link, Gmail gets
 * HTML with a subject, and other apps get the body twice.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.caltavo.sportsmanias.Models.Feed;
import com.caltavo.sportsmanias.adapters.list.CardListViewAllAdapter2;
import com.caltavo.sportsmanias.fragments.CardFragmentViewAll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The share dialog, from a card's Share button, the reader's "more" button and "Tell a friend". */
@RunWith(AppTestRunner.class)
public class ShareDialogTest {

    /** An installed app with an activity that takes ACTION_SEND text/plain. */
    static void installShareTarget(String pkg, String activity, String label) {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.name = label;
        // The label shown for the app comes from nonLocalizedLabel.
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        ActivityInfo target = new ActivityInfo();
        target.packageName = pkg;
        target.name = activity;
        target.processName = pkg;
        // Exported, so another app's intent can reach it.
        target.exported = true;
        target.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
        // The activity is registered before its filter. The shadow's filter call declares a
        // checked exception for an unknown component, which becomes an AssertionError here.
        shadowOf(context.getPackageManager()).addOrUpdateActivity(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // An implicit activity intent only matches a filter that has CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, activity), filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static GridView grid() {
        // The dialog opened last must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.gridview);
    }

    private static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item's view is built with no view to recycle, so the labels come out in the
            // adapter's order.
            labels.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.apps_textview)).getText().toString());
        }
        return labels;
    }

    /** Taps the target with this label and returns what it started (null for Copy). */
    private static Intent choose(GridView grid, String label) {
        // A label that isn't in the grid gives position -1. The position is passed as the item id
        // too.
        int position = labels(grid).indexOf(label);
        grid.performItemClick(null, position, position);
        // Reads the next started intent from the application, since the dialog starts it there and
        // not on an activity. Copy starts nothing, so it gives null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the current clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aCardsShareListsTheTargetsWithTheirOwnTexts() {
        installShareTarget("com.twitter.android", "com.twitter.composer.ComposerShareActivity", "Twitter");
        installShareTarget("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler", "Facebook");
        installShareTarget("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail", "Gmail");
        // Four installed apps plus Copy make the five labels below.
        installShareTarget("com.example.messages", "com.example.messages.ShareActivity", "Messages");
        MainActivity main = Cards.openMain();
        RecyclerView list = Cards.list(Cards.tab(main, CardFragmentViewAll.class));
        List<Feed> items = ((CardListViewAllAdapter2) list.getAdapter()).getmData();
        int row = 0;
        while (!items.get(row).isTweet()) row++;
        Feed tweet = items.get(row);
        // Data index row is card position row + 1, as in ReaderTest.
        Cards.card(list, row + 1).findViewById(R.id.sh_share).performClick();

        GridView grid = grid();
        List<String> labels = labels(grid);
        assertEquals("Copy", labels.get(0));
        assertTrue(labels.containsAll(java.util.Arrays.asList("Twitter", "Facebook", "Gmail", "Messages")));
        assertEquals(5, labels.size());

        assertEquals(null, choose(grid, "Copy"));
        assertEquals(tweet.getLinkurl(), clipboard());
        assertEquals("Copied to clipboard.", ShadowToast.getTextOfLatestToast());

        // The common body is the title, the app's signature, then the item's link.
        String body = tweet.getTitle() + " via Fanhub.example " + tweet.getLinkurl();
        Intent twitter = choose(grid, "Twitter");
        assertEquals("com.twitter.android", twitter.getComponent().getPackageName());
        // Twitter gets its own text, with a fixed short link instead of the item's link.
        assertEquals(tweet.getTitle() + " via @fanhub http://goo.gl/IdxhwC", twitter.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(body, choose(grid, "Facebook").getStringExtra(Intent.EXTRA_TEXT));
        Intent gmail = choose(grid, "Gmail");
        assertEquals("text/html", gmail.getType());
        // The subject is the team name plus the signature, trailing space included.
        assertEquals(tweet.getTeamName() + " via Fanhub.example ", gmail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(gmail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith(body));
        Intent other = choose(grid, "Messages");
        assertEquals(body, other.getStringExtra(Intent.EXTRA_TEXT));
        // Other apps get the body both as EXTRA_TEXT and as sms_body.
        assertEquals(body, other.getStringExtra("sms_body"));

        // "Tell a friend" shares the app itself: Copy gives its message.
        new ShareAppsDialog(main);
        // Building ShareAppsDialog shows it at once, so grid() finds it as the latest dialog.
        choose(grid(), "Copy");
        assertTrue(clipboard().startsWith("Get all you need on your favorite teams."));
    }

    @Test
    public void theReadersMoreButtonCutsALongTitleForTwitter() {
        installShareTarget("com.twitter.android", "com.twitter.composer.ComposerShareActivity", "Twitter");
        // The title is longer than 140 characters, so it must be cut.
        String title = "Harbor City Gulls sign a new starter after a long week of talks with three other clubs, "
                + "and the coach says he will start on Sunday against the Comets";
        String url = "https://www.app-backend.example/news/5d0000000000000000000002";
        CustomWebViewActivity reader = (CustomWebViewActivity) Screens.start(ReaderTest.readerIntent(url, title, false));
        reader.findViewById(R.id.btn_dots).performClick();
        String text = choose(grid(), "Twitter").getStringExtra(Intent.EXTRA_TEXT);
        // The fixed suffix is 36 characters long, so at most 104 characters of the title fit
        // within 140.
        assertTrue(text, text.endsWith("... via @fanhub http://goo.gl/IdxhwC"));
        assertTrue(text, text.length() <= 140);
        assertTrue(text, text.startsWith("Harbor City Gulls sign a new starter"));
    }
}
