/*
 * Shows a feed of tweet cards in a RecyclerView, seeded from the arguments and extended over REST
 * in three ways: older items are appended when the list is scrolled to its end, newer items are
 * prepended on pull-to-refresh or the header button, and a timer fetches a count of newer tweets
 * for the header every 10 seconds. While scrolling, the host activity is told to hide or show its
 * tabs and score bar. The adapter calls back through OnListenerHeaderCards to draw the new-tweet
 * count and the score bar in its header. After each load, mData is replaced with the adapter's
 * list. Its first and last items supply the timestamps and id placed in the next request URLs.
 * Polling is started in onResume and removed in onPause.
 */
package com.caltavo.sportsmanias.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.MainActivity;
import com.caltavo.sportsmanias.Models.Feed;
import com.caltavo.sportsmanias.Models.Match;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.adapters.list.CardListViewAllAdapter2;
import com.caltavo.sportsmanias.adapters.viewholders.VHCardStyleHeader;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.enums.EnumMainTabs;
import com.caltavo.sportsmanias.interfaces.OnListenerHeaderCards;
import com.caltavo.sportsmanias.interfaces.OnListenerScrollTabs;
import com.caltavo.sportsmanias.util.CustomTextView;
import com.caltavo.sportsmanias.util.ScoreBar;

