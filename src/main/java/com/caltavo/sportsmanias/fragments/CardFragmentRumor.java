/*
 * Shows a feed of Rumor items in a RecyclerView, fetching pages of JSON from a web service on
 * background tasks and merging them into the adapter. The initial load and infinite scroll run
 * SyncLoadMoreArticles in "append" mode, using the published time and id of the last item as the
 * page cursor. Pull-to-refresh and the load-news header button run it in "prepend" mode, using the
 * first item's published time. While the fragment is resumed, a Handler-driven runnable polls for
 * the count of newer items and hands it to the adapter. The host activity must implement
 * OnListenerScrollTabs, and mData, mHasRequestedMore and the empty-view widgets are shared between
 * the UI callbacks and the task callbacks.
 */
package com.caltavo.sportsmanias.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.Rumor;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.adapters.list.CardListRumorAdapter2;
import com.caltavo.sportsmanias.adapters.viewholders.VHCardStyleHeader;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.enums.EnumMainTabs;
import com.caltavo.sportsmanias.interfaces.OnListenerHeaderCards;
import com.caltavo.sportsmanias.interfaces.OnListenerScrollTabs;
import com.caltavo.sportsmanias.util.CustomTextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * Acts as the swipe-refresh listener and the click listener for the retry button, and is passed to
 * the adapter as its header-card callback.
 */
public class CardFragmentRumor extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnListenerHeaderCards {

    private final static String GA_SCREEN_NAME = "rumorFeed-";
    /**
     * Shown in a short toast whenever a load task ends with a ResourceAccessException.
     */
    private final static String MSG_FAILED_CONNECTION = "No internet connection, please try again.";
    /**
     * Created lazily in onResume to schedule runnableCheckNews; its callbacks are removed in
     * onPause.
     */
    Handler handlerTimer;
    /**
     * Empty-state container holding the progress bar, the no-results text and the retry button; it
     * is visible while there is no data.
     */
    View emptyViewList;
    ProgressBar progressBar;
    TextView txt_no_results;
    Button btn_no_connect;

    SwipeRefreshLayout swipeLayout;
    /**
     * The list on screen, seeded from the arguments or the saved state. After each successful load
     * it is replaced by the adapter's own list, so the cursors read from the same list the adapter
     * shows.
     */
    private ArrayList<Rumor> mData;
    private CardListRumorAdapter2 mAdapter;
    private String mContent = "???";
    private static final String ARG_PARAM_KEY_CONTENT = "TabFragmentArticle:Content";
    private static final String ARG_PARAM_USER_ID = "userId";
    private static final String ARG_PARAM_TEAM_ID = "teamId";
    private static final String ARG_PARAM_NEW_TWEETS = "newTweets";
    private static final String ARG_PARAM_FEEDS_DATA = "rumors_feeds_data";
    /**
     * The host activity, cast in onAttach; it receives show/hide requests for the tabs and score
     * bar, and refresh requests.
     */
    public OnListenerScrollTabs mCallback;

    /**
     * True while an append task is in flight, so that onScrolled does not start another page load;
     * the task's onPostExecute resets it.
     */
    private boolean mHasRequestedMore;
    private RecyclerView mGridView;

    /**
     * First visible position from the previous scroll event, compared with the current one to find
     * the scroll direction.
     */
    private int mLastFirstVisibleItem;
    private String userId;
    private String teamId;
    /**
     * Last count passed to updateNewTweetsCount; it is kept across state saves.
     */
    private int new_tweets;
    private int beforeItemsLoad;
    /**
     * Column count from resources: 1 selects a linear list, any other value a vertical staggered
     * grid with that many spans.
     */
    private int cards_num_cols;

    /**
     * Last failure toast, kept so that a new failure cancels it before showing its own.
     */
    Toast toast;

