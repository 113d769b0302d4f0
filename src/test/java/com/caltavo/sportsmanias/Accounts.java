package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.async.UserRegister;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.nw_intro.ChooseLoginActivity;
import com.caltavo.sportsmanias.nw_intro.EntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Helpers of the sign-up, sign-in and account tests. */
final class Accounts {
    static final String DEMO_EMAIL = "demo@sportsmanias.example";
    static final String DEMO_PASSWORD = "demo1234";

    private Accounts() {
    }

    /** An e-mail no account of the stand-in server uses yet. */
    static String freshEmail() {
        return "fan" + System.nanoTime() + "@mail.example";
    }

    /** Runs the main looper (AsyncTask results) until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting until " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for a toast with this text (the app's messages and the server's errors). */
    static void waitForToast(String text) {
        waitUntil("the toast \"" + text + "\" shows (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands what a finished screen returns back to the screen that started it for a result. */
    static void returnResult(Activity caller, Intent started, Activity callee) {
        assertEquals(true, callee.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /**
     * Signs in (SM_LOGIN) or registers (SM_REGISTER) through the app's own UserRegister, as the
     * e-mail screens do, and waits for the restart at the launcher.
     */
    static void signIn(Provider provider, String email, String password) {
        Activity host = Robolectric.buildActivity(ChooseLoginActivity.class).setup().get();
        User user = provider == Provider.SM_LOGIN
                ? new User(null, null, provider, null, null, email, null, password, false)
                : new User(null, null, provider, "Pat", "Fan", email, email, password, false);
        SportsmaniasApplication.getInstance().setUser(user);
        String url = provider == Provider.SM_LOGIN ? "https://www.fanhub.example/AppUser/login" : "https://www.fanhub.example/AppUser/register";
        new UserRegister(host, user, provider, false).execute(url);
        Screens.assertStarted(EntryActivity.class, Screens.nextStarted(20000));
    }

    /** The stored user that is logged in, read from the database. */
    static DBUser loggedUser() {
        SportsmaniasApplication app = SportsmaniasApplication.getInstance();
        app.setDbUser(null);
        return app.getDbUser();
    }

    /** GET on the stand-in server (through the hosts file and trust store the tests run with). */
    static String get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(url, e);
        }
    }

    /** The user id the server answers for this e-mail and password, or null. */
    static String serverLogin(String email, String password) {
        String json = get("https://www.fanhub.example/AppUser/login/1.0/" + Uri.encode(email) + "/" + Uri.encode(password) + ".json");
        return json.contains("\"userid\"") ? json.replaceAll(".*\"userid\":\"([^\"]*)\".*", "$1") : null;
    }
}
