package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltavo.sportsmanias.Models.Feed;
import com.caltavo.sportsmanias.Models.Rumor;
import com.caltavo.sportsmanias.adapters.list.CardListRumorAdapter2;
import com.caltavo.sportsmanias.adapters.list.CardListViewAllAdapter2;
import com.caltavo.sportsmanias.fragments.CardFragmentArticle;
import com.caltavo.sportsmanias.fragments.CardFragmentRumor;
import com.caltavo.sportsmanias.fragments.CardFragmentVideo;
import com.caltavo.sportsmanias.fragments.CardFragmentViewAll;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The VIEW ALL, ARTICLES and VIDEOS tabs and the RUMORS tab, as the main screen shows them for the demo user. */
@RunWith(AppTestRunner.class)
public class FeedTabsTest {

    /** The "+ VIEW n NEW TWEETS" count shown under the tab, or 0 when the bar is hidden. */
    private static int newTweetsShown(View tab) {
        for (String text : Screens.visibleTexts(tab)) {
            if (text.matches("\\+ VIEW \\d+ NEW TWEETS")) return Integer.parseInt(text.replaceAll("\\D", ""));
        }
        return 0;
    }

    private static List<String> feedIds(List<Feed> items) {
        List<String> ids = new ArrayList<>();
        for (Feed item : items) ids.add(item.getId());
        return ids;
    }

    private static List<String> rumorIds(List<Rumor> rumors) {
        List<String> ids = new ArrayList<>();
        for (Rumor rumor : rumors) ids.add(rumor.getId());
        return ids;
    }

    @Test
    public void viewAllShowsTheFirstPageThenOlderAndNewerItems() {
        CardFragmentViewAll tab = Cards.tab(Cards.openMain(), CardFragmentViewAll.class);
        RecyclerView list = Cards.list(tab);
        CardListViewAllAdapter2 adapter = (CardListViewAllAdapter2) list.getAdapter();
        List<Feed> items = adapter.getmData();
        assertEquals("the first page", 10, items.size());
        Feed newest = items.get(0), second = items.get(1), oldest = items.get(9);
        assertTrue(Screens.visibleTexts(Cards.card(list, 1)).contains(newest.isTweet() ? newest.getText() : newest.getTitle()));

        // Scrolling to the end appends the next, older page.
        list.scrollToPosition(adapter.getItemCount() - 1);
        Accounts.waitUntil("older items appended", () -> items.size() > 10);
        for (Feed older : items.subList(10, items.size())) {
            assertTrue(older.getCreated_at() <= oldest.getCreated_at());
        }

        // The tab was loaded before the two newest items came out: the count poll finds them,
        // and pull to refresh puts them on top and hides the bar.
        items.remove(0);
        items.remove(0);
        adapter.notifyDataSetChanged();
        Cards.card(list, 0);
        Cards.elapse(10);
        Accounts.waitUntil("the new tweets bar", () -> newTweetsShown(Cards.card(list, 0)) >= 2);
        tab.onRefresh();
        Accounts.waitUntil("the newer items prepended", () -> feedIds(items).contains(newest.getId()));
        assertEquals(feedIds(items).indexOf(newest.getId()) + 1, feedIds(items).indexOf(second.getId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, newTweetsShown(Cards.card(list, 0)));
    }

    @Test
    public void articlesAndVideosTabsKeepToTheirKind() {
        MainActivity main = Cards.openMain();
        CardFragmentArticle articles = Cards.tab(main, CardFragmentArticle.class);
        RecyclerView list = Cards.list(articles);
        List<Feed> items = ((CardListViewAllAdapter2) list.getAdapter()).getmData();
        assertFalse(items.isEmpty());
        // Scrolling to the end asks for older articles: the demo user has no more, and no tweet or
        // video may slip in.
        View spinner = Cards.card(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.progressBarLoad);
        Accounts.waitUntil("the older page answered", () -> spinner.getVisibility() != View.VISIBLE);
        for (Feed item : items) assertEquals("article", item.getType());

        CardFragmentVideo videos = Cards.tab(main, CardFragmentVideo.class);
        View card = Cards.card(Cards.list(videos), 1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.play_video).getVisibility());
        List<Feed> videoItems = ((CardListViewAllAdapter2) Cards.list(videos).getAdapter()).getmData();
        for (Feed item : videoItems) assertEquals("video", item.getType());

        // pulled to refresh with no items, as after a failed first load, the spinner stops
        videoItems.clear();
        SwipeRefreshLayout swipe = videos.getView().findViewById(R.id.swipe);
        swipe.setRefreshing(true);
        videos.onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void rumorsLoadOlderNewerAndFlip() {
        CardFragmentRumor tab = Cards.tab(Cards.openMain(), CardFragmentRumor.class);
        RecyclerView list = Cards.list(tab);
        CardListRumorAdapter2 adapter = (CardListRumorAdapter2) list.getAdapter();
        List<Rumor> rumors = adapter.getmData();
        Accounts.waitUntil("the first page of rumors", () -> rumors.size() >= 4);
        Rumor newest = rumors.get(0), second = rumors.get(1);
        View card = Cards.card(list, 1);
        assertTrue(Screens.visibleTexts(card).contains(newest.getStrTitle()));
        assertTrue(Screens.visibleTexts(card).contains("Shared by " + newest.getStrAuthor()));

        // The flip turns the card to the summary (with its "more" link) and back.
        card.findViewById(R.id.switch_view).performClick();
        Cards.elapse(1);
        assertEquals(View.GONE, card.findViewById(R.id.front_view).getVisibility());
        assertTrue(Screens.visibleTexts(card).contains(android.text.Html.fromHtml(newest.getStrSummary() + "<a href='x'>more</a>").toString()));
        card.findViewById(R.id.back_view).findViewById(R.id.switch_view).performClick();
        Cards.elapse(1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.front_view).getVisibility());

        // Older: the tab held all but its two oldest rumors; scrolling to the end brings them back.
        List<Rumor> oldestTwo = new ArrayList<>(rumors.subList(rumors.size() - 2, rumors.size()));
        rumors.removeAll(oldestTwo);
        adapter.notifyDataSetChanged();
        int held = rumors.size();
        list.scrollToPosition(adapter.getItemCount() - 1);
        Accounts.waitUntil("older rumors appended", () -> rumors.size() > held);
        assertEquals(oldestTwo.get(0).getId(), rumors.get(held).getId());

        // Newer: the count poll shows the bar for the two newest, and a tap on it loads them.
        rumors.remove(0);
        rumors.remove(0);
        adapter.notifyDataSetChanged();
        Cards.card(list, 0);
        Cards.elapse(10);
        Accounts.waitUntil("the new rumors bar", () -> newTweetsShown(Cards.card(list, 0)) >= 2);
        Cards.card(list, 0).findViewById(R.id.btn_load_news).performClick();
        Accounts.waitUntil("the newer rumors prepended", () -> rumorIds(rumors).contains(newest.getId()));
        assertEquals(rumorIds(rumors).indexOf(newest.getId()) + 1, rumorIds(rumors).indexOf(second.getId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, newTweetsShown(Cards.card(list, 0)));

        // A tap on the picture opens the rumor's page in the reader.
        Cards.card(list, 1).findViewById(R.id.bg).performClick();
        Intent reader = Screens.nextStarted(10000);
        Screens.assertStarted(CustomWebViewActivity.class, reader);
        assertEquals(rumors.get(0).getStrLinkExternal(), reader.getStringExtra("url"));
        assertTrue(reader.getBooleanExtra("is_rumor", false));
        assertEquals("rumor", reader.getStringExtra("typeTweet"));
    }
}