import java.util.ArrayList;
import java.util.Arrays;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * A Fragment that shows the tweets feed as cards, with pull-to-refresh, paging
 * and a periodic check for new tweets. The activity containing this fragment
 * must implement the {@link OnListenerScrollTabs} interface. Use the
 * {@link CardFragmentViewAll#newInstance} factory method to create an instance of this fragment.
 *
 */
public class CardFragmentViewAll extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnListenerHeaderCards {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM_KEY_CONTENT = "TabFragmentArticle:Content";
    private static final String ARG_PARAM_USER_ID = "userId";
    private static final String ARG_PARAM_TEAM_ID = "teamId";
    private static final String ARG_PARAM_NEW_TWEETS = "newTweets";
    private static final String ARG_PARAM_FEEDS_DATA = "tweets_feeds_data";
    private static final String ARG_PARAM_LAST_SCHEDULES = "lastSchedule'";
    private static final String ARG_PARAM_NEXT_SCHEDULES = "nextSchedule";
    private static String ARG_PARAM_IS_CONNECTED = "INTERNET_CONNECTION_ENABLED";
    private final static String GA_SCREEN_NAME = "viewAllFeed-";
    /**
     * Toast text shown only when a load fails with ResourceAccessException.
     */
    private final static String MSG_FAILED_CONNECTION = "No internet connection, please try again.";
    /**
     * Set in onAttach; the scroll listener and onRefresh call it without a null check, so the
     * fragment must be attached first.
     */
    public OnListenerScrollTabs mCallback;
    private String mContent = "???";
    /**
     * Index 0 supplies the created_at sent when asking for newer items, and the last index
     * supplies the created_at and id sent when asking for older ones. It is replaced by the
     * adapter's list after each non-empty load.
     */
    private ArrayList<Feed> mData;
    /**
     * Blocks a second append while one is running: set true in an append task's onPreExecute and
     * false in its onPostExecute.
     */
    private boolean mHasRequestedMore;
    private String userId; // id of the user
    private String teamId; // id of a team
    private int new_tweets;
    /**
     * Read from resources: 1 selects a linear list, any other value a staggered grid with that
     * many columns.
     */
    private int cards_num_cols;
    //min number of items before more get loaded
    private int beforeItemsLoad;
    private CardListViewAllAdapter2 mAdapter;
    SwipeRefreshLayout swipeLayout;
    private RecyclerView mGridView;
    ProgressBar progressBar;
    TextView txt_no_results;
    Button btn_no_connect;
    View emptyViewList;
    /**
     * First visible position at the previous scroll event, compared with the current one to tell
     * scroll direction.
     */
    private int mLastFirstVisibleItem;
    /**
     * Both schedule arrays arrive non-null through the arguments, because newInstance substitutes
     * empty arrays for null.
     */
    private Match[] nextSchedule;
    private Match[] lastSchedule;
    boolean isConnected;
    Toast toast;
    /**
     * Created lazily in onResume and used to run runnableCheckNews on the main thread.
     */
    Handler handlerTimer;

    /**
     * Empty public constructor so the framework can re-create the fragment; arguments come through
     * newInstance.
     */
    public CardFragmentViewAll() { }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param content article content
     * @param teamId team id.
     * @return A new instance of fragment CardFragmentViewAll.
     */
    public static CardFragmentViewAll newInstance(String content, String userId, String teamId, ArrayList<Feed> data, Match[] lastSchedule, Match[] nextSchedule, boolean isConnected) {
        CardFragmentViewAll fragment = new CardFragmentViewAll();
        // Also stored in the arguments, and onCreate overwrites this field from there.
        fragment.mContent = content;

        Bundle args = new Bundle();
        args.putString(ARG_PARAM_USER_ID, userId);
        args.putString(ARG_PARAM_TEAM_ID, teamId);
        // The new-tweet count always starts at 0; only the polling task raises it.
        args.putInt(ARG_PARAM_NEW_TWEETS, 0);
        args.putString(ARG_PARAM_KEY_CONTENT, content);
        args.putParcelableArrayList(ARG_PARAM_FEEDS_DATA, data);
        // Null schedules become empty arrays, so the Arrays.copyOf calls in onCreate always
        // receive an array.
        nextSchedule = nextSchedule == null ? new Match[0] : nextSchedule;
        lastSchedule = lastSchedule == null ? new Match[0] : lastSchedule;
        args.putParcelableArray(ARG_PARAM_LAST_SCHEDULES, lastSchedule);
        args.putParcelableArray(ARG_PARAM_NEXT_SCHEDULES, nextSchedule);
        args.putBoolean(ARG_PARAM_IS_CONNECTED, isConnected);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        //if parent activity does not implement the interface,
        // an error is thrown
        try {
            // A host that does not implement the interface fails here with a message naming the
            // activity.
            mCallback = (OnListenerScrollTabs) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnListenerScrollTabs");
        }
    }

    /**
     * Puts nothing into the bundle; the fragment's state comes back from its arguments, which the
     * framework keeps with the fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Arguments win over saved state; newInstance always sets them.
        if (getArguments() != null) {

            mContent = getArguments().getString(ARG_PARAM_KEY_CONTENT, EnumMainTabs.TWEETS.getKey());
            userId = getArguments().getString(ARG_PARAM_USER_ID, "");
            teamId = getArguments().getString(ARG_PARAM_TEAM_ID, "");
            setNewTweetsCount(getArguments().getInt(ARG_PARAM_NEW_TWEETS, 0));
            mData = getArguments().getParcelableArrayList(ARG_PARAM_FEEDS_DATA);

            Parcelable[] parcel_lastSchedule = getArguments().getParcelableArray(ARG_PARAM_LAST_SCHEDULES);
            // The unparcelled array is typed Parcelable[], so it is copied into a new Match[]
            // rather than cast.
            lastSchedule = Arrays.copyOf(parcel_lastSchedule, parcel_lastSchedule.length, Match[].class);

            Parcelable[] parcel_nextSchedule = getArguments().getParcelableArray(ARG_PARAM_NEXT_SCHEDULES);
            nextSchedule = Arrays.copyOf(parcel_nextSchedule, parcel_nextSchedule.length, Match[].class);

            isConnected = getArguments().getBoolean(ARG_PARAM_IS_CONNECTED);

        } else if (savedInstanceState != null) {
            //Restore last state.
            mContent = savedInstanceState.getString(ARG_PARAM_KEY_CONTENT, EnumMainTabs.TWEETS.getKey());
            userId = savedInstanceState.getString(ARG_PARAM_USER_ID, "");
            teamId = savedInstanceState.getString(ARG_PARAM_TEAM_ID, "");
            setNewTweetsCount(savedInstanceState.getInt(ARG_PARAM_NEW_TWEETS, 0));

            mData = savedInstanceState.getParcelableArrayList(ARG_PARAM_FEEDS_DATA);

            Parcelable[] parcel_lastSchedule = savedInstanceState.getParcelableArray(ARG_PARAM_LAST_SCHEDULES);
            lastSchedule = Arrays.copyOf(parcel_lastSchedule, parcel_lastSchedule.length, Match[].class);

            Parcelable[] parcel_nextSchedule = savedInstanceState.getParcelableArray(ARG_PARAM_NEXT_SCHEDULES);
            nextSchedule = Arrays.copyOf(parcel_nextSchedule, parcel_nextSchedule.length, Match[].class);

            isConnected = savedInstanceState.getBoolean(ARG_PARAM_IS_CONNECTED);
        }

        mHasRequestedMore = false;
        beforeItemsLoad = getActivity().getResources().getInteger(R.integer.before_items_load);
        cards_num_cols = getActivity().getResources().getInteger(R.integer.card_num_columns);

        // The adapter wraps mData, which may be null, and gets this fragment as its header
        // listener; it is attached to the RecyclerView in onActivityCreated.
        mAdapter = new CardListViewAllAdapter2(getActivity(), mData, false,this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_card_default, container, false);

        //List View
        mGridView = (RecyclerView) rootView.findViewById(R.id.list);
        // One column gives a plain vertical list; otherwise a vertical staggered grid.
        if (cards_num_cols == 1) {
            mGridView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            mGridView.setLayoutManager(new StaggeredGridLayoutManager(cards_num_cols, StaggeredGridLayoutManager.VERTICAL));
        }
        mGridView.setItemAnimator(new DefaultItemAnimator());


        mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
                // Child views currently laid out, against the adapter's total item count.
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();


                int pastVisiblesItems = 0;
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    // Each column reports its own first visible position, and column 0's is used:
                    // with two columns returning {4, 5}, pastVisiblesItems is 4.
                    int[] sta_cols = new int[cards_num_cols];
                    pastVisiblesItems = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(sta_cols)[0];

                }


                // Moving from first position 3 to 5 hides the tabs and score bar; moving back to 3
                // shows them; no change in position leaves them as they are.
                if (pastVisiblesItems > mLastFirstVisibleItem) {
                    // Scrolling down: hide tabs and score bar
                    mCallback.onShowHideTabs(false);
                    mCallback.onShowHideScoreBarView(false);
                } else if (pastVisiblesItems < mLastFirstVisibleItem) {
                    // Scrolling up: show tabs and score bar
                    mCallback.onShowHideTabs(true);
                    mCallback.onShowHideScoreBarView(true);
                }

                mLastFirstVisibleItem = pastVisiblesItems;


                //when the end of the list is reached load more
                if (!mHasRequestedMore && ((visibleItemCount + pastVisiblesItems) >= totalItemCount)) {
                    mHasRequestedMore = false;
                    onLoadMoreItems();
                }

            }
        });


        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);

        //Implement empty list
        emptyViewList = rootView.findViewById(R.id.list_empty);
        progressBar = (ProgressBar) emptyViewList.findViewById(R.id.progressbar);
        txt_no_results = (TextView) emptyViewList.findViewById(R.id.no_results);
        btn_no_connect = (Button) emptyViewList.findViewById(R.id.no_connect);
        btn_no_connect.setOnClickListener(this);
        // Every part of the empty view starts hidden; onResume decides what to show.
        emptyViewList.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);

        // The refresh spinner travels from 0 to 200 pixels down from the top.
        swipeLayout.setProgressViewOffset(false, 0, 200);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_blue_bright,
                android.R.color.holo_blue_dark,
                android.R.color.holo_blue_dark);
        // Registered here rather than in onCreateView, after the view hierarchy exists.
        swipeLayout.setOnRefreshListener(this);

        // The adapter built in onCreate is attached only once the activity exists.
        mGridView.setAdapter(mAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();

        // A null or empty list shows the empty view: the retry button when there was no connection
        // at creation, otherwise the no-results text. isConnected is not rechecked here.
        if (mData == null || (mData != null && mData.size() == 0)) {

            if (emptyViewList != null) emptyViewList.setVisibility(View.VISIBLE);

            if (!isConnected) {
                if (btn_no_connect != null && txt_no_results != null) {
                    txt_no_results.setVisibility(View.GONE);
                    btn_no_connect.setVisibility(View.VISIBLE);
                }
            } else {
                if (btn_no_connect != null && txt_no_results != null) {
                    txt_no_results.setVisibility(View.VISIBLE);
                    btn_no_connect.setVisibility(View.GONE);
                }
            }
        } else {
            if (emptyViewList != null) emptyViewList.setVisibility(View.GONE);
        }

        if (handlerTimer == null) handlerTimer = new Handler();
        // The first check runs 5 seconds after resuming; runnableCheckNews then reposts itself
        // every 10 seconds.
        handlerTimer.postDelayed(runnableCheckNews, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the pending runnable stops the polling loop while paused.
        if (handlerTimer != null) handlerTimer.removeCallbacks(runnableCheckNews);
    }

    @Override
    public void onRefresh() {
        // Prepends newer tweets and asks the host to refresh its own info as well.
        onLoadNews();
        mCallback.onRefreshInfo();
        SportsmaniasApplication.createEventTracker("", "feed-refresh-viewAll", "");
    }

    @Override
    public void onClick(View v) {
        // The retry button asks MainActivity to rebuild its fragments instead of reloading this
        // list alone.
        if (v.getId() == R.id.no_connect) onLoadInit();
    }

    /**
     * Builds the score bar from both schedules into the header's score_bar container. Nothing
     * happens when teamId is "-1". A null bar hides the container. A bar is added only if the
     * container holds no itemViewHeaderScore view yet, so rebinding the header does not stack
     * bars.
     */
    public void loadScorebar(View v) {
        if (v != null && lastSchedule != null && nextSchedule != null) {
            ScoreBar scoreBar = new ScoreBar(getActivity(), lastSchedule, nextSchedule);
            LinearLayout scoreBarWrapper = (LinearLayout) v.findViewById(R.id.score_bar);

            if (!teamId.equals("-1")) {
                View bar = scoreBar.teamPageScoreBar(scoreBarWrapper);
                if (bar != null) {
                    scoreBarWrapper.setVisibility(View.VISIBLE);
                    View itemViewHeader = scoreBarWrapper.findViewById(R.id.itemViewHeaderScore);
                    if (itemViewHeader == null) scoreBarWrapper.addView(bar);
                } else {
                    scoreBarWrapper.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void updateHeaderScoreView(VHCardStyleHeader holdHeader) {
        // Only drawn when there is at least one past match.
        if (lastSchedule != null && lastSchedule.length > 0) loadScoreBar(holdHeader);
    }

    public void updateHeaderScores(Match[] lastSchedule) {
        // Replaces only the past results, then has the adapter refresh its header, which leads
        // back to updateHeaderScoreView.
        this.lastSchedule = lastSchedule;
        mAdapter.updateHeaderScoreView();
    }

    private void onLoadInit() {
        // Requires the host to be MainActivity; the cast fails for any other activity.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) activity.initFragments();
    }

    private void onLoadMoreItems() {

        // No request with an empty list; otherwise older items are requested using the last item's
        // created_at and id.
        if (mData != null && mData.size() > 0) {
            String url = AppGlobalSettings.getUrl_LoadMore_ArtTwsVid(userId, teamId, "tweets", getLastCreatedAt(), getLastTweetId());
            // Index 1 selects the "append" action of the load task.
            new SyncLoadMoreArticles(1).execute(url);
            SportsmaniasApplication.createEventTracker("", "feed-scroll-viewAll", "");
        }

    }

    private void onLoadNews() {
        if (mData != null && mData.size() > 0) {
            // Index 0 selects "prepend"; newer items are requested since the first item's
            // created_at. With no items there is no anchor, so the spinner is just stopped.
            String url = AppGlobalSettings.getUrl_LoadNews_ArtTwsVid(userId, teamId, "tweets", mData.get(0).getCreated_at());
            new SyncLoadMoreArticles(0).execute(url);
        } else if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Fetches only the number of newer tweets, not the tweets themselves.
     */
    class SyncCheckNews extends AsyncTask<String, Void, Integer> {


        public SyncCheckNews() {
        }

        protected Integer doInBackground(String... params) {
            int new_tweets = 0;
            try {
                String url = params[0];
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                RestData res = restTemplate.getForObject(url, RestData.class);


                // A null response or result counts as 0, and the catch below also leaves 0, so any
                // failure hides the header counter.
                new_tweets = res != null && res.getResult() != null ? res.getResult().getCount() : 0;


            } catch (Exception e) {
            }

            return new_tweets;
        }


        protected void onPostExecute(Integer count) {
            try {
                // Runs on the main thread and hands the count to the adapter's header.
                mAdapter.updateNewTweetsCount(count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads tweets and merges them into the adapter at the front or the back; the constructor
     * index picks which, and any index other than 0 or 1 throws.
     */
    class SyncLoadMoreArticles extends AsyncTask<String, Void, ArrayList<Feed>> {

        String[] actions = {"prepend", "append"};
        String action;
        boolean connectionFailed;

        public SyncLoadMoreArticles(int sel) {
            this.action = actions[sel];
            connectionFailed = false;
        }

        protected ArrayList<Feed> doInBackground(String... params) {

            ArrayList<Feed> feeds;
            try {
                String url = params[0];
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                // A null response or result throws inside this try and ends in the generic catch,
                // producing an empty list.
                RestData res = restTemplate.getForObject(url, RestData.class);

                // Every fetched tweet is flagged with setIsFirstView(true) before it reaches the
                // adapter.
                if (res.getResult().getTweets() != null) {
                    // Every fetched tweet is marked as first view before the list is built.
                    for (int i = 0; i < res.getResult().getTweets().length; i++)
                        res.getResult().getTweets()[i].setIsFirstView(true);
                    feeds = new ArrayList<>(Arrays.asList(res.getResult().getTweets()));
                } else {
                    feeds = new ArrayList<>();
                }

            } catch (ResourceAccessException re) {
                // Only ResourceAccessException, the client's I/O failure, sets connectionFailed
                // and so the toast; other errors return an empty list silently.
                connectionFailed = true;
                feeds = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
                feeds = new ArrayList<>();
            }
            return feeds;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Appends alone mark a request in progress and show the footer spinner; prepends rely
            // on the swipe spinner.
            if (action.equalsIgnoreCase("append")) {
                if (mAdapter != null) {
                    mHasRequestedMore = true;
                    mAdapter.showHideFooterProgressBar(View.VISIBLE);
                }
            }
        }

        protected void onPostExecute(ArrayList<Feed> feeds) {
            super.onPostExecute(feeds);

            // An empty result leaves the list untouched. Otherwise the fragment takes the
            // adapter's merged list, so the getters see the new first and last items.
            if (mAdapter != null && !feeds.isEmpty()) {
                mAdapter.addItems(action, feeds);
                mData = mAdapter.getmData();
                mAdapter.notifyDataSetChanged();

                // After prepending, the header counter is reset to 0.
                if (action.equalsIgnoreCase("prepend")) mAdapter.updateNewTweetsCount(0);
            }

            if (action.equalsIgnoreCase("prepend") && swipeLayout != null) {
                swipeLayout.setRefreshing(false);
            }

            if (connectionFailed) {
                if (action.equalsIgnoreCase("append")) {
                    mHasRequestedMore = false;
                    if (mAdapter != null) mAdapter.showHideFooterProgressBar(View.INVISIBLE);
                }
                // The previous toast is cancelled first so repeated failures don't queue messages.
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                if (getActivity() != null) {
                    toast = Toast.makeText(getActivity(), MSG_FAILED_CONNECTION, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                // On success an append clears the busy flag and hides the footer, the same as on
                // failure.
                if (action.equalsIgnoreCase("append")) {
                    mHasRequestedMore = false;
                    if (mAdapter != null) mAdapter.showHideFooterProgressBar(View.INVISIBLE);
                }
            }
            // Clears the swipe spinner for both actions.
            swipeLayout.setRefreshing(false);

        }
    }

    Runnable runnableCheckNews = new Runnable() {
        public void run() {
            // 0 when the list is empty; then no request is sent, but the timer still reschedules.
            long lastTime = getFirstCreatedAt();

            String url = AppGlobalSettings.getUrl_CheckNews_ArtTwsVid(getmContent(), userId, teamId, "tweets".toLowerCase(), lastTime);
            if (lastTime > 0L && !url.equals("")) {
                new SyncCheckNews().execute(url);
            }
            // Reposts itself every 10 seconds until onPause removes it.
            handlerTimer.postDelayed(this, 10000); // 10 seconds
        }
    };

    //================================================================================
    // Getters / Setters
    //================================================================================
    public long getLastCreatedAt() {
        // Created_at of the last, oldest-end item, or 0 when there are no items.
        return mData != null && mData.size() > 0 ?
                mData.get(mData.size() - 1).getCreated_at() : 0L;
    }

    /**
     * Created_at of item 0, or 0 when empty; 0 stops runnableCheckNews from sending a request.
     */
    public long getFirstCreatedAt() {
        return mData != null && mData.size() > 0 ?
                mData.get(0).getCreated_at() : 0L;
    }

    public String getLastTweetId() {
        // Id of the last item, or "" when empty; used together with getLastCreatedAt for appends.
        return mData != null && mData.size() > 0 ?
                mData.get(mData.size() - 1).getId() : "";

    }

    public void setNewTweetsCount(int count) {
        new_tweets = count;
    }

    public String getmContent() {
        return mContent;
    }


    //================================================================================
    // OnListenerHeaderCards
    //================================================================================
    @Override
    public void onClickButtonLoadNews(VHCardStyleHeader holdHeader) {
        // Ignored while a refresh is already running; otherwise the spinner is shown and newer
        // tweets are prepended.
        if (!swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(true);
            onLoadNews();
            SportsmaniasApplication.createEventTracker("", "feed-newTweets-viewAll", "");
        }
    }

    @Override
    public void updateNewTweetsCount(View wrapper_count, CustomTextView textCount, int count) {
        new_tweets = count;

        if (wrapper_count != null && textCount != null) {
            // A positive count shows the header, for example "+ VIEW 3 NEW TWEETS" for 3; zero or
            // a negative count hides it.
            if (new_tweets != 0 && new_tweets > 0) {
                //Display header bar if there are new tweets.
                //And set the info to display in the header.
                wrapper_count.setVisibility(View.VISIBLE);
                textCount.setText("+ VIEW " + count + " NEW TWEETS");
            } else {
                //Don't show header bar if there are no new tweets.
                wrapper_count.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadScoreBar(VHCardStyleHeader holdHeader) {
        // Delegates with the header's root view, which holds the score_bar container.
        loadScorebar(holdHeader.itemView);
    }
}
