package com.caltavo.sportsmanias.adapters.list;

import android.content.Context;

import com.caltavo.sportsmanias.Models.Feed;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.interfaces.OnListenerHeaderCards;

import java.util.ArrayList;

/**
 * The ARTICLES tab, and a team's tab of the head-to-head screen: article cards (tweets and videos
 * in the list get their own cards), under the "+ VIEW n NEW TWEETS" bar alone.
 */
public class CardListArticleAdapter2 extends CardListViewAllAdapter2 {

    public CardListArticleAdapter2(Context context, ArrayList<Feed> data, boolean isgeneric, OnListenerHeaderCards listener) {
        super(context, data, isgeneric, listener);
    }

    @Override
    int headerLayout() {
        return R.layout.new_tweets;
    }
}
