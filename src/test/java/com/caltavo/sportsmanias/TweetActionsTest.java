/*
 * Exercises the share buttons of the first tweet card on the main screen's VIEW ALL tab.
 * firstTweetCard finds the first feed item that is a tweet and returns its card. With a Twitter
 * session set by hand, favorite, retweet and reply each succeed once, and a second tap is refused.
 * Without a session, retweet first starts the Twitter sign-in for a result. The @After hook clears
 * the session so neither test sees the other's.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.caltavo.sportsmanias.Models.Feed;
import com.caltavo.sportsmanias.adapters.list.CardListViewAllAdapter2;
import com.caltavo.sportsmanias.fragments.CardFragmentViewAll;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Favorite, retweet and reply from a tweet card, through SMTwitterApiClient to the stand-in's Twitter. */
@RunWith(AppTestRunner.class)
public class TweetActionsTest {

    @After
    public void signOutOfTwitter() {
        // The active session is global to the Twitter SDK, so it must be cleared after each test.
        Twitter.getSessionManager().setActiveSession(null);
    }

    /** The card of the first tweet on the VIEW ALL tab. */
    private static View firstTweetCard(MainActivity main) {
        RecyclerView list = Cards.list(Cards.tab(main, CardFragmentViewAll.class));
        List<Feed> items = ((CardListViewAllAdapter2) list.getAdapter()).getmData();
        int row = 0;
        while (!items.get(row).isTweet()) row++;
        // Cards sit one position after their feed items, so a tweet at feed index 2 is card 3.
        // With no tweet in the feed, row runs past the end and get throws.
        return Cards.card(list, row + 1);
    }

    @Test
    public void favoriteRetweetAndReplyReachTwitter() {
        MainActivity main = Cards.openMain();
        // A Twitter account of its own, so what earlier runs did on the server does not count.
        String token = "fan-" + System.nanoTime();
        // A new token each run makes a new account, while the user id and name stay fixed.
        Twitter.getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken(token, "secret"), 700000001L, "fan"));
        View card = firstTweetCard(main);

        card.findViewById(R.id.sh_favorite).performClick();
        Accounts.waitForToast("Your tweet has been marked as a favorite!");
        // A second tap on the same card must be refused, which shows the server kept the first
        // favorite for this account.
        card.findViewById(R.id.sh_favorite).performClick();
        Accounts.waitForToast("You have already favorited this status.");

        card.findViewById(R.id.sh_retweet).performClick();
        Accounts.waitForToast("This retweet has been posted!");
        card.findViewById(R.id.sh_retweet).performClick();
        Accounts.waitForToast("You have already retweeted this Tweet.");

        card.findViewById(R.id.sh_tweet).performClick();
        // Idling runs the queued main-thread work, so the reply dialog is shown before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view must be an EditText prefilled with the handle and a space; otherwise
        // text is null and the assertion below fails.
        EditText text = shadowOf(reply).getView() instanceof EditText ? (EditText) shadowOf(reply).getView() : null;
        assertEquals("@Sportsmanias ", text.getText().toString());
        text.append("great win");
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Accounts.waitForToast("Your tweet has been replied!");
    }

    @Test
    public void withoutATwitterSessionTheSignInComesFirst() {
        MainActivity main = Cards.openMain();
        View card = firstTweetCard(main);
        card.findViewById(R.id.sh_retweet).performClick();
        // Retweet without a session starts the sign-in for a result, so its answer returns to main
        // with request code 1011.
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        Screens.assertStarted(AuthTwitterFabricActivity.class, signIn.intent);
        assertEquals(1011, signIn.requestCode);

        AuthTwitterFabricActivity auth = (AuthTwitterFabricActivity) Screens.start(signIn.intent);
        // A new handle each run, with up to nine digits of the clock.
        Accounts.type(auth, R.id.standin_field1, "fan" + (System.nanoTime() % 1000000000L));
        Accounts.tap(auth, R.id.standin_sign_in);
        // Handing back the sign-in result completes the waiting retweet with no second tap.
        Accounts.returnResult(main, signIn.intent, auth);
        Accounts.waitForToast("This retweet has been posted!");
    }
}
