package com.caltavo.sportsmanias.emojimanias.model.dao;

import android.content.Context;

import com.caltavo.sportsmanias.emojimanias.interfaces.ImageCallback;
import com.caltavo.sportsmanias.emojimanias.util.Util;

import java.io.File;

/**
 * Fetches a sponsor's banner (shown across a row of a tab's grid) into filesDir/Sponsor, once per
 * banner URL; a banner already stored is given at once. Nothing is called back when it fails.
 */
public class SponsorDao {

    public void loadBannerSponsor(String url, Context context, final ImageCallback callback) {
        if (url == null) return;
        File file = Util.fileIn(new File(context.getFilesDir(), "Sponsor"),
                "Banner" + Integer.toHexString(url.hashCode()) + ".image");
        if (file.exists()) {
            callback.onSuccessImage(file);
            return;
        }
        Util.download(url, file, new Util.Downloaded() {
            @Override
            public void done(File stored) {
                if (stored != null) callback.onSuccessImage(stored);
            }
        });
    }
}
