// The stand-in server for the app's backend, which can't be had: the image hosts. Each image is a plain
// placeholder drawn on the fly: one solid shape in the colour of the team (or league) it stands for.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import standin.Router.Res;

final class ImageRoutes {
    private static final Pattern TEAM_IMG = Pattern.compile("(.+)_(logo_m|logo_s|card_bg)\\.(png|jpg)");
    private final Store s;
    private static final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    ImageRoutes(Store s) { this.s = s; }

    void register(Router r) {
        r.add("GET", "/img/teams", this::teamImage)           // static.*: /img/teams/[fantasy/]{id}_logo_m.png, {id}_card_bg.jpg
         .add("GET", "/AppTeam/get_image", this::getImage)    // /AppTeam/get_image/{teamId} and /{leagueId}/league
         .add("GET", "/img/authors", q -> image(hashColor(q.arg(0)), 96, 96, "png", true, true))
         .add("GET", "/img/feed", this::feedImage);
    }

    static String hashColor(String key) { return String.format("%06x", Math.floorMod(key.hashCode(), 0xFFFFFF)); }

    Object teamImage(Router.Req r) throws IOException {
        boolean fantasy = r.arg(0).equals("fantasy");
        Matcher m = TEAM_IMG.matcher(fantasy ? r.arg(1) : r.arg(0));
        if (!m.matches()) return notFound(r);
        String color = s.colorOf(m.group(1));
        if (color == null && fantasy) color = hashColor(m.group(1)); // a provider's team, not imported yet
        if (color == null) return notFound(r);
        return switch (m.group(2)) {
            case "logo_s" -> image(color, 48, 48, m.group(3), true, true);
            case "card_bg" -> image(color, 640, 360, m.group(3), false, true);
            default -> image(color, 128, 128, m.group(3), true, true);
        };
    }

    Object getImage(Router.Req r) throws IOException {
        String color = s.colorOf(r.arg(0));
        return color == null ? notFound(r) : image(color, 128, 128, "png", true, true);
    }

    Object feedImage(Router.Req r) throws IOException {
        String id = r.arg(0).replaceAll("\\.jpg$", "");
        Store.Item i = s.item(id);
        return i == null ? notFound(r) : image(s.colorOf(i.teamid), 640, 360, "jpg", false, true);
    }

    static Res notFound(Router.Req r) { return Res.json(404, Json.err("No such image: " + r.rawPath)); }

    /**
     * A circle (logos, emojis, tab icons) or a rectangle (backgrounds, inset; sponsors, whole) in one colour;
     * PNGs have a clear background, JPEGs and GIFs a white one.
     */
    static Res image(String hex, int w, int h, String format, boolean circle, boolean inset) throws IOException {
        String key = hex + w + "x" + h + format + circle + inset;
        byte[] bytes = cache.get(key);
        if (bytes == null) {
            boolean png = format.equals("png");
            BufferedImage img = new BufferedImage(w, h, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            if (!png) { g.setColor(Color.WHITE); g.fillRect(0, 0, w, h); }
            g.setColor(new Color(Integer.parseInt(hex, 16)));
            if (circle) g.fillOval(w / 16, h / 16, w - w / 8, h - h / 8);
            else if (inset) g.fillRect(w / 10, h / 10, w - w / 5, h - h / 5);
            else g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            bytes = out.toByteArray();
            cache.put(key, bytes);
        }
        return new Res(200, format.equals("jpg") ? "image/jpeg" : "image/" + format, bytes, Map.of());
    }
}
