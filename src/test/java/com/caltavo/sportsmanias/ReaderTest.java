/*
 * Checks the in-app reader (CustomWebViewActivity), opened from a real feed card or from a
 * hand-built intent. It checks that the reader loads the item, and that each button of its share
 * bar starts the expected intent. readerIntent builds the intent a card sends, and ShareDialogTest
 * reuses it. tap clicks a button and takes the next intent from the reader's queue of started
 * activities, so taps and intents pair up in order. The second test covers installed share apps,
 * rumor items, embedded HTML and a host that the reader hands to the outside browser.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.caltavo.sportsmanias.Models.Feed;
import com.caltavo.sportsmanias.adapters.list.CardListViewAllAdapter2;
import com.caltavo.sportsmanias.fragments.CardFragmentViewAll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** An item read in the in-app browser, and its share bar. */
@RunWith(AppTestRunner.class)
public class ReaderTest {

    /** The reader as a feed card opens it (the extras CardListViewAllAdapter2 sends). */
    static Intent readerIntent(String url, String title, boolean rumor) {
        // The explicit component lets Screens.start find the activity class by its name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomWebViewActivity.class);
        intent.putExtra("url", url);
        // url and shareurl hold the same value, so a comparison with url holds whichever extra the
        // reader loads or shares.
        intent.putExtra("shareurl", url);
        intent.putExtra("team_name", "Harbor City Gulls");
        intent.putExtra("teamNameLabel2", "Gulls");
        intent.putExtra("cityOrLeague", "harbor city");
        intent.putExtra("id", "5d0000000000000000000002");
        intent.putExtra("label", "article");
        intent.putExtra("title", title);
        intent.putExtra("author", "HCGMedia");
        intent.putExtra("enabledShare", true);
        intent.putExtra("is_rumor", rumor);
        // typeTweet follows the rumor flag, so a rumor intent is marked consistently in both
        // extras.
        intent.putExtra("typeTweet", rumor ? "rumor" : "article");
        intent.putExtra("teamId", "5c0000000000000000000101");
        return intent;
    }

    /**
     * Each call takes one intent off the reader's queue. If the click started nothing, it returns
     * null.
     */
    private static Intent tap(CustomWebViewActivity reader, int id) {
        reader.findViewById(id).performClick();
        return shadowOf(reader).getNextStartedActivity();
    }

    @Test
    public void aCardOpensInTheReaderWithItsShareBar() {
        CardFragmentViewAll tab = Cards.tab(Cards.openMain(), CardFragmentViewAll.class);
        RecyclerView list = Cards.list(tab);
        // The adapter's item 0 is the one that Cards.card finds at list position 1.
        Feed item = ((CardListViewAllAdapter2) list.getAdapter()).getmData().get(0);
        View card = Cards.card(list, 1);
        // A tweet card opens through its writer text, and any other card through its background.
        card.findViewById(item.isTweet() ? R.id.writer_text_tweet : R.id.bg).performClick();
        Intent opened = Screens.nextStarted(10000);
        Screens.assertStarted(CustomWebViewActivity.class, opened);

        CustomWebViewActivity reader = (CustomWebViewActivity) Screens.start(opened);
        // The reader loads the item's own URL into its WebView.
        assertEquals(item.getUrl(), shadowOf((WebView) reader.findViewById(R.id.webview)).getLastLoadedUrl());
        // The item is not a rumor here, so every one of the five share-bar buttons is shown.
        for (int id : new int[]{R.id.sh_favorite, R.id.sh_retweet, R.id.sh_tweet, R.id.sh_share, R.id.btn_dots}) {
            assertEquals(View.VISIBLE, reader.findViewById(id).getVisibility());
        }
        String url = item.getUrl();

        // sh_favorite opens a chooser around a send intent. For a title "A" and URL u, the text is
        // "A u via Sportsmanias.com.".
        Intent mail = tap(reader, R.id.sh_favorite);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(item.getTitle() + " " + url + " via Sportsmanias.com.", send.getStringExtra(Intent.EXTRA_TEXT));
        // No Twitter or Facebook app here: their web pages.
        assertEquals("https://twitter.com/intent/tweet?text=" + item.getTitle() + "@Sportsmanias " + url, tap(reader, R.id.sh_retweet).getDataString());
        // sh_retweet leads to Twitter's page and sh_tweet to Facebook's sharer, whatever their ids
        // suggest.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + url, tap(reader, R.id.sh_tweet).getDataString());
        Intent sms = tap(reader, R.id.sh_share);
        // The SMS goes to "smsto:" with no recipient, so the user picks one.
        assertEquals("smsto:", sms.getDataString());
        // The SMS body ends with a capitalised "Via" and puts the URL last, unlike the mail text.
        assertTrue(sms.getStringExtra("sms_body").endsWith(" Via Sportsmanias.com " + url));
    }

    @Test
    public void installedAppsTakeTheShareRumorsShareOnlyBySmsAndMlbGoesToTheBrowser() {
        // With these apps installed, the buttons address the apps' packages instead of web pages.
        ShareDialogTest.installShareTarget("com.twitter.android", "com.twitter.composer.ComposerShareActivity", "Twitter");
        ShareDialogTest.installShareTarget("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler", "Facebook");
        String url = "https://www.app-backend.example/news/5d0000000000000000000002";
        CustomWebViewActivity reader = (CustomWebViewActivity) Screens.start(readerIntent(url, "Gulls prepare", false));
        Intent twitter = tap(reader, R.id.sh_retweet);
        assertEquals("com.twitter.android", twitter.getPackage());
        // No space comes before the handle: "Gulls prepare@Sportsmanias " then the URL.
        assertEquals("Gulls prepare@Sportsmanias " + url, twitter.getStringExtra(Intent.EXTRA_TEXT));
        Intent facebook = tap(reader, R.id.sh_tweet);
        assertEquals("com.facebook.katana", facebook.getPackage());
        // Facebook gets only the bare URL as its text.
        assertEquals(url, facebook.getStringExtra(Intent.EXTRA_TEXT));

        CustomWebViewActivity rumor = (CustomWebViewActivity) Screens.start(readerIntent("https://www.news-site.example/rumors/1", "Deal close", true));
        // A rumor hides the three app buttons, but SMS and "more" stay visible.
        assertEquals(View.GONE, rumor.findViewById(R.id.sh_favorite).getVisibility());
        assertEquals(View.GONE, rumor.findViewById(R.id.sh_retweet).getVisibility());
        assertEquals(View.GONE, rumor.findViewById(R.id.sh_tweet).getVisibility());
        assertEquals(View.VISIBLE, rumor.findViewById(R.id.sh_share).getVisibility());
        assertEquals(View.VISIBLE, rumor.findViewById(R.id.btn_dots).getVisibility());

        Intent embedded = readerIntent(url, "Highlights", false);
        // With an embed extra, the reader loads that HTML as data instead of loading the URL.
        embedded.putExtra("embed", "<iframe src='https://video.example/1'></iframe>");
        CustomWebViewActivity video = (CustomWebViewActivity) Screens.start(embedded);
        assertEquals("<iframe src='https://video.example/1'></iframe>",
                shadowOf((WebView) video.findViewById(R.id.webview)).getLastLoadData().data);

        // For this host, the reader starts a VIEW intent for the same URL and finishes itself.
        CustomWebViewActivity mlb = (CustomWebViewActivity) Screens.start(readerIntent("https://www.mlb.com/news/recap", "Recap", false));
        Intent browser = Screens.nextStarted(5000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.mlb.com/news/recap", browser.getDataString());
        assertTrue(mlb.isFinishing());
    }
}
