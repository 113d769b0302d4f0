// The stand-in server for the app's backend, which can't be had: the emoji keyboard's tab list (tabs, their
// emojis and sponsors, from data/emojis.json) and its pictures, drawn on the fly as plain placeholders:
// one solid shape in the emoji's (or sponsor's) colour, a GIF for gif emojis and gif sponsors, else a PNG.
package standin;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import standin.Router.Res;

import static standin.ImageRoutes.hashColor;
import static standin.ImageRoutes.image;
import static standin.ImageRoutes.notFound;

final class EmojiRoutes {
    static final String IMG = "http://static.sportsmanias.s3.amazonaws.com";
    private static final Pattern EMOJI_IMG = Pattern.compile("(.+)_(thumb|full)\\.(gif|png)");
    private static final Pattern SPONSOR_IMG = Pattern.compile("(.+)_(banner|portrait|landscape)\\.(gif|png)");
    private final Store s;

    EmojiRoutes(Store s) { this.s = s; }

    void register(Router r) {
        r.add("GET", "/AppKeyboard/emoji_tabs", this::tabs)   // www.sportsmanias.com/AppKeyboard/emoji_tabs/1.0.json
         .add("GET", "/img/emojis", this::emojiImage)          // static.*: /img/emojis/tabs/{tab}.png, /img/emojis/{tab}/{emoji}_thumb|full.gif|png
         .add("GET", "/img/sponsors", this::sponsorImage);     // static.*: /img/sponsors/{sponsor}_banner.png, _portrait|_landscape.gif|png
    }

    private JsonObject tab(String id) {
        for (var e : s.emojis.getAsJsonArray("tabs")) if (Json.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject emoji(JsonObject tab, String id) {
        for (var e : tab.getAsJsonArray("emojis")) if (Json.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject sponsor(String id) { return id.isEmpty() ? null : s.emojis.getAsJsonObject("sponsors").getAsJsonObject(id); }

    private static String ext(JsonObject o, String key) { return Json.str(o, key).equals("gif") ? "gif" : "png"; }

    /** The tabs in order, with the URLs of their icons, emojis' pictures and sponsors; the api_key header is required. */
    Object tabs(Router.Req r) {
        String key = r.headers.getFirst("api_key");
        if (key == null || key.isBlank()) return Res.json(401, Json.err("Missing api_key"));
        List<JsonObject> tabs = new ArrayList<>();
        for (var e : s.emojis.getAsJsonArray("tabs")) {
            JsonObject t = e.getAsJsonObject();
            String tid = Json.str(t, "id");
            List<JsonObject> emojis = new ArrayList<>();
            for (var x : t.getAsJsonArray("emojis")) {
                JsonObject m = x.getAsJsonObject();
                String id = Json.str(m, "id"), type = ext(m, "type");
                emojis.add(Json.obj("name", Json.str(m, "name"), "type", type.equals("gif") ? "gif" : "image",
                        "thumbnail", IMG + "/img/emojis/" + tid + "/" + id + "_thumb." + type,
                        "fullScreen", IMG + "/img/emojis/" + tid + "/" + id + "_full." + type,
                        "resource", tid + "_" + id + "_thumb." + type, "status", true));
            }
            String sid = Json.str(t, "sponsor");
            JsonObject sp = sponsor(sid), sponsor = null;
            if (sp != null) {
                String o = ext(sp, "overlay"), base = IMG + "/img/sponsors/" + sid;
                sponsor = Json.obj("banner", base + "_banner.png", "spacing", sp.get("spacing"), "bannerStart", sp.get("bannerStart"),
                        "messagePortrait", base + "_portrait." + o, "messageLandscape", base + "_landscape." + o);
            }
            tabs.add(Json.obj("name", Json.str(t, "name"), "image", IMG + "/img/emojis/tabs/" + tid + ".png", "sponsor", sponsor, "emojis", emojis));
        }
        return Json.ok("shareText", Json.str(s.emojis, "shareText"), "tabs", tabs);
    }

    Object emojiImage(Router.Req r) throws IOException {
        if (r.arg(0).equals("tabs")) {
            JsonObject t = tab(r.arg(1).replaceAll("\\.png$", ""));
            return t == null || !r.arg(1).endsWith(".png") ? notFound(r) : image(Json.str(t, "color"), 96, 96, "png", true, false);
        }
        JsonObject t = tab(r.arg(0));
        Matcher m = EMOJI_IMG.matcher(r.arg(1));
        JsonObject e = t == null || !m.matches() ? null : emoji(t, m.group(1));
        if (e == null || !ext(e, "type").equals(m.group(3))) return notFound(r);
        String color = hashColor(r.arg(0) + "/" + m.group(1));
        int size = m.group(2).equals("thumb") ? 96 : 256;
        return image(color, size, size, m.group(3), true, false);
    }

    Object sponsorImage(Router.Req r) throws IOException {
        Matcher m = SPONSOR_IMG.matcher(r.arg(0));
        JsonObject sp = m.matches() ? sponsor(m.group(1)) : null;
        if (sp == null || !m.group(3).equals(m.group(2).equals("banner") ? "png" : ext(sp, "overlay"))) return notFound(r);
        String color = Json.str(sp, "color");
        return switch (m.group(2)) {
            case "banner" -> image(color, 640, 52, "png", false, false);
            case "portrait" -> image(color, 320, 240, m.group(3), false, false);
            default -> image(color, 480, 160, m.group(3), false, false);
        };
    }
}