    /**
     * Stores the content both in the field and in the arguments, so it survives re-creation; the
     * new-items count always starts at 0.
     */
    public static CardFragmentRumor newInstance(String content,
                                                String userId, String teamId, ArrayList<Rumor> data) {
        CardFragmentRumor fragment = new CardFragmentRumor();
        fragment.mContent = content;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_USER_ID, userId);
        args.putString(ARG_PARAM_TEAM_ID, teamId);
        args.putInt(ARG_PARAM_NEW_TWEETS, 0);
        args.putString(ARG_PARAM_KEY_CONTENT, content);
        args.putParcelableArrayList(ARG_PARAM_FEEDS_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fails fast with a ClassCastException if the host activity does not implement
     * OnListenerScrollTabs, because scrolling and refresh call mCallback without null checks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (OnListenerScrollTabs) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnListenerScrollTabs");
        }
    }

    /**
     * Saves the loaded list along with the ids, so a re-created fragment shows the same items
     * without reloading.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_PARAM_KEY_CONTENT, mContent);
        outState.putString(ARG_PARAM_USER_ID, userId);
        outState.putString(ARG_PARAM_TEAM_ID, teamId);
        outState.putInt(ARG_PARAM_NEW_TWEETS, new_tweets);
        outState.putParcelableArrayList(ARG_PARAM_FEEDS_DATA, mData);
    }

    public CardFragmentRumor() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Arguments are read first and saved state second, so values saved after loads (such as a
        // grown mData) override the original arguments.
        if (getArguments() != null) {
            mContent = getArguments().getString(ARG_PARAM_KEY_CONTENT,
                    EnumMainTabs.ARTICLES.getKey());
            userId = getArguments().getString(ARG_PARAM_USER_ID, "");
            teamId = getArguments().getString(ARG_PARAM_TEAM_ID, "");
            new_tweets = getArguments().getInt(ARG_PARAM_NEW_TWEETS, 0);
            mData = getArguments().getParcelableArrayList(ARG_PARAM_FEEDS_DATA);
        }

        if (savedInstanceState != null) {
            mContent = savedInstanceState.getString(ARG_PARAM_KEY_CONTENT,
                    EnumMainTabs.ARTICLES.getKey());
            userId = savedInstanceState.getString(ARG_PARAM_USER_ID, "");
            teamId = savedInstanceState.getString(ARG_PARAM_TEAM_ID, "");
            new_tweets = savedInstanceState.getInt(ARG_PARAM_NEW_TWEETS, 0);
            mData = savedInstanceState.getParcelableArrayList(ARG_PARAM_FEEDS_DATA);
        }
        mHasRequestedMore = false;
        beforeItemsLoad = getActivity().getResources().getInteger(R.integer.before_items_load);
        cards_num_cols = getActivity().getResources().getInteger(R.integer.card_num_columns);

        // The adapter is built here, before any view exists, from mData, which may still be null;
        // later loads fill it through addItems.
        mAdapter = new CardListRumorAdapter2(getActivity(), mData, false, this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_card_default, container, false);

        mGridView = (RecyclerView) rootView.findViewById(R.id.list);

        // For example, card_num_columns = 2 gives a two-span staggered grid, and 1 gives a plain
        // vertical list.
        if (cards_num_cols == 1)
            mGridView.setLayoutManager(new LinearLayoutManager(getActivity()));
        else
            mGridView.setLayoutManager(new StaggeredGridLayoutManager(cards_num_cols, StaggeredGridLayoutManager.VERTICAL));

        mGridView.setItemAnimator(new DefaultItemAnimator());
        mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // childCount is the number of attached item views, and itemCount is the adapter's
                // total, including any header or footer the adapter adds.
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisiblesItems = 0;
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    // The staggered grid returns one first-visible position per span; only span 0
                    // is used, so with 2 columns the array has 2 entries and [0] is taken.
                    int[] sta_cols = new int[cards_num_cols];
                    pastVisiblesItems = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(sta_cols)[0];
                }

                // Hide tabs and score bar when scrolling down, show them when scrolling up
                if (pastVisiblesItems > mLastFirstVisibleItem) {
                    mCallback.onShowHideTabs(false);
                    mCallback.onShowHideScoreBarView(false);

                } else if (pastVisiblesItems < mLastFirstVisibleItem) {
                    mCallback.onShowHideTabs(true);
                    mCallback.onShowHideScoreBarView(true);
                }
                // Equal positions leave the tabs and score bar unchanged, because neither branch
                // above fires.
                mLastFirstVisibleItem = pastVisiblesItems;


                if (!mHasRequestedMore) {
                    // A load is triggered once the last item is on screen: for example, first
                    // visible 15 + 5 visible >= 20 total. The mHasRequestedMore check stops
                    // repeated scroll events from queuing duplicate requests while the page is
                    // loading.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        mHasRequestedMore = false;
                        onLoadMoreItems();
                    }
                }
            }
        });


        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);

        // The progress bar, text and retry button are looked up inside the empty view, not the
        // root view.
        emptyViewList = rootView.findViewById(R.id.list_empty);

        progressBar = (ProgressBar) emptyViewList.findViewById(R.id.progressbar);

        txt_no_results = (TextView) emptyViewList.findViewById(R.id.no_results);

        btn_no_connect = (Button) emptyViewList.findViewById(R.id.no_connect);
        btn_no_connect.setOnClickListener(this);

        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);

        // Places the refresh spinner from 0 to 200 px below the top, without scaling.
        swipeLayout.setProgressViewOffset(false, 0, 200);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_blue_bright, android.R.color.holo_blue_dark, android.R.color.holo_blue_dark);

        swipeLayout.setOnRefreshListener(this);
        // The adapter is attached only here, after onCreateView has created mGridView.
        mGridView.setAdapter(mAdapter);

    }

    /**
     * With no data, this shows the empty view and starts the first page load. Polling for newer
     * items starts 5 s after every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mData == null || mData.size() == 0) {
            if (emptyViewList != null)
                emptyViewList.setVisibility(View.VISIBLE);

            onLoadInit();
        } else {
            if (emptyViewList != null)
                emptyViewList.setVisibility(View.GONE);
        }

        if (handlerTimer == null)
            handlerTimer = new Handler();

        handlerTimer.postDelayed(runnableCheckNews, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the polling chain; otherwise runnableCheckNews would keep rescheduling itself and
        // firing requests while the fragment is paused.
        if (handlerTimer != null) {
            handlerTimer.removeCallbacks(runnableCheckNews);
        }
    }

    @Override
    public void onRefresh() {
        // Fetches items newer than the first one, then asks the host to refresh its own
        // information, and logs the refresh event.
        onLoadNews();
        mCallback.onRefreshInfo();
        SportsmaniasApplication.createEventTracker("",
                "feed-refresh-rumors",
                "");

    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_load_news) {
            swipeLayout.setRefreshing(true);
            onLoadNews();

        }

        // The retry button in the empty view repeats the initial page load.
        if (v.getId() == R.id.no_connect)
            onLoadInit();
    }

    private void onLoadInit() {
        String func = "rumors_feed_load_page";
        // The cursor slots are filled with "-1" and "false" because no items exist yet; the page
        // size is 10.
        String url = String.format("https://www.feeds.example/AppUser/" + func + "/1.1/%s/%s/%s/10/%s/%s.json",
                userId, teamId, "-1", "false", "-1");

        // Index 1 selects "append", and loadInit true makes the task drive the empty view's
        // progress, retry and no-results states.
        new SyncLoadMoreArticles(1, true).execute(url);
    }


    private void onLoadMoreItems() {

        // Needs at least one item, because the page cursor comes from the last item. For example,
        // a last item published at 1500 with id "abc" gives .../1500/10/false/abc.json.
        if (mData == null || mData.size() <= 0)
            return;

        String func = "rumors_feed_load_page";
        String url = String.format("https://www.feeds.example/AppUser/" + func + "/1.1/%s/%s/%s/10/%s/%s.json",
                userId, teamId, getLastCreatedAt(), "false", getLastTweetId());


        // An append without loadInit, so progress shows in the adapter footer instead of the empty
        // view.
        new SyncLoadMoreArticles(1).execute(url);
        SportsmaniasApplication.createEventTracker("",
                "feed-scroll-rumors",
                "");

    }

    private void onLoadNews() {

        // With nothing loaded there is no first item to compare against, so the spinner is stopped
        // and no request is sent.
        if (mData == null || mData.size() <= 0) {
            if (swipeLayout != null)
                swipeLayout.setRefreshing(false);
            return;
        }

        String func = "rumors_feed_load_news";
        String url = String.format("https://www.feeds.example/AppUser/" + func + "/1.0/%s/%s/%s.json",
                userId, teamId, mData.get(0).getPublished());

        // Index 0 selects "prepend", so new items are added at the top and the new-items count is
        // cleared afterwards.
        new SyncLoadMoreArticles(0).execute(url);

    }

    /**
     * Returns 0 for an empty or null list, and the published time of the last item otherwise.
     */
    public long getLastCreatedAt() {
        if (mData == null || mData.size() <= 0)
            return 0;

        return mData.get(mData.size() - 1).getPublished();
    }


    /**
     * Returns 0 when the list is empty; runnableCheckNews uses that 0 to skip polling.
     */
    public long getFirstCreatedAt() {
        if (mData == null || mData.size() <= 0)
            return 0;

        return mData.get(0).getPublished();
    }


    /**
     * Returns an empty string when there are no items, and the id of the last item otherwise.
     */
    public String getLastTweetId() {
        if (mData == null || mData.size() <= 0)
            return "";

        return mData.get(mData.size() - 1).getId();
    }


    public String getmContent() {
        return mContent;
    }


    /**
     * Polls for the number of items newer than the first one. It skips the request while the list
     * is empty (lastTime 0) or the URL builder returns an empty string, but always reschedules
     * itself every 10 s; only removeCallbacks in onPause ends the chain.
     */
    Runnable runnableCheckNews = new Runnable() {
        @Override
        public void run() {
            long lastTime = getFirstCreatedAt();

            String url = AppGlobalSettings.
                    getUrl_CheckNews_ArtTwsVid(
                            getmContent(),
                            userId,
                            teamId,
                            getmContent().toLowerCase(),
                            lastTime);

            if (lastTime > 0 && !url.equals(""))
                new SyncCheckNews().execute(url);

            handlerTimer.postDelayed(this, 10000);
        }
    };

    @Override
    public void loadScoreBar(VHCardStyleHeader holdHeader) {
    }

    @Override
    public void updateHeaderScoreView(VHCardStyleHeader holdHeader) {
    }

    /**
     * Stores the count even when the views are null. Otherwise a positive count shows the banner
     * (3 gives "+ VIEW 3 NEW TWEETS"), and zero or a negative count hides it.
     */
    @Override
    public void updateNewTweetsCount(View wrapper_count, CustomTextView textCount, int count) {

        new_tweets = count;
        if(wrapper_count == null || textCount==null)
            return;
        if (new_tweets != 0 && new_tweets > 0) {
            wrapper_count.setVisibility(View.VISIBLE);
            textCount.setText("+ VIEW " + count + " NEW TWEETS");
        } else
            wrapper_count.setVisibility(View.GONE);
    }

    /**
     * Ignores the click while a refresh is already running, so two prepend tasks are not started
     * at once.
     */
    @Override
    public void onClickButtonLoadNews(VHCardStyleHeader holdHeader) {

        if (!swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(true);
            onLoadNews();
            SportsmaniasApplication.createEventTracker("",
                    "feed-newTweets-rumors",
                    "");
        }
    }

    /**
     * Fetches the count of newer items; any failure, including a null result, yields 0.
     */
    class SyncCheckNews extends AsyncTask<String, Void, Integer> {

        public SyncCheckNews() {
        }

        protected Integer doInBackground(String... urls) {

            String url = "";
            RestData res = null;
            int new_tweets = 0;
            try {
                url = urls[0];
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                res = restTemplate.getForObject(url, RestData.class);

                if (res != null && res.getResult() != null)
                    new_tweets = res.getResult().getCount();
                else
                    new_tweets = 0;
            } catch (Exception ex) {
            }

            return new_tweets;
        }


        /**
         * Passes the count to the adapter; an exception there is printed rather than crashing the
         * UI thread.
         */
        protected void onPostExecute(Integer count) {
            try {
                mAdapter.updateNewTweetsCount(count);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }


    /**
     * The constructor argument indexes actions: 0 is "prepend" and 1 is "append"; loadInit marks
     * the first page load of an empty list.
     */
    class SyncLoadMoreArticles extends AsyncTask<String, Void, ArrayList<Rumor>> {
        String[] actions = {"prepend", "append"};
        String action;
        boolean loadInit;
        boolean connectionFailed;

        public SyncLoadMoreArticles(int sel, boolean loadInit) {
            action = actions[sel];
            connectionFailed = false;
            this.loadInit = loadInit;
        }

        public SyncLoadMoreArticles(int sel) {
            this(sel, false);
        }


        /**
         * Never returns null: every failure becomes an empty list. A ResourceAccessException also
         * sets connectionFailed, so onPostExecute can show the retry state and toast. Other
         * errors, such as a null response, fall to the generic catch and only leave the list
         * unchanged.
         */
        protected ArrayList<Rumor> doInBackground(String... urls) {

            String url = "";
            RestData res = null;
            ArrayList<Rumor> feeds;
            try {
                url = urls[0];

                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                res = restTemplate.getForObject(url, RestData.class);


                if (res.getResult().getRumors() != null) {
                    for (int i=0; i<res.getResult().getRumors().length; i++){
                        // Each fetched rumor is flagged as seen for the first time before it is
                        // added to the adapter.
                        res.getResult().getRumors()[i].setIsFirstView(true);
                    }
                    feeds = new ArrayList<Rumor>(Arrays.asList(res.getResult().getRumors()));
                }
                else
                    feeds = new ArrayList<Rumor>();

            } catch (ResourceAccessException ex) {
                connectionFailed = true;
                feeds = new ArrayList<Rumor>();
            } catch (Exception ex) {
                ex.printStackTrace();
                feeds = new ArrayList<Rumor>();
            }
            return feeds;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // On an initial load, the empty view shows only its spinner, hiding any earlier retry
            // button or no-results text.
            if (action.equalsIgnoreCase("append") && loadInit) {
                mHasRequestedMore = true;
                if (emptyViewList != null)
                    emptyViewList.setVisibility(View.VISIBLE);

                if (btn_no_connect != null)
                    btn_no_connect.setVisibility(View.GONE);

                if (txt_no_results != null)
                    txt_no_results.setVisibility(View.GONE);

                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }

            // Every append, initial or not, sets the in-flight flag and shows the adapter's footer
            // spinner.
            if (action.equalsIgnoreCase("append") &&
                    mAdapter !=null) {

                mHasRequestedMore = true;
                mAdapter.showHideFooterProgressBar(View.VISIBLE);
            }
        }


        protected void onPostExecute(ArrayList<Rumor> feeds) {
            super.onPostExecute(feeds);
            // A non-empty result is merged by the adapter at the top or the bottom, and mData is
            // re-read from the adapter so that later cursors match what is shown.
            if (mAdapter!=null && !feeds.isEmpty()) {
                if (emptyViewList!=null)
                    emptyViewList.setVisibility(View.GONE);

                mAdapter.addItems(action, feeds);
                mData = mAdapter.getmData();
                mAdapter.notifyDataSetChanged();


                // After new items are prepended, the new-items banner count is reset to 0.
                if (action.equalsIgnoreCase("prepend")){
                    mAdapter.updateNewTweetsCount(0);
                }

            } else if (emptyViewList != null && (mData == null || mData.isEmpty())) {
                emptyViewList.setVisibility(View.VISIBLE);
            }

            if (action.equalsIgnoreCase("prepend")
                    && swipeLayout != null) {
                swipeLayout.setRefreshing(false);
            }

            // On a network failure, an append clears the in-flight flag and hides the footer. A
            // first load replaces the spinner with the retry button. Any earlier toast is
            // cancelled before a new one is shown.
            if (connectionFailed) {

                if (action.equalsIgnoreCase("append")) {
                    mHasRequestedMore = false;
                    if (mAdapter != null)
                        mAdapter.showHideFooterProgressBar(View.INVISIBLE);
                }


                if (loadInit && action.equalsIgnoreCase("append")) {
                    txt_no_results.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    btn_no_connect.setVisibility(View.VISIBLE);
                }

                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }

                if (getActivity() != null) {
                    toast = Toast.makeText(getActivity(), MSG_FAILED_CONNECTION, Toast.LENGTH_SHORT);
                    toast.show();
                }

            } else {

                if (action.equalsIgnoreCase("append")) {
                    mHasRequestedMore = false;

                    // A successful first load always switches to the no-results text, but when
                    // items arrived the whole empty view has already been hidden above, so the
                    // text stays out of sight.
                    if (loadInit && txt_no_results != null) {
                        progressBar.setVisibility(View.GONE);
                        txt_no_results.setVisibility(View.VISIBLE);
                    }


                    if (action.equalsIgnoreCase("append")) {
                        mHasRequestedMore = false;
                        if (mAdapter != null)
                            mAdapter.showHideFooterProgressBar(View.INVISIBLE);
                    }


                }
            }


            // Stops the refresh spinner whatever the action or the outcome.
            swipeLayout.setRefreshing(false);

        }
    }
}
