/*
 * Exercises push messaging end to end. A helper signs a user in and drives the entry and splash
 * screens so the app registers with the server. push feeds a receive broadcast to the app's
 * receiver and runs the service it starts. The tests read the posted notification from the
 * NotificationManager shadow and follow its content intent through the screens it opens. Some
 * tests also set the running task list or the AsyncTask executor to steer what a tap opens or when
 * a fetch runs.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.auth.AuthGCM;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.nw_intro.EntryActivity;
import com.caltavo.sportsmanias.nw_intro.NwSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Push registration, receiving a push and opening a tapped notification, against the stand-in server. */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesShadow.class)
public class PushTest {

    /**
     * Team and article ids the server knows; the tests check that they come back unchanged in
     * intent extras.
     */
    private static final String GULLS = "5c0000000000000000000101";
    private static final String BEARS = "5c0000000000000000000104";
    private static final String FALCONS = "5c0000000000000000000102";
    private static final String ARTICLE = "5d0000000000000000000002";
    /** The stand-in's registration id: the package and the sender id. */
    private static final String REG_ID = "com.caltavo.sportsmanias.YOUR_GCM_SENDER_ID";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The registration is kept in the preferences file named "MainActivity", under the keys
     * registration_id, user and onServerExpirationTimeMs that the first test reads.
     */
    private SharedPreferences gcmPrefs() {
        return app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    /**
     * A new user who picked these teams (on another device), signed in and taken through the splash (catalogue sync,
     * push registration); returns the main screen's intent, not started.
     */
    static Intent signedInWithTeams(String email, String... teams) {
        // Registers a new account with a fixed password. A plain GET then tells the server that
        // the user follows the given teams, joined by commas, so the splash sync finds them.
        Accounts.signIn(Provider.SM_REGISTER, email, "pass1");
        String userId = Accounts.loggedUser().getStrUserId();
        Accounts.get("https://www.fanteams.example/AppUser/add_teams/1.0/" + userId + "/" + String.join(",", teams) + ".json");
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class));
        Screens.follow(NwSplashScreenActivity.class, 5000);
        // The splash can start more than one screen. After idling, every remaining started intent
        // is drained and the last one for MainActivity is kept, so a screen started after it does
        // not replace it.
        Intent main = Screens.nextStarted(30000);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            main = next.getComponent().getClassName().equals(MainActivity.class.getName()) ? next : main;
        }
        Screens.assertStarted(MainActivity.class, main);
        return main;
    }

    private static String signedInWithTeams() {
        // Shorter form for tests that need a signed-in user who follows one team; it returns that
        // user's id.
        signedInWithTeams(Accounts.freshEmail(), GULLS);
        return Accounts.loggedUser().getStrUserId();
    }

    /** Waits until the AsyncTasks started so far (AsyncTask.execute runs them one after another) are done. */
    private static void awaitAsyncTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its runnables one at a time in order, so this countdown runs only
        // after every task queued before it. The await fails the test after 20 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Then the main looper is idled so the finished tasks' main-thread results are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the push service: the broadcast the receiver declares, then the service it hands the push to. */
    private void push(String... keysAndValues) {
        // The category is the app's package name, which the receiver filters on; the extras become
        // the push payload.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        // Keys and values alternate, so an even count is required; an odd count throws at
        // keysAndValues[i + 1].
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Cleared first so the service read below is the one this broadcast started.
        shadowOf(app).clearStartedServices();
        app.sendOrderedBroadcast(message, null);
        // The ordered broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        // The started service is not run on its own, so it is built from the captured intent,
        // created and given one start command with flags 0 and start id 1.
        Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service may post in the background, so this waits until the notification with this
        // id exists.
        Accounts.waitUntil("notification " + id + " is posted", () -> shadowOf(manager).getNotification(id) != null);
        return shadowOf(manager).getNotification(id);
    }

    /** What tapping the notification opens. */
    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static String title(Notification notification) {
        // String.valueOf gives "null" when no title is set, so a missing title shows plainly in a
        // failed assertion.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** A task of the app is rooted at the main screen (the app is open behind the notification). */
    private void mainScreenRunning() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        // Sets the task list to exactly one task, with MainActivity at its base, and replaces any
        // earlier list.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void pushIsRegisteredAfterLoginAndDroppedAtLogout() throws Exception {
        String userId = signedInWithTeams();
        // The id is stored only after the server answers, so the test waits for the key before
        // reading the rest.
        Accounts.waitUntil("the server took the registration", () -> gcmPrefs().contains("registration_id"));
        assertEquals(REG_ID, gcmPrefs().getString("registration_id", null));
        assertEquals(userId, gcmPrefs().getString("user", null));
        long week = 7L * 24 * 3600 * 1000;
        // The expiry must be a week ahead, that is 7 * 24 * 3600 * 1000 = 604800000 ms after now,
        // with 60000 ms allowed for the time the test takes.
        assertTrue(Math.abs(gcmPrefs().getLong("onServerExpirationTimeMs", 0) - System.currentTimeMillis() - week) < 60000);
        assertEquals(REG_ID, AuthGCM.getRegistrationId(app, SportsmaniasApplication.getInstance().getUser_2()));

        EditAccountActivity account = (EditAccountActivity) Screens.start(new Intent(app, EditAccountActivity.class));
        // Logout returns to the entry screen, and its unregister runs as an AsyncTask, so the test
        // waits for the tasks before checking the preferences.
        Accounts.tap(account, R.id.logou_btn);
        Screens.assertStarted(EntryActivity.class, Screens.nextStarted(1000));
        awaitAsyncTasks();
        assertFalse("the unregister does not store the id again", gcmPrefs().contains("registration_id"));
        // Asking the server to unregister the same id again must report it unknown, which shows
        // the logout removed it there too.
        String again = Accounts.get("https://www.fanteams.example/AppUser/unregister_push_notifications_android/1.0/" + userId + "/" + REG_ID + ".json");
        assertTrue(again, again.contains("This device is not registered."));
    }

    @Test
    public void eachPushTypePostsItsNotification() {
        // A type 0 push is a rumor. No user is signed in for this test.
        push("type", "0", "id", "r17", "message", "Gulls sign a new kicker", "teamId", GULLS, "teamName", "Gulls",
                "url", "https://www.app-backend.example/rumor/r17", "shareurl", "rumors/r17");
        // A non-numeric id is posted under its String.hashCode. The numeric ids below, "42" and
        // "7", are posted as those numbers.
        Notification rumor = notification("r17".hashCode());
        assertEquals("New rumor", title(rumor));
        assertEquals("Gulls sign a new kicker", String.valueOf(rumor.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent open = tap(rumor);
        Screens.assertStarted(NotifyActivity.class, open);
        assertEquals("rumors", open.getStringExtra("open"));
        assertEquals(GULLS, open.getStringExtra("teamId"));
        assertEquals("r17", open.getStringExtra("id"));
        assertEquals("rumors/r17", open.getStringExtra("shareurl"));

        push("type", "8", "id", "42", "message", "Trade deadline news");
        Notification news = notification(42);
        assertEquals("Breaking News", title(news));
        assertEquals("Breakingnews", tap(news).getStringExtra("open"));
        // Breaking news carries its id in idBreakingnews instead of id.
        assertEquals("42", tap(news).getStringExtra("idBreakingnews"));

        // A type 3 push is a game update. The home and away ids come from hometeamId and
        // awayteamId, and the league NFL marks the game as football.
        push("type", "3", "id", "7", "message", "Kick-off", "hometeamId", BEARS, "awayteamId", GULLS, "teamLeague", "NFL");
        Notification game = notification(7);
        assertEquals("Game update", title(game));
        Intent match = tap(game);
        assertEquals("headtohead", match.getStringExtra("open"));
        assertEquals(BEARS, match.getStringExtra("homeId"));
        assertEquals(GULLS, match.getStringExtra("awayId"));
        // completed is passed as the string "false". Each getBooleanExtra default is the opposite
        // of the expected value, so a missing extra fails.
        assertEquals("false", match.getStringExtra("completed"));
        assertTrue(match.getBooleanExtra("isFootballTeam", false));
        assertFalse(match.getBooleanExtra("isBasketballTeam", true));
    }

    @Test
    public void pushWithoutIdIsDroppedAndARumorWithoutShareUrlSharesItsUrl() {
        // A push without an id posts nothing; the size check below finds only the second push's
        // notification.
        push("type", "0", "message", "no id");
        push("type", "0", "id", "r18", "message", "Rumor", "teamId", GULLS, "url", "https://www.app-backend.example/rumor/r18");
        Notification rumor = notification("r18".hashCode());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        // Without a shareurl, the rumor's url is used for sharing.
        assertEquals("https://www.app-backend.example/rumor/r18", tap(rumor).getStringExtra("shareurl"));
    }

    @Test
    public void tappedRumorOpensTheAppOnTheRumor() {
        signedInWithTeams();
        push("type", "0", "id", "r19", "message", "Rumor", "teamId", GULLS, "teamName", "gulls",
                "url", "https://www.app-backend.example/rumor/r19", "shareurl", "rumors/r19");
        // The tap opens a screen that starts the entry screen. The label arrives as "Gulls"
        // although the push sent "gulls", and the relative shareurl is joined to the site's
        // address.
        Screens.start(tap(notification("r19".hashCode())));
        Intent entry = Screens.nextStarted(5000);
        Screens.assertStarted(EntryActivity.class, entry);
        assertEquals("Harbor City", entry.getStringExtra("cityOrLeague"));
        assertEquals("Gulls", entry.getStringExtra("teamNameLabel2"));
        assertEquals("https://www.app-backend.example/rumors/r19", entry.getStringExtra("shareurl"));

        Screens.start(entry);
        // The entry screen leads through the splash again. When GetYourEmojis comes first, it is
        // skipped to reach the main screen.
        Screens.follow(NwSplashScreenActivity.class, 5000);
        Intent main = Screens.nextStarted(30000);
        if (main.getComponent().getClassName().equals(GetYourEmojis.class.getName())) {
            main = Screens.nextStarted(1000);
        }
        Screens.assertStarted(MainActivity.class, main);
        Screens.start(main);
        // The main screen started with these extras opens the rumor's url in
        // CustomWebViewActivity, marked as a rumor.
        Intent rumor = Screens.nextStarted(5000);
        Screens.assertStarted(CustomWebViewActivity.class, rumor);
        assertEquals("https://www.app-backend.example/rumor/r19", rumor.getStringExtra("url"));
        assertEquals("rumor", rumor.getStringExtra("typeTweet"));
    }

    @Test
    public void tappedBreakingNewsOpensTheArticle() {
        // No user is signed in. The article is looked up by its id after the notification is
        // tapped.
        push("type", "8", "id", ARTICLE, "message", "Gulls news");
        // The item is fetched in the background: the screen is up before the fetch runs
        CountDownLatch shown = new CountDownLatch(1);
        AtomicBoolean fetched = new AtomicBoolean();
        // Each AsyncTask now runs on its own thread, which first waits up to 5 seconds for the
        // latch, so the fetch cannot run before Screens.start returns.
        ShadowPausedAsyncTask.overrideExecutor(fetch -> new Thread(() -> {
            try {
                shown.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            fetched.set(true);
            fetch.run();
        }).start());
        Screens.start(tap(notification(ARTICLE.hashCode())));
        // If starting the screen had blocked on the fetch, the thread would have given up waiting,
        // run the fetch and set this flag.
        assertFalse("the screen waited for the fetch", fetched.get());
        // The default executor is restored before the latch is released, so later tasks run as
        // usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        shown.countDown();
        Intent entry = Screens.nextStarted(10000);
        Screens.assertStarted(EntryActivity.class, entry);
        assertEquals("Breakingnews", entry.getStringExtra("open"));
        // Both the url and the shareurl are built from the article id, and the title and team come
        // from the fetched item.
        assertEquals("https://www.app-backend.example/news/" + ARTICLE, entry.getStringExtra("url"));
        assertEquals("https://www.app-backend.example/news/" + ARTICLE, entry.getStringExtra("shareurl"));
        assertEquals("Harbor City Gulls prepares for the weekend", entry.getStringExtra("title"));
        assertEquals(GULLS, entry.getStringExtra("teamId"));

        // Without that item nothing opens, and the blank pass-through screen closes
        push("type", "8", "id", "5d00000000000000000000ff", "message", "Gone");
        // For an id the server has no article for, the pass-through screen finishes and starts
        // nothing.
        Activity pass = Screens.start(tap(notification("5d00000000000000000000ff".hashCode())));
        Accounts.waitUntil("the pass-through screen closes", pass::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tappedGameUpdateOpensTheMatchWhileItIsOn() {
        signedInWithTeams();
        // With a task already rooted at the main screen, the tap's intent goes to MainActivity.
        mainScreenRunning();
        push("type", "3", "id", "8", "message", "Kick-off", "hometeamId", BEARS, "awayteamId", GULLS, "teamLeague", "NFL");
        Screens.start(tap(notification(8)));
        Intent main = Screens.nextStarted(5000);
        Screens.assertStarted(MainActivity.class, main);
        // The default is false, so a missing extra fails here.
        assertTrue("the game is on", main.getBooleanExtra("show", false));
        Screens.start(main);
        // Starting the main screen with show set opens the head-to-head screen for the match.
        Screens.assertStarted(HeadToHeadActivity.class, Screens.nextStarted(5000));

        // a finished game: the main screen says so
        push("type", "3", "id", "9", "message", "Final", "hometeamId", GULLS, "awayteamId", FALCONS, "teamLeague", "NFL");
        // For the final update, show is false, and starting the main screen shows a dialog in
        // place of the match.
        Screens.start(tap(notification(9)));
        Intent over = Screens.nextStarted(5000);
        assertFalse(over.getBooleanExtra("show", true));
        Screens.start(over);
        assertTrue(Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Match is over."));
    }
}
