package com.caltavo.sportsmanias.emojimanias.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Helpers of the keyboard: unit conversion, the type of a stored image, and downloads from the
 * keyboard's backend (OkHttp, with its api_key header) into files under filesDir.
 */
public class Util {

    private static final String TAG = "EmojiUtil";
    private static final String API_KEY = "YOUR_API_KEY";
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Called on the main thread with the downloaded file, or with null when the download failed. */
    public interface Downloaded {
        void done(File file);
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * The image type read from the file's first bytes (image/gif, image/png, image/jpeg or
     * image/webp), whatever its name; null when the file is missing or is none of these.
     */
    public static String getMimeTypeOfFile(String path) {
        byte[] b = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(path)) {
            n = in.read(b);
        } catch (IOException e) {
            return null;
        }
        if (n >= 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') return "image/gif";
        if (n >= 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (n >= 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) return "image/jpeg";
        if (n >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        return null;
    }

    /**
     * The file of that name in the folder (created if needed), or null when the name would lead
     * out of it (a name from the server such as "../x").
     */
    public static File fileIn(File folder, String name) {
        if (name == null || name.isEmpty()) return null;
        if (!folder.exists()) folder.mkdirs();
        File file = new File(folder, name);
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static Request request(String url) {
        return new Request.Builder().url(url).addHeader("api_key", API_KEY).build();
    }

    public static OkHttpClient http() {
        return HTTP;
    }

    public static void onMainThread(Runnable r) {
        MAIN.post(r);
    }

    /**
     * GETs url on OkHttp's threads and stores the body in file: written whole beside it, then moved
     * in place, so a failed download never leaves a broken file. An answer other than 2xx fails.
     */
    public static void download(String url, final File file, final Downloaded done) {
        Request request;
        try {
            request = request(url);
        } catch (RuntimeException e) {
            // no or malformed URL
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    done.done(null);
                }
            });
            return;
        }
        HTTP.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "download failed: " + call.request().url(), e);
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        done.done(null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                File part = new File(file.getPath() + ".part");
                boolean ok = false;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        try (FileOutputStream out = new FileOutputStream(part)) {
                            out.write(body.bytes());
                        }
                        ok = part.renameTo(file);
                    } else {
                        Log.w(TAG, "download failed: " + response);
                    }
                } catch (IOException e) {
                    Log.w(TAG, "download failed: " + call.request().url(), e);
                }
                part.delete();
                final boolean stored = ok;
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        done.done(stored ? file : null);
                    }
                });
            }
        });
    }
}
