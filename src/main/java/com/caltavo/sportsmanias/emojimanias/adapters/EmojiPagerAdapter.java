/*
 * Supplies one page per TabMenu to a ViewPager: instantiateItem inflates a page, builds a vertical
 * grid whose column count comes from AppContext, and attaches a new EmojiAdapter for that tab.
 * Sponsor items span the whole row through a span lookup, emoji clicks are relayed to the caller's
 * callback, and each page's scroll listener reports drag starts and its accumulated vertical
 * scroll to the ScrollCallBack. Pages are removed from the container on destroy and matched to
 * their keys by identity.
 */
package com.caltavo.sportsmanias.emojimanias.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavo.sportsmanias.emojimanias.AppContext.AppContext;
import com.caltavo.sportsmanias.emojimanias.R;
import com.caltavo.sportsmanias.emojimanias.interfaces.EmojiClickedCallBack;
import com.caltavo.sportsmanias.emojimanias.interfaces.ScrollCallBack;
import com.caltavo.sportsmanias.emojimanias.model.dto.Emoji;
import com.caltavo.sportsmanias.emojimanias.model.dto.Sponsor;
import com.caltavo.sportsmanias.emojimanias.model.dto.TabMenu;

import java.util.ArrayList;

/**
 *
 * The Adapter for the pages, each containing a recycler view
 */

public class EmojiPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<TabMenu> listOfTabs;
    private LayoutInflater layoutInflater;
    /**
     * These three are reassigned on every instantiateItem, so they refer only to the most recently
     * built page, not the one on screen.
     */
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private EmojiAdapter emojiAdapter;
    private ScrollCallBack scrollCallBack;

    private EmojiClickedCallBack emojiClickedCallBackPager;

    public EmojiPagerAdapter(Context context, ArrayList<TabMenu> listOfTabs, LayoutInflater layoutInflater, EmojiClickedCallBack emojiClickedCallBack, ScrollCallBack scrollCallBack) {
        this.context = context;
        this.listOfTabs = listOfTabs;
        this.layoutInflater = layoutInflater;
        this.emojiClickedCallBackPager = emojiClickedCallBack;
        this.scrollCallBack = scrollCallBack;
    }

    /**
     * This is the callback being passed to the EmojiAdapter
     * It tells us when the emoji is clicked
     */
    private EmojiClickedCallBack emojiClickedCallBack = new EmojiClickedCallBack() {
        @Override
        public void onEmojiClicked(Emoji emoji) {
            // The field initializer runs before the constructor body, but
            // emojiClickedCallBackPager is only read at click time, by which point the constructor
            // has set it.
            emojiClickedCallBackPager.onEmojiClicked(emoji);
        }
    };

    /**
     * Inflates the page
     * Layout manager is set to GridLayoutManager with numberOfEmojisPerRow columns
     * The EmojiAdapter is set with the appropriate tab to load the appropriate emojis in
     * The scroll listener is also defined
     *
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Inflated without a parent so the page can be added to the pager's container explicitly
        // before returning.
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.emoji_page, null);

        final TabMenu tabMenu = listOfTabs.get(position);

        mRecyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);

        // Each page gets a new RecyclerView, so this decoration is added once per list rather than
        // stacking.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(context));

        mLayoutManager = new GridLayoutManager(context, AppContext.getInstance().numberOfEmojisPerRow, GridLayoutManager.VERTICAL, false);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){

            @Override
            public int getSpanSize(int position) {
                // Defaults to one column, so types other than Emoji or Sponsor take a single cell.
                int numOfColumns = 1;
                Object object = tabMenu.getTabMenuEmojis().get(position);

                if (object.getClass() == Emoji.class){
                    numOfColumns = 1;
                }
                else if (object.getClass() == Sponsor.class){
                    // A sponsor takes every column: with 4 per row it fills the row alone and
                    // pushes the next emoji to a new row.
                    numOfColumns = AppContext.getInstance().numberOfEmojisPerRow;
                }
                return  numOfColumns;
            }

        });
        mRecyclerView.setLayoutManager(mLayoutManager);


        emojiAdapter = new EmojiAdapter(tabMenu,context,emojiClickedCallBack);
        mRecyclerView.setAdapter(emojiAdapter);

        // Each page's scroll listener keeps its own mdy.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int mdy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {


                // These names resolve to the adapter's fields, whose values equal RecyclerView's
                // idle and dragging states; the settling state of a fling matches neither, so
                // startScroll fires on drag start and endScroll once motion has fully stopped.
                boolean hasStarted = (newState == SCROLL_STATE_DRAGGING);
                boolean hasEnded = (newState == SCROLL_STATE_IDLE);

                if(hasStarted) {
                    // drag or fling started.
                    scrollCallBack.startScroll();
                }

                if(hasEnded) {
                    // mdy is the total since this page was created, not per gesture: scrolling
                    // down 300 px and then up 100 px reports 200.
                    scrollCallBack.endScroll(mdy);
                    // stopped dragging or fling stopped when 'true'
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                System.out.print("");
                    // Positive dy means scrolling toward the end of the list, negative toward the
                    // start.
                    mdy += dy;
            }
        });

        collection.addView(layout);
        // The returned layout is the page's key; isViewFromObject and destroyItem rely on it being
        // the same view.
        return layout;
    }

    int SCROLL_STATE_DRAGGING = 1;
    int SCROLL_STATE_IDLE = 0;

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The key is the view itself, so removing it is enough.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return listOfTabs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Empty titles leave any tab strip to supply its own labels.
        return "";
    }
}
