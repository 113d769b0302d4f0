package com.caltavo.sportsmanias.emojimanias.interfaces;

import com.caltavo.sportsmanias.emojimanias.model.dto.Emoji;

/**
 * Tells the keyboard that an emoji of a page was tapped.
 */
public interface EmojiClickedCallBack {
    void onEmojiClicked(Emoji emoji);
}
