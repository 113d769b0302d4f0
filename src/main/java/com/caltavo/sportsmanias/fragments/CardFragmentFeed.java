/*
 * Shows a scrolling list of feed cards for a home/away team pairing, filled from JSON endpoints
 * that are fetched on background tasks and merged into the card adapter. Loading starts from
 * onResume when the list is empty, continues from the scroll listener near the bottom, and pulls
 * newer items on swipe-refresh or a header button. A handler timer polls a count endpoint so the
 * adapter can show how many newer items wait. The fields mData, mHasRequestedMore and the
 * empty-view widgets are shared between the lifecycle methods and the AsyncTask callbacks, which
 * all run on the main thread.
 */
package com.caltavo.sportsmanias.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.Feed;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.adapters.list.CardListViewAllAdapter2;
import com.caltavo.sportsmanias.adapters.viewholders.VHCardStyleHeader;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.enums.EnumMainTabs;
import com.caltavo.sportsmanias.interfaces.OnListenerHeaderCards;
import com.caltavo.sportsmanias.interfaces.OnListenerScrollTabs;
import com.caltavo.sportsmanias.util.CustomTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * Needs an activity implementing OnListenerScrollTabs (checked in onAttach), because scrolling and
 * refresh call back into it to toggle tabs, the score bar and info.
 */
public class CardFragmentFeed extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnListenerHeaderCards {
    private static final String ARG_PARAM_KEY_CONTENT = "TabFragmentFeed:Content";
    private static final String ARG_PARAM_TEAM_ID_HOME = "teamId_Home";
    private static final String ARG_PARAM_TEAM_ID_AWAY = "teamId_Away";
    private static final String ARG_PARAM_TEAMNAME_HOME = "teamName_Home";
    private static final String ARG_PARAM_TEAMNAME_AWAY = "teamName_Away";
    private static final String ARG_PARAM_NEW_TWEETS = "newTweets";
    private static final String ARG_PARAM_FEEDS_DATA = "article_feeds_data";
    private static final String MSG_FAILED_CONNECTION = "No internet connection, please try again.";
    /**
     * Bundle key for the connection flag, which picks between the retry button and the no-results
     * text when the list starts empty.
     */
    private static String ARG_PARAM_IS_CONNECTED = "INTERNET_CONNECTION_ENABLED";

    private RecyclerView mGridView;
    private String mContent = "???";
    private String teamId_Home;
    private String teamId_Away;
    private String teamNameHome;
    private String teamNameAway;
    /**
     * List currently shown; after each successful load it is replaced by the adapter's own list so
     * the cursor getters read what is on screen.
     */
    private ArrayList<Feed> mData;
    private CardListViewAllAdapter2 mAdapter;
    /**
     * Read from resources in onCreate.
     */
    private int beforeItemsLoad;
    /**
     * Column count from resources; 1 selects a linear list, any other value a vertical staggered
     * grid with that many spans.
     */
    private int cards_num_cols;
    /**
     * First visible position from the previous scroll event, compared with the new one to tell
     * scroll direction.
     */
    private int mLastFirstVisibleItem;
    /**
     * Set while an append request is in flight so further scroll events do not start another page
     * load; cleared in onPostExecute.
     */
    private boolean mHasRequestedMore;

    View emptyViewList;
    ProgressBar progressBar;
    TextView txt_no_results;
    Button btn_no_connect;
    private int new_tweets;
    public OnListenerScrollTabs mCallback;
    /**
     * Last toast shown, kept so a new failure message cancels the old one instead of stacking.
     */
    Toast toast;

    boolean isConnected;
    SwipeRefreshLayout swipeLayout;

    /**
     * Created lazily in onResume and reused; onPause removes the polling runnable from it.
     */
    Handler handlerTimer;

    /**
     * Packs the arguments into a Bundle read back in onCreate; the feed list goes in as a
     * parcelable list, so it can be null or empty and onResume then triggers the first load.
     */
    public static CardFragmentFeed newInstance(String content, String teamId_Home, String teamId_Away, String teamName_Home, String teamName_Away, ArrayList<Feed> mData, boolean connectionEnable) {
        CardFragmentFeed fragment = new CardFragmentFeed();
        fragment.mContent = content;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_TEAM_ID_HOME, teamId_Home);
        args.putString(ARG_PARAM_TEAM_ID_AWAY, teamId_Away);
        args.putString(ARG_PARAM_TEAMNAME_HOME, teamName_Home);
        args.putString(ARG_PARAM_TEAMNAME_AWAY, teamName_Away);
        args.putInt(ARG_PARAM_NEW_TWEETS, 0);
        args.putString(ARG_PARAM_KEY_CONTENT, content);
        args.putParcelableArrayList(ARG_PARAM_FEEDS_DATA, mData);
        args.putBoolean(ARG_PARAM_IS_CONNECTED, connectionEnable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes nothing to the bundle, so on recreation the fields are rebuilt from the arguments in
     * onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_card_default, container, false);
        mGridView = (RecyclerView) rootView.findViewById(R.id.list);


