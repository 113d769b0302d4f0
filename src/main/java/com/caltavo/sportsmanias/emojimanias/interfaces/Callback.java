package com.caltavo.sportsmanias.emojimanias.interfaces;

import com.caltavo.sportsmanias.emojimanias.model.dto.TabMenu;

import java.util.ArrayList;

/**
 * Answer of EmojiKeyBoardFacade.loadTabs, given on the main thread.
 */
public interface Callback {
    void onSuccess(ArrayList<TabMenu> listOfTabs);

    void onFailure();
}
