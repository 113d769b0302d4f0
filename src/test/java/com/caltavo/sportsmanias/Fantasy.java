package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.async.UserRegister;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.nw_intro.ChooseLoginActivity;
import com.caltavo.sportsmanias.nw_intro.EntryActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers of the fantasy tests: a signed-in user, waiting on background work, calls to the stand-in server. */
final class Fantasy {
    private Fantasy() {
    }

    /** Signs a new user in through the app's own UserRegister (the "skip" sign-up) and returns the user id. */
    static String signIn() {
        Activity host = Robolectric.buildActivity(ChooseLoginActivity.class).setup().get();
        User user = new User();
        user.setProviderName(Provider.SM_DUMMY);
        new UserRegister(host, user, Provider.SM_DUMMY, false)
                .execute("https://www.fanhub.example/AppUser/register_dummy/1.0/YOUR_API_KEY.json");
        // signed in, the app starts over from its entry screen
        Screens.assertStarted(EntryActivity.class, Screens.nextStarted(20000));
        return SportsmaniasApplication.getInstance().getUser_2().getUserId();
    }

    /** Runs the main looper (AsyncTask and loopj callbacks) until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting until " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static List<String> texts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return Screens.visibleTexts(activity.getWindow().getDecorView());
    }

    /** Taps the first row of the list that shows the text. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Screens.visibleTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Opens the sport chooser for the provider, picks the sport there and hands its answer back. */
    static void chooseSport(FantasyTeamProviderListActivity providers, String provider, String sport) {
        tapRow((ListView) providers.findViewById(R.id.provider_list), provider);
        Intent chooser = Screens.nextStarted(2000);
        Screens.assertStarted(FantasyTeamChooseSportActivity.class, chooser);
        Activity choose = Screens.start(chooser);
        tapRow((ListView) choose.findViewById(R.id.provider_list), sport);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        shadowOf(providers).receiveResult(chooser, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
    }

    /** A call to the stand-in server, as the backend's other clients would make it: GET, or POST of a JSON body. */
    static JSONObject call(String url, JSONObject body) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setInstanceFollowRedirects(false);
        if (body != null) {
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        if (con.getResponseCode() / 100 == 3) {
            return new JSONObject().put("location", con.getHeaderField("Location"));
        }
        try (InputStream in = con.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }

    /** A manual team made on the server as FantasyConfirmRosterActivity makes it (saveTeam "add"); returns its id. */
    static String saveManualTeam(String userId, String sport, String league, String name, String... players) throws Exception {
        JSONObject body = new JSONObject().put("action", "add").put("userId", userId).put("feed_id", "manual")
                .put("team_name", name).put("league_name", league).put("sport", sport)
                .put("players", new org.json.JSONArray(players));
        return call("https://www.teamhub.example/FantasyMobile/saveTeam", body)
                .getJSONObject("result").getJSONArray("teams").getJSONObject(0).getString("id");
    }
}
