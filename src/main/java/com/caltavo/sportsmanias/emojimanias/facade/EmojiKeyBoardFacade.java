/*
 * Fetches the tab list with one GET on OkHttp's threads, turns the JSON into TabMenu objects and
 * hands them to the Callback through Util.onMainThread, so callers only see the main thread.
 * Parsing also writes the share text into the AppContext singleton from the network thread. Only
 * after the success is posted does it start downloading each tab's sponsor pictures, whose
 * failures are just logged and never reach the callback. Any parse error discards the whole list
 * rather than keeping the tabs read so far.
 */
package com.caltavo.sportsmanias.emojimanias.facade;

import android.content.Context;
import android.util.Log;

import com.caltavo.sportsmanias.emojimanias.AppContext.AppContext;
import com.caltavo.sportsmanias.emojimanias.interfaces.Callback;
import com.caltavo.sportsmanias.emojimanias.model.dto.Emoji;
import com.caltavo.sportsmanias.emojimanias.model.dto.Sponsor;
import com.caltavo.sportsmanias.emojimanias.model.dto.TabMenu;
import com.caltavo.sportsmanias.emojimanias.model.dto.TypeEmoji;
import com.caltavo.sportsmanias.emojimanias.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads the keyboard's tabs from the backend: each tab's name, icon, emojis and sponsor. A
 * sponsor's banner is placed in the tab's grid before emoji number bannerStart and then after
 * every spacing emojis; its portrait and landscape pictures (shown while an emoji is sent) are
 * stored as Sponsor/&lt;tab&gt;SponsorPortrait.image and ...SponsorLandscape.image.
 */
public class EmojiKeyBoardFacade {

    private static final String TAG = "EmojiKeyBoardFacade";
    static final String URL_TABS = "https://www.sportsmanias.com/AppKeyboard/emoji_tabs/1.0.json";

    /** Calls back on the main thread; an error answer or a list without tabs is a failure. */
    public void loadTabs(final Context context, final Callback callback) {
        // Util.request adds the api_key header; the two methods below run on an OkHttp worker
        // thread, which is why each answer is posted to the main thread.
        Util.http().newCall(Util.request(URL_TABS)).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "tabs not loaded", e);
                Util.onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                ArrayList<TabMenu> tabs = null;
                // The body is closed by try-with-resources even when reading or parsing throws.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        // parseTabs gives null when the answer has no "result" object, and a
                        // missing tab name or emoji name throws, so one bad entry fails the whole
                        // load.
                        tabs = parseTabs(new JSONObject(body.string()));
                    } else {
                        Log.w(TAG, "tabs not loaded: " + response);
                    }
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "tabs not loaded", e);
                }
                // A list with zero tabs is treated like a failed request.
                if (tabs == null || tabs.isEmpty()) {
                    Util.onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                    return;
                }
                final ArrayList<TabMenu> result = tabs;
                Util.onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
                // Runs on the network thread right after the success is posted, so the callback
                // may run before or after these downloads start.
                loadSponsorPictures(context, result);
            }
        });
    }

    private ArrayList<TabMenu> parseTabs(JSONObject answer) throws JSONException {
        JSONObject result = answer.optJSONObject("result");
        if (result == null) return null;
        // Runs before any tab is read, so the share text is replaced even when a later tab fails
        // to parse.
        AppContext.getInstance().setTextToShare(result.optString("shareText", ""));
        JSONArray tabs = result.optJSONArray("tabs");
        ArrayList<TabMenu> list = new ArrayList<>();
        for (int i = 0; tabs != null && i < tabs.length(); i++) {
            JSONObject tab = tabs.getJSONObject(i);
            JSONObject s = tab.optJSONObject("sponsor");
            // Without a sponsor object the banner is null, so no banner is inserted, and both
            // picture URLs are null, which store() skips.
            Sponsor sponsor = s == null ? new Sponsor(null, 0, 0, null, null)
                    : new Sponsor(text(s, "banner"), s.optInt("spacing"), s.optInt("bannerStart"),
                    text(s, "messagePortrait"), text(s, "messageLandscape"));

            ArrayList<Object> items = new ArrayList<>();
            JSONArray emojis = tab.optJSONArray("emojis");
            for (int j = 0; emojis != null && j < emojis.length(); j++) {
                // A banner goes before emoji j at bannerStart and every spacing emojis after it:
                // with bannerStart 2 and spacing 4 over 10 emojis it lands before j = 2 and j = 6.
                // Spacing 0 gives a single banner; a bannerStart at or past the emoji count gives
                // none.
                if (sponsor.getSponsorBanner() != null && (j == sponsor.getSponsorBannerStart()
                        || (sponsor.getSponsorSpacing() > 0 && j > sponsor.getSponsorBannerStart()
                        && (j - sponsor.getSponsorBannerStart()) % sponsor.getSponsorSpacing() == 0))) {
                    items.add(sponsor);
                }
                items.add(emoji(emojis.getJSONObject(j)));
            }
            list.add(new TabMenu(tab.getString("name"), text(tab, "image"), items, sponsor, i));
        }
        return list;
    }

    private static Emoji emoji(JSONObject e) throws JSONException {
        String resource = e.getString("resource");
        Emoji emoji = new Emoji(e.getString("name"), text(e, "thumbnail"), text(e, "fullScreen"),
                e.optBoolean("status", true), resource, "Emojis/" + resource, text(e, "appleProductId"));
        String type = e.optString("type");
        // Any type other than "gif" or "image", including a missing one, becomes OTHER.
        emoji.setEmojiType("gif".equals(type) ? TypeEmoji.GIF
                : "image".equals(type) ? TypeEmoji.IMAGE : TypeEmoji.OTHER);
        return emoji;
    }

    /** A string field, or null when absent or null. */
    private static String text(JSONObject o, String key) {
        // The isNull check keeps a JSON null from coming back as text.
        return o.isNull(key) ? null : o.optString(key, null);
    }

    private void loadSponsorPictures(Context context, ArrayList<TabMenu> tabs) {
        File sponsorPath = new File(context.getFilesDir(), "Sponsor");
        for (TabMenu tab : tabs) {
            Sponsor sponsor = tab.getSponsor();
            store(sponsor.getSponsorMessagePortrait(), sponsorPath, tab.getTabMenuName() + "SponsorPortrait.image");
            store(sponsor.getSponsorMessageLandscape(), sponsorPath, tab.getTabMenuName() + "SponsorLandscape.image");
        }
    }

    private void store(String url, File folder, String name) {
        // fileIn gives null for a tab name that would lead out of the Sponsor folder, and then
        // nothing is downloaded.
        File file = Util.fileIn(folder, name);
        if (url != null && file != null) {
            Util.download(url, file, new Util.Downloaded() {
                @Override
                public void done(File stored) {
                    if (stored == null) Log.w(TAG, "sponsor picture not loaded: " + url);
                }
            });
        }
    }
}
