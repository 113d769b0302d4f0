package com.caltavo.sportsmanias.emojimanias.interfaces;

import java.io.File;

/**
 * Answer of SponsorDao.loadBannerSponsor, given on the main thread: the local file of the banner.
 */
public interface ImageCallback {
    void onSuccessImage(File file);
}
