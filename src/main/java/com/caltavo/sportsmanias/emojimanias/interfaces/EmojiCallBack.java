package com.caltavo.sportsmanias.emojimanias.interfaces;

import com.caltavo.sportsmanias.emojimanias.model.dto.Emoji;

import java.io.File;

/**
 * Answer of the EmojiDao loads, given on the main thread: the local file of the emoji's image.
 */
public interface EmojiCallBack {
    void onSuccessEmoji(File file, Emoji emoji);

    void onFailure();
}
