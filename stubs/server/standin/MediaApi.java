/* Stand-in for the app's backend: placeholder images, small web pages and download files. */
package standin;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static standin.StandInServer.*;
import static standin.Store.*;

public class MediaApi {

    /** The bytes of every song file (s_size tells this length). */
    static final byte[] SONG = new byte[2048];
    static final byte[] APK = new byte[4096];

    private static String name(Req r) {
        return r.path.substring(r.path.indexOf('/') + 1);
    }

    /** img/<name>.png: a 96x96 solid square, its colour taken from the name. */
    static Raw image(Req r) throws Exception {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name(r).hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw("image/png", out.toByteArray());
    }

    /** page/<name>.html: the page "name" of the data's "pages" (title, body), or capital<ac_id>.html. */
    static Raw page(Req r) {
        String n = name(r).replace(".html", "");
        JsonObject p = db.getAsJsonObject("pages").getAsJsonObject(n);
        JsonObject c = n.startsWith("capital") ? find("capitals", "ac_id", n.substring(7)) : null;
        if (c != null) {
            p = new JsonObject();
            p.addProperty("title", s(c, "ac_name"));
            p.addProperty("body", s(c, "ac_desc"));
        }
        if (p == null) throw fail(404, "页面不存在");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(p, "title")
                + "</title></head><body><h3>" + s(p, "title") + "</h3><p>" + s(p, "body") + "</p></body></html>";
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** media/app.apk (the update download), media/song<id>.mp3 and .lrc (GBK, as the app reads lyrics), media/<show>.mp4 (play URLs). */
    static Raw file(Req r) {
        String n = name(r);
        if (n.endsWith(".apk")) return new Raw("application/vnd.android.package-archive", APK);
        if (n.endsWith(".mp3")) return new Raw("audio/mpeg", SONG);
        if (n.endsWith(".lrc")) {
            JsonObject s = find("songs", "s_id", n.replaceAll("\\D", ""));
            if (s == null) throw fail(404, "歌曲不存在");
            StringBuilder b = new StringBuilder("[ti:" + s(s, "s_name") + "]\n[ar:" + s(s, "s_singer") + "]\n");
            int t = 0;
            for (com.google.gson.JsonElement line : s.getAsJsonArray("lyrics")) {
                b.append(String.format("[%02d:%02d.00]", t / 60, t % 60)).append(line.getAsString()).append('\n');
                t += 5;
            }
            return new Raw("text/plain; charset=gbk", b.toString().getBytes(java.nio.charset.Charset.forName("GBK")));
        }
        return new Raw("video/mp4", SONG);
    }
}
