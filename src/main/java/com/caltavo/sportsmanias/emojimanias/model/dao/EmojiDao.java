/*
 * Both loads resolve a target file through Util.fileIn, download into it with Util.download and
 * answer on the main thread, posting onFailure directly when the name gives no usable file. The
 * full-screen picture is first stored under a temporary name and gets its final extension only
 * after its first bytes are checked.
 */
package com.caltavo.sportsmanias.emojimanias.model.dao;

import android.content.Context;

import com.caltavo.sportsmanias.emojimanias.interfaces.EmojiCallBack;
import com.caltavo.sportsmanias.emojimanias.model.dto.Emoji;
import com.caltavo.sportsmanias.emojimanias.util.Util;

import java.io.File;

/**
 * Fetches an emoji's pictures from the backend into filesDir/Emojis (a FileProvider path): the
 * thumbnail as Emojis/&lt;resource name&gt;, the full-screen picture (gif or png) as
 * Emojis/&lt;name without spaces&gt;share.gif|png, the name a receiving app sees.
 */
public class EmojiDao {

    public void loadEmojiThumbnail(final Emoji emoji, Context context, final EmojiCallBack callBack) {
        // The resource name comes from the server; a null, empty or escaping name fails.
        File file = Util.fileIn(new File(context.getFilesDir(), "Emojis"), emoji.getEmojiResourceName());
        if (file == null) {
            Util.onMainThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure();
                }
            });
            return;
        }
        Util.download(emoji.getEmojiUrlThumbnails(), file, new Util.Downloaded() {
            @Override
            public void done(File stored) {
                if (stored == null) callBack.onFailure();
                else callBack.onSuccessEmoji(stored, emoji);
            }
        });
    }

    public void loadEmojiFullScreen(final Emoji emoji, Context context, final EmojiCallBack callBack) {
        final File emojiPath = new File(context.getFilesDir(), "Emojis");
        // For example "Red Card" becomes "RedCardshare"; the extension is added once the type is
        // known.
        final String name = emoji.getEmojiName().replace(" ", "") + "share";
        File file = Util.fileIn(emojiPath, name + ".download");
        if (file == null) {
            Util.onMainThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure();
                }
            });
            return;
        }
        Util.download(emoji.getEmojiUrlFullScreen(), file, new Util.Downloaded() {
            @Override
            public void done(File stored) {
                // The type comes from the stored bytes, not from the URL.
                String type = stored == null ? null : Util.getMimeTypeOfFile(stored.getPath());
                File named = new File(emojiPath, name + ("image/gif".equals(type) ? ".gif" : ".png"));
                // Only gif or png is kept: another type, a failed download, an old file that
                // cannot be deleted or a failed rename deletes the download and reports failure.
                if (type == null || !(type.equals("image/gif") || type.equals("image/png"))
                        || (named.exists() && !named.delete()) || !stored.renameTo(named)) {
                    if (stored != null) stored.delete();
                    callBack.onFailure();
                } else {
                    callBack.onSuccessEmoji(named, emoji);
                }
            }
        });
    }
}
