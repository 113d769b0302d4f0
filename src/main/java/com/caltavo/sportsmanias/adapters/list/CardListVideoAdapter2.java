package com.caltavo.sportsmanias.adapters.list;

import android.content.Context;

import com.caltavo.sportsmanias.Models.Feed;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.interfaces.OnListenerHeaderCards;

import java.util.ArrayList;

/**
 * The VIDEOS tab: full video cards, with the actions on the front as well as on the back.
 */
public class CardListVideoAdapter2 extends CardListViewAllAdapter2 {

    public CardListVideoAdapter2(Context context, ArrayList<Feed> data, boolean isgeneric, OnListenerHeaderCards listener) {
        super(context, data, isgeneric, listener);
    }

    @Override
    int headerLayout() {
        return R.layout.new_tweets;
    }

    @Override
    public int getBasicItemType(int position) {
        return cardType(position, TYPE_VIDEO_FULL);
    }
}