        // cards_num_cols is set in onCreate, which runs before this method.
        if(cards_num_cols==1) {
            mGridView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            mGridView.setLayoutManager(new StaggeredGridLayoutManager(cards_num_cols, StaggeredGridLayoutManager.VERTICAL));
        }

        mGridView.setItemAnimator(new DefaultItemAnimator());
        mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // getChildCount counts only views currently laid out, while getItemCount is the
                // adapter's full size.
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();

                int pastVisiblesItems = 0;
                if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    pastVisiblesItems = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                } else if(recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    // The staggered manager fills one slot per span, so the array must match the
                    // column count; only the first span's position is used.
                    int[] sta_cols = new int[cards_num_cols];
                    pastVisiblesItems = ((StaggeredGridLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPositions(sta_cols)[0];
                }


                // A larger first-visible position means scrolling down, which hides tabs and score
                // bar; scrolling up shows them; equal positions leave them unchanged.
                if(pastVisiblesItems > mLastFirstVisibleItem){
                    mCallback.onShowHideTabs(false);
                    mCallback.onShowHideScoreBarView(false);
                } else if(pastVisiblesItems < mLastFirstVisibleItem){
                    mCallback.onShowHideTabs(true);
                    mCallback.onShowHideScoreBarView(true);
                }

                mLastFirstVisibleItem = pastVisiblesItems;

                // Triggers when the last item is visible: e.g. first visible 15, 5 on screen, 20
                // total gives 15 + 5 >= 20.
                if ((mHasRequestedMore == false) && (visibleItemCount + pastVisiblesItems >= (totalItemCount)) ) {
                    mHasRequestedMore = false;
                    onLoadMoreItems();
                }
            }
        });

        // The empty view holds the progress bar, the no-results text and the retry button; all
        // start hidden and onResume decides which one to show.
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);

        emptyViewList = rootView.findViewById(R.id.list_empty);

        progressBar = (ProgressBar) emptyViewList.findViewById(R.id.progressbar);

        txt_no_results = (TextView) emptyViewList.findViewById(R.id.no_results);
        btn_no_connect = (Button) emptyViewList.findViewById(R.id.no_connect);
        // The retry button routes to onClick, which restarts the initial load.
        btn_no_connect.setOnClickListener(this);

        emptyViewList.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);
        // Places the refresh spinner 200 pixels down, below overlaying views.
        swipeLayout.setProgressViewOffset(false, 0, 200);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments win over the saved state; string fields fall back to empty and the content key
        // to the articles tab.
        if (getArguments() != null) {
            mContent = getArguments().getString(ARG_PARAM_KEY_CONTENT, EnumMainTabs.ARTICLES.getKey());
            teamId_Home = getArguments().getString(ARG_PARAM_TEAM_ID_HOME,"");
            teamId_Away = getArguments().getString(ARG_PARAM_TEAM_ID_AWAY,"");
            teamNameHome = getArguments().getString(ARG_PARAM_TEAMNAME_HOME,"");
            teamNameAway = getArguments().getString(ARG_PARAM_TEAMNAME_AWAY,"");
            mData = getArguments().getParcelableArrayList(ARG_PARAM_FEEDS_DATA);
            isConnected = getArguments().getBoolean(ARG_PARAM_IS_CONNECTED);
        } else if(savedInstanceState!=null) {
            mContent = savedInstanceState.getString(ARG_PARAM_KEY_CONTENT, EnumMainTabs.ARTICLES.getKey());
            teamId_Home = savedInstanceState.getString(ARG_PARAM_TEAM_ID_HOME,"");
            teamId_Away = savedInstanceState.getString(ARG_PARAM_TEAM_ID_AWAY,"");
            teamNameHome = savedInstanceState.getString(ARG_PARAM_TEAMNAME_HOME,"");
            teamNameAway = savedInstanceState.getString(ARG_PARAM_TEAMNAME_AWAY,"");
            mData = savedInstanceState.getParcelableArrayList(ARG_PARAM_FEEDS_DATA);
            isConnected = savedInstanceState.getBoolean(ARG_PARAM_IS_CONNECTED);
        }
        mHasRequestedMore = false;
        beforeItemsLoad = getActivity().getResources().getInteger(R.integer.before_items_load);
        cards_num_cols =  getActivity().getResources().getInteger(R.integer.card_num_columns);
        // The adapter is built here with the possibly null list; it is attached to the
        // RecyclerView only in onActivityCreated, once the view exists.
        mAdapter = new CardListViewAllAdapter2(getActivity(), mData, false, this);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails fast at attach time with a clear message instead of a crash on first
            // scroll.
            mCallback = (OnListenerScrollTabs) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnListenerScrollTabs");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_blue_bright,
                android.R.color.holo_blue_dark,
                android.R.color.holo_blue_dark);

        swipeLayout.setOnRefreshListener(this);

        // Reapplies the last stored count of newer items so a recreated view shows the same badge.
        mGridView.setAdapter(mAdapter);
        mAdapter.updateNewTweetsCount(new_tweets);

    }

    @Override
    public void onResume() {
        super.onResume();
        // With no items the empty view is shown: retry button when offline, no-results text
        // otherwise, then the first page is requested; SyncLoadMoreArticles.onPreExecute swaps
        // both for the progress bar.
        if(mData==null || mData.size()==0) {

            if(emptyViewList!=null) {
                emptyViewList.setVisibility(View.VISIBLE);
            }
            if(!isConnected) {
                if(btn_no_connect!=null && txt_no_results!=null) {
                    txt_no_results.setVisibility(View.GONE);
                    btn_no_connect.setVisibility(View.VISIBLE);
                }
            } else {
                if(btn_no_connect!=null && txt_no_results!=null) {
                    txt_no_results.setVisibility(View.VISIBLE);
                    btn_no_connect.setVisibility(View.GONE);
                }
            }

            onLoadInit();
        } else {

            if(emptyViewList!=null) {
                emptyViewList.setVisibility(View.GONE);
            }

        }

        // The first poll runs 5 seconds after resuming; the runnable then reschedules itself.
        if(handlerTimer==null) {
            handlerTimer = new Handler();
        }
        handlerTimer.postDelayed(runnableCheckNews, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while paused so requests do not continue in the background.
        if(handlerTimer!=null) {
            handlerTimer.removeCallbacks(runnableCheckNews);
        }
    }

    @Override
    public void onRefresh() {
        // Waits 5 seconds before loading newer items; the spinner is cleared right after the
        // request starts, and the prepend task clears it again when it finishes.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                onLoadNews();
                swipeLayout.setRefreshing(false);
                mCallback.onRefreshInfo();
                // Event name uses away then home name, lowercased with spaces as hyphens: away
                // "Team A", home "Team B" gives feed-refresh-headtohead-team-a-team-b.
                SportsmaniasApplication.createEventTracker("", "feed-refresh-headtohead-"+teamNameAway.toLowerCase().replace(" ", "-")+"-"+teamNameHome.toLowerCase().replace(" ", "-"), "");
            }
        }, 5000);
    }

    @Override
    public void onClick(View view) {
        // Handles the load-news button and the retry button; any other view id is ignored.
        if(view.getId()==R.id.btn_load_news) {
            swipeLayout.setRefreshing(true);
            onLoadNews();
        } else if(view.getId()==R.id.no_connect){
            onLoadInit();
        }
    }

    private void onLoadInit() {
        // Requests the first page with -1 in both cursor slots and marks the task as the initial
        // load, so it drives the empty-view widgets.
        String url = String.format("https://www.matchfeed.example/AppTeam/get_schedule_matchup_load_page/1.2/%s/%s/%s/4/%s.json", teamId_Home, teamId_Away, -1, -1);
        Log.d("el feed inicial del h2h", url);
        new SyncLoadMoreArticles(1, true).execute(url);
    }

    private void onLoadMoreItems() {
        // Needs at least one item, because the cursor is the last item's created_at and id.
        if(mData!=null && mData.size()>0) {
            String url = String.format("https://www.matchfeed.example/AppTeam/get_schedule_matchup_load_page/1.2/%s/%s/%s/4/%s.json", teamId_Home, teamId_Away, getLastCreatedAt(), getLastTweetId());
            new SyncLoadMoreArticles(1).execute(url);
            SportsmaniasApplication.createEventTracker("", "feed-scroll-headtohead-"+teamNameAway.toLowerCase().replace(" ", "-")+"-"+teamNameHome.toLowerCase().replace(" ", "-"), "");
        }
    }

    private void onLoadNews() {
        // Uses the first item's created_at as the cursor for newer items; with an empty list
        // nothing is requested.
        if(mData!=null && mData.size()>0) {
            String url = String.format("https://www.matchfeed.example/AppTeam/get_schedule_matchup_load_news/1.2/%s/%s/%s/10/%s.json", teamId_Home, teamId_Away, 1, mData.get(0).getCreated_at());
            new SyncLoadMoreArticles(0).execute(url);
        }
    }

    /**
     * Returns 0 when the list is null or empty.
     */
    public long getLastCreatedAt() {
        long result = 0;
        if(mData!=null && mData.size()>0) {
            result = mData.get(mData.size() - 1).getCreated_at();
        }
        return result;
    }

    /**
     * Returns 0 for a null or empty list, which makes the polling runnable skip its request.
     */
    public long getFirstCreatedAt() {
        long result = 0;
        if(mData!=null && mData.size()>0) {
            result = mData.get(0).getCreated_at();
        }
        return result;
    }

    /**
     * Returns an empty string for a null or empty list.
     */
    public String getLastTweetId() {
        String result = "";
        if(mData!=null && mData.size()>0) {
            result = mData.get(mData.size() - 1).getId();
        }
        return result;
    }

    @Override
    public void onClickButtonLoadNews(VHCardStyleHeader holdHeader) {
        swipeLayout.setRefreshing(true);
        onLoadNews();
        SportsmaniasApplication.createEventTracker("", "feed-newTweets-headtohead-"+teamNameAway.toLowerCase().replace(" ", "-")+"-"+teamNameHome.toLowerCase().replace(" ", "-"), "");
    }

    @Override
    public void updateNewTweetsCount(View wrapper_count, CustomTextView textCount, int count) {
        // Stores the count so onActivityCreated can push it back into the adapter; e.g. count 3
        // shows "+ VIEW 3 NEW TWEETS", zero or a negative count hides the badge.
        new_tweets = count;
        if(wrapper_count!=null && textCount!=null) {
            if (new_tweets != 0 && new_tweets > 0) {
                wrapper_count.setVisibility(View.VISIBLE);
                textCount.setText("+ VIEW " + count + " NEW TWEETS");
            } else {
                wrapper_count.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadScoreBar(VHCardStyleHeader holdHeader) {

    }

    @Override
    public void updateHeaderScoreView(VHCardStyleHeader holdHeader) {

    }

    /**
     * Fetches one page and merges it into the adapter; selector 0 means prepend (newer items), 1
     * means append (next page), and loadInit marks the first load that controls the empty-view
     * widgets.
     */
    class SyncLoadMoreArticles extends AsyncTask<String, Void, ArrayList<Feed>> {

        boolean connectionFailed;
        String[] actions = {"prepend", "append"};
        String action;
        boolean loadInit;

        public SyncLoadMoreArticles(int sel, boolean loadInit) {
            // Only 0 and 1 are valid selectors; other values throw ArrayIndexOutOfBoundsException.
            action = actions[sel];
            connectionFailed = false;
            this.loadInit = loadInit;
        }

        public SyncLoadMoreArticles(int sel) {
            this(sel, false);
        }

        @Override
        protected ArrayList<Feed> doInBackground(String... params) {
            ArrayList<Feed> feeds;
            try {
                String requestUrl = params[0];
                // A new RestTemplate with a Gson converter is built per request and maps the JSON
                // body into RestData.
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                RestData res = restTemplate.getForObject(requestUrl, RestData.class);
                if(res.getResult().getFeed()!=null) {
                    for(int i=0;i<res.getResult().getFeed().length;i++) {
                        // Every fetched item is flagged as a first view before it reaches the
                        // adapter.
                        res.getResult().getFeed()[i].setIsFirstView(true);
                    }
                    feeds = new ArrayList<Feed>(Arrays.asList(res.getResult().getFeed()));
                } else {
                    feeds = new ArrayList<Feed>();
                }
                // Prepend results are reversed before the adapter adds them.
                if(action.equals("prepend") && !feeds.isEmpty()) {
                    Collections.reverse(feeds);
                }
            } catch (ResourceAccessException e) {
                connectionFailed = true;
                feeds = new ArrayList<Feed>();
            } catch (Exception e) {
                e.printStackTrace();
                feeds = new ArrayList<Feed>();
            }
            return feeds;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The initial load swaps the retry button and no-results text for the progress bar.
            if(action.equalsIgnoreCase("append") && loadInit) {
                mHasRequestedMore = true;
                if(btn_no_connect != null) {
                    btn_no_connect.setVisibility(View.GONE);
                }
                if(txt_no_results != null) {
                    txt_no_results.setVisibility(View.GONE);
                }
                if(progressBar!=null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            // Every append sets the in-flight flag and shows the adapter's footer spinner;
            // onPostExecute clears both in either branch.
            if (action.equalsIgnoreCase("append") && mAdapter!=null) {
                mHasRequestedMore = true;
                mAdapter.showHideFooterProgressBar(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Feed> feeds) {
            super.onPostExecute(feeds);

            if(mAdapter!=null && !feeds.isEmpty()) {
                mAdapter.addItems(action, feeds);
                // Takes the adapter's merged list so later cursors come from the combined data.
                mData = mAdapter.getmData();
                mAdapter.notifyDataSetChanged();
                if(emptyViewList!=null && loadInit) {
                    emptyViewList.setVisibility(View.GONE);
                }
                // After newer items arrive the pending count badge is reset to zero.
                if(action.equalsIgnoreCase("prepend")) {
                    mAdapter.updateNewTweetsCount(0);
                }
            }

            // An initial load that returned nothing hides the progress bar and shows the retry
            // button if the connection failed, otherwise the no-results text.
            if(loadInit && feeds.isEmpty() && progressBar!=null && btn_no_connect!=null && txt_no_results!=null) {
                progressBar.setVisibility(View.GONE);
                btn_no_connect.setVisibility(connectionFailed ? View.VISIBLE : View.GONE);
                txt_no_results.setVisibility(connectionFailed ? View.GONE : View.VISIBLE);
            }

            if(action.equalsIgnoreCase("prepend") && swipeLayout!=null) {
                swipeLayout.setRefreshing(false);
            }

            if(connectionFailed) {
                if (action.equalsIgnoreCase("append"))  {
                    mHasRequestedMore = false;
                    if(mAdapter!=null) {
                        mAdapter.showHideFooterProgressBar(View.INVISIBLE);
                    }
                }
                // Cancels any earlier toast so repeated failures show one message; getActivity is
                // checked because the fragment may be detached when the task ends.
                if(toast != null) {
                    toast.cancel();
                    toast = null;
                }
                if(getActivity()!=null) {
                    toast = Toast.makeText(getActivity(), MSG_FAILED_CONNECTION, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                if(action.equalsIgnoreCase("append"))  {
                    mHasRequestedMore = false;
                    if(mAdapter!=null) {
                        mAdapter.showHideFooterProgressBar(View.INVISIBLE);
                    }
                }
            }

        }

    }

    /**
     * Fetches how many items are newer than the first one shown and forwards the count to the
     * adapter badge.
     */
    class SyncCheckNews extends AsyncTask<String, Void, Integer> {

        public SyncCheckNews() {}

        @Override
        protected Integer doInBackground(String... params) {
            int new_tweets = 0;
            try {
                String requestUrl = params[0];
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                RestData res = restTemplate.getForObject(requestUrl, RestData.class);
                // A null response or result gives 0, and so does any exception, so polling
                // failures just hide the badge.
                if(res!=null && res.getResult()!=null) {
                    new_tweets = res.getResult().getCount();
                }
            } catch (Exception e) {
                new_tweets=0;
            }
            return new_tweets;
        }

        @Override
        protected void onPostExecute(Integer count) {
            try {
                // Any exception from the adapter update is printed and swallowed so a late result
                // cannot crash the timer cycle.
                mAdapter.updateNewTweetsCount(count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public String getmContent() {
        return mContent;
    }

    // Polls the server for newer items every 10 seconds while the fragment is resumed
    Runnable runnableCheckNews = new Runnable() {
        @Override
        public void run() {
            // The first item's created_at is the cursor; with an empty list it is 0 and no request
            // is sent, though the next run is still scheduled.
            long lastTime = getFirstCreatedAt();
            String queryUrl = String.format("https://www.matchfeed.example/AppTeam/get_schedule_matchup_count_news/1.2/%s/%s/%s/10/%s.json", teamId_Home, teamId_Away, 1, lastTime);
            if(lastTime>0) {
                new SyncCheckNews().execute(queryUrl);
            }
            handlerTimer.postDelayed(this, 10000);
        }
    };

}
