/*
 * Shows a feed of video cards in a RecyclerView and keeps it current from a REST service.
 * newInstance packs the feed list and match schedules into the arguments bundle, onCreate unpacks
 * them and builds the adapter, and the view methods attach it. Scrolling reports direction to the
 * host activity through mCallback and fetches older items at the end of the list. Swipe refresh
 * and the header button fetch newer ones. While resumed, a Handler polls for the count of newer
 * items, and the two AsyncTask classes merge results into the adapter and copy its list back into
 * mData.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.MainActivity;
import com.caltavo.sportsmanias.Models.Feed;
import com.caltavo.sportsmanias.Models.Match;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.adapters.list.CardListVideoAdapter2;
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
 * Implements the refresh, click and header-card callbacks so that the swipe gesture, the retry
 * button and the adapter's header views all call back into this fragment.
 */
public class CardFragmentVideo extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener, OnListenerHeaderCards {

    /**
     * Bundle keys shared by newInstance and onCreate; each value must be written and read under
     * the same key.
     */
    private final static String ARG_PARAM_USER_ID = "userId";
    private final static String ARG_PARAM_TEAM_ID = "teamId";
    private final static String ARG_PARAM_NEW_TWEETS = "newTweets";
    private final static String ARG_PARAM_KEY_CONTENT = "TabFragmentArticle:Content";
    private final static String ARG_PARAM_FEEDS_DATA = "videos_feeds_data";
    private final static String ARG_PARAM_LAST_SCHEDULES = "lastSchedule'";
    private final static String ARG_PARAM_NEXT_SCHEDULES = "nextSchedule";
    private static String ARG_PARAM_IS_CONNECTED = "INTERNET_CONNECTION_ENABLED";
    private final static String GA_SCREEN_NAME="videoFeed-";
    /**
     * Toast text shown when a fetch fails with ResourceAccessException.
     */
    private static final String MSG_FAILED_CONNECTION = "No internet connection, please try again.";

    /**
     * Decides in onResume whether an empty list shows the retry button (false) or the no-results
     * text (true).
     */
    boolean isConnected;

    /**
     * Tab key, later replaced from the arguments; getmContent passes it, and its lowercase form,
     * to the check-news URL.
     */
    private String mContent = "???";

    private String userId;
    private String teamId;
    private int new_tweets;

    /**
     * Read from a resource. A value of 1 selects a linear list; any other value selects a
     * staggered grid with that many spans.
     */
    private int cards_num_cols;

    /**
     * Created in onResume, so it is bound to the main thread; it runs runnableCheckNews until
     * onPause removes it.
     */
    Handler handlerTimer;

    SwipeRefreshLayout swipeLayout;
    ProgressBar progressBar;
    Button btn_no_connect;
    TextView txt_no_results;
    View emptyViewList;
    Toast toast;

    public OnListenerScrollTabs mCallback;
    /**
     * The shown feed. After every non-empty fetch it is replaced by the adapter's merged list. Its
     * first item's time bounds requests for newer items, and its last item's time and id bound
     * requests for older ones.
     */
    private ArrayList<Feed> mData;
    private CardListVideoAdapter2 mAdapter;
    private RecyclerView mGridView;
    private Match[] lastSchedule;
    private Match[] nextSchedule;

    private int beforeItemsLoad;
    /**
     * First visible position seen at the previous scroll event; compared with the current one to
     * tell scroll direction.
     */
    private int mLastFirstVisibleItem;
    /**
     * True while an append fetch runs (set in onPreExecute, cleared in onPostExecute), so further
     * scroll events at the end start no second request.
     */
    private boolean mHasRequestedMore;

    /**
     * Stores every input in the arguments bundle, which the framework keeps when it recreates the
     * fragment; mContent is also set directly on the new instance.
     */
    public static CardFragmentVideo newInstance(String param1, String userId, String teamId,
                                                     ArrayList<Feed> data,
                                                     Match[] lastSchedule,
                                                     Match[] nextSchedule,
                                                     boolean isConnected) {

        CardFragmentVideo fragment = new CardFragmentVideo();
        fragment.mContent = param1;

        Bundle args = new Bundle();
        args.putString(ARG_PARAM_USER_ID, userId);
        args.putString(ARG_PARAM_TEAM_ID, teamId);
        // The new-items count always starts at 0 for a fresh instance.
        args.putInt(ARG_PARAM_NEW_TWEETS, 0);

        args.putString(ARG_PARAM_KEY_CONTENT, param1);
        args.putParcelableArrayList(ARG_PARAM_FEEDS_DATA,data);
        // Null schedules become empty arrays because onCreate reads their length without a null
        // check.
        nextSchedule   = (nextSchedule == null)? new Match[0] : nextSchedule;
        lastSchedule   = (lastSchedule == null)? new Match[0] : lastSchedule;
        args.putParcelableArray(ARG_PARAM_LAST_SCHEDULES, lastSchedule);
        args.putParcelableArray(ARG_PARAM_NEXT_SCHEDULES, nextSchedule);
        args.putBoolean(ARG_PARAM_IS_CONNECTED,isConnected);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Casting here makes a host that lacks OnListenerScrollTabs fail at attach, with a clear
     * message, instead of at the first scroll.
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
     * Writes nothing into outState; the fragment's state comes back through its arguments bundle
     * instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Prefers the arguments bundle and reads savedInstanceState only when there are no arguments.
     * The adapter is built here, before any view exists, so onActivityCreated can attach it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mContent = getArguments().getString(ARG_PARAM_KEY_CONTENT, EnumMainTabs.ARTICLES.getKey());
            userId = getArguments().getString(ARG_PARAM_USER_ID, "");
            teamId = getArguments().getString(ARG_PARAM_TEAM_ID, "");

            setNewTweetsCount(getArguments().getInt(ARG_PARAM_NEW_TWEETS, 0));

            mData = getArguments().getParcelableArrayList(ARG_PARAM_FEEDS_DATA);
            Parcelable[] parcel_lastSchedule = getArguments().getParcelableArray(ARG_PARAM_LAST_SCHEDULES);
            // getParcelableArray returns Parcelable[], so copyOf with Match[].class rebuilds a
            // typed Match[]; an element that isn't a Match would throw ArrayStoreException.
            this.lastSchedule   = Arrays.copyOf(parcel_lastSchedule, parcel_lastSchedule.length, Match[].class);
            Parcelable[] parcel_nextSchedule = getArguments().getParcelableArray(ARG_PARAM_NEXT_SCHEDULES);
            this.nextSchedule   = Arrays.copyOf(parcel_nextSchedule, parcel_nextSchedule.length, Match[].class);

            isConnected = getArguments().getBoolean(ARG_PARAM_IS_CONNECTED);
        }
        else if(savedInstanceState != null){
            mContent = savedInstanceState.getString(ARG_PARAM_KEY_CONTENT, EnumMainTabs.ARTICLES.getKey());
            userId = savedInstanceState.getString(ARG_PARAM_USER_ID, "");
            teamId = savedInstanceState.getString(ARG_PARAM_TEAM_ID, "");

            setNewTweetsCount(savedInstanceState.getInt(ARG_PARAM_NEW_TWEETS, 0));

            mData = savedInstanceState.getParcelableArrayList(ARG_PARAM_FEEDS_DATA);
            Parcelable[] parcel_lastSchedule = savedInstanceState.getParcelableArray(ARG_PARAM_LAST_SCHEDULES);
            this.lastSchedule   = Arrays.copyOf(parcel_lastSchedule, parcel_lastSchedule.length, Match[].class);
            Parcelable[] parcel_nextSchedule = savedInstanceState.getParcelableArray(ARG_PARAM_NEXT_SCHEDULES);
            this.nextSchedule   = Arrays.copyOf(parcel_nextSchedule, parcel_nextSchedule.length, Match[].class);

            isConnected = savedInstanceState.getBoolean(ARG_PARAM_IS_CONNECTED);
        }

        mHasRequestedMore = false;
        beforeItemsLoad = getActivity().getResources().getInteger(R.integer.before_items_load);
        cards_num_cols = getActivity().getResources().getInteger(R.integer.card_num_columns);
        // Passes this fragment as the header listener, so header buttons in the adapter call
        // onClickButtonLoadNews and updateNewTweetsCount here.
        mAdapter = new CardListVideoAdapter2(getActivity(),mData,false,this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_card_default, container, false);

        mGridView = (RecyclerView) rootView.findViewById(R.id.list);

        mGridView = (RecyclerView)rootView.findViewById(R.id.list);

        // The span count given to the grid must match cards_num_cols, because the scroll listener
        // sizes its position array from that field.
        if(cards_num_cols ==  1)
            mGridView.setLayoutManager(new LinearLayoutManager(getActivity()));
        else
            mGridView.setLayoutManager(new StaggeredGridLayoutManager(cards_num_cols, StaggeredGridLayoutManager.VERTICAL));
        mGridView.setItemAnimator(new DefaultItemAnimator());

        mGridView.addOnScrollListener( new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // getChildCount counts the attached item views, which is about the number visible
                // on screen.
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisiblesItems = 0;

                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                }
                else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    // findFirstVisibleItemPositions fills one entry per span; the entry for the
                    // first span is taken as the first visible position.
                    int[] sta_cols = new int[cards_num_cols];
                    pastVisiblesItems = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(sta_cols)[0];
                }

                // Example: the first visible position moves from 3 to 5, so tabs and score bar
                // hide; from 5 back to 3 they show; an equal value changes nothing.
                if (pastVisiblesItems > mLastFirstVisibleItem) {
                    mCallback.onShowHideTabs(false);
                    mCallback.onShowHideScoreBarView(false);
                } else if(pastVisiblesItems < mLastFirstVisibleItem){
                    mCallback.onShowHideTabs(true);
                    mCallback.onShowHideScoreBarView(true);
                }

                mLastFirstVisibleItem = pastVisiblesItems;

                // Example: 4 visible items starting at position 16 of 20 gives 16 + 4 >= 20, so
                // older items are requested; onLoadMoreItems itself does nothing while the list is
                // empty.
                if (!mHasRequestedMore)
                    if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                        mHasRequestedMore = false;
                        onLoadMoreItems();
                    }
            }
        });

        swipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe);
        emptyViewList = rootView.findViewById(R.id.list_empty);
        progressBar = (ProgressBar) emptyViewList.findViewById(R.id.progressbar);
        txt_no_results = (TextView) emptyViewList.findViewById(R.id.no_results);
        btn_no_connect = (Button) emptyViewList.findViewById(R.id.no_connect);
        btn_no_connect.setOnClickListener(this);

        // Every empty-state view starts hidden; onResume decides which one to show.
        emptyViewList.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);

        // Lets the refresh spinner travel from 0 to 200 pixels from the top.
        swipeLayout.setProgressViewOffset(false, 0, 200);

        return rootView;
    }


    /**
     * Sets the listeners and adapter here, once onCreateView has created swipeLayout and
     * mGridView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_blue_bright,
                android.R.color.holo_blue_dark, android.R.color.holo_blue_dark);

        swipeLayout.setOnRefreshListener(this);

        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no items, the empty view shows either the retry button when offline or the
        // no-results text when online. The null checks cover a resume before the views exist.
        if(mData == null || mData.size() == 0) {
            if(emptyViewList != null) emptyViewList.setVisibility(View.VISIBLE);
            if(!isConnected) {
                if(btn_no_connect != null && txt_no_results != null) {
                    txt_no_results.setVisibility(View.GONE);
                    btn_no_connect.setVisibility(View.VISIBLE);
                }
            }
            else {
                if(btn_no_connect != null && txt_no_results != null) {
                    txt_no_results.setVisibility(View.VISIBLE);
                    btn_no_connect.setVisibility(View.GONE);
                }
            }
        }
        else {
            if(emptyViewList != null)
                emptyViewList.setVisibility(View.GONE);
        }


        if(handlerTimer == null)
            handlerTimer = new Handler();

        // The first check runs 5 seconds after resume. The runnable then reposts itself every 10
        // seconds, and onPause removes any pending post.
        handlerTimer.postDelayed(runnableCheckNews,5000);
    }

    @Override
    public void onPause() {
        super.onPause();

        if(handlerTimer != null)
            handlerTimer.removeCallbacks(runnableCheckNews);
    }

    /**
     * Swipe gesture: fetches newer items, asks the host to refresh its own data and logs an
     * analytics event.
     */
    @Override
    public void onRefresh() {
        onLoadNews();
        mCallback.onRefreshInfo();
        SportsmaniasApplication.createEventTracker("","feed-refresh-videos","");
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.no_connect)
            onLoadInit();
    }


    /**
     * The retry button re-runs the host activity's fragment setup; the cast throws
     * ClassCastException if the host is not a MainActivity.
     */
    private void onLoadInit(){
        MainActivity activity = (MainActivity) getActivity();
        if(activity != null)
            activity.initFragments();
    }

    /**
     * Requests items older than the last one, using its time and id. Index 1 selects the "append"
     * action. An empty list sends nothing.
     */
    private void onLoadMoreItems() {

        if(mData != null && mData.size() > 0) {

            String action = "videos";
            String url = AppGlobalSettings.getUrl_LoadMore_ArtTwsVid(userId,
                    teamId, action,
                    getLastCreatedAt(),
                    getLastTweetId());
            SyncLoadMoreArticles syncLoadMoreArticle = new SyncLoadMoreArticles(1);
            syncLoadMoreArticle.execute(url);
            SportsmaniasApplication.createEventTracker("", "feed-scroll-videos", "");
        }
    }

    /**
     * Requests items newer than the first one. Index 0 selects "prepend". With an empty list no
     * request is made, so the spinner is stopped here because no task will stop it.
     */
    private void onLoadNews() {

        if(mData != null && mData.size() > 0) {
            String action = "videos";
            String url = AppGlobalSettings.getUrl_LoadNews_ArtTwsVid(userId,
                    teamId, action,
                    mData.get(0).getCreated_at());

            SyncLoadMoreArticles syncLoadMoreArticle = new SyncLoadMoreArticles(0);
            syncLoadMoreArticle.execute(url);
        }
        else if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * These three helpers return 0 or "" when the list is null or empty; the poller treats 0 as no
     * baseline and skips its request.
     */
    public long getLastCreatedAt() {
        return (mData != null && mData.size()> 0)? mData.get(mData.size()-1).getCreated_at() : 0;
    }

    public long getFirstCreatedAt() {
        return (mData != null && mData.size()> 0)? mData.get(0).getCreated_at() : 0;
    }

    public String getLastTweetId(){
        return (mData != null && mData.size()>0)? mData.get(mData.size()-1).getId() : "";
    }

    public void setNewTweetsCount(int count){
        this.new_tweets = count;
    }

    public String getmContent() {
        return mContent;
    }

    /**
     * Ignored while a refresh is running, which avoids two overlapping prepend requests. The
     * spinner is turned on by hand because no swipe started it.
     */
    @Override
    public void onClickButtonLoadNews(VHCardStyleHeader holdHeader) {
        if(!swipeLayout.isRefreshing()){
            swipeLayout.setRefreshing(true);
            onLoadNews();
            SportsmaniasApplication.createEventTracker("","feed-newTweets-videos","");
        }
    }

    @Override
    public void updateHeaderScoreView(VHCardStyleHeader holdHeader) {

    }

    @Override
    public void loadScoreBar(VHCardStyleHeader holdHeader) {

    }

    /**
     * Stores the count and, when the views exist, shows the banner only for positive counts; for
     * example 3 gives "+ VIEW 3 NEW TWEETS", while 0 or negative hides it.
     */
    @Override
    public void updateNewTweetsCount(View wrapper_count, CustomTextView textCount, int count) {

        new_tweets = count;

        if(wrapper_count == null || textCount == null)
            return;

        if(new_tweets != 0 && new_tweets > 0) {
            wrapper_count.setVisibility(View.VISIBLE);
            textCount.setText("+ VIEW " + count + " NEW TWEETS");
        }
        else{
            wrapper_count.setVisibility(View.GONE);
        }
    }


    /**
     * Asks the server how many items are newer than the first shown one. It skips the request when
     * the list is empty (time 0) or the URL is empty, but always reposts itself, so polling
     * continues until onPause.
     */
    Runnable runnableCheckNews = new Runnable() {
        public void run() {

            long  lastTime = getFirstCreatedAt();
            String url = AppGlobalSettings.getUrl_CheckNews_ArtTwsVid(
                    getmContent(),
                    userId,
                    teamId, getmContent().toLowerCase(),
                    lastTime);
            if(lastTime > 0 && !url.equals("")) {
                SyncCheckNews syncCheckNews = new SyncCheckNews();
                syncCheckNews.execute(url);
            }
            handlerTimer.postDelayed(this,10000);
        }
    };

    /**
     * Fetches only a count. Any failure yields 0, and onPostExecute hands the count to the adapter
     * on the main thread.
     */
    class SyncCheckNews extends AsyncTask<String, Void, Integer> {

        public SyncCheckNews() {
        }

        @Override
        protected Integer doInBackground(String... urls) {

            int new_tweets =0;
            try {
                String url = urls[0];
                RestTemplate restTemplate = new RestTemplate();
                // The Gson converter lets RestTemplate map the JSON body onto RestData.
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());

                RestData res = restTemplate.getForObject(url, RestData.class);

                if (res != null && res.getResult() != null)
                    new_tweets = res.getResult().getCount();
                else
                    new_tweets = 0;

            } catch (Exception e) {
            }
            return new_tweets;
        }

        @Override
        protected void onPostExecute(Integer count) {

            try{
                mAdapter.updateNewTweetsCount(count);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * The constructor argument indexes actions: 0 gives "prepend" for newer items, 1 gives
     * "append" for older ones, and any other value throws ArrayIndexOutOfBoundsException.
     */
    class SyncLoadMoreArticles extends AsyncTask<String, Void, ArrayList<Feed>> {

        boolean connectionFailed;
        String[] actions = {"prepend","append"};
        String action;

        public SyncLoadMoreArticles(int sel) {
            action = actions[sel];
            connectionFailed = false;
        }

        @Override
        protected ArrayList<Feed> doInBackground(String... params) {

            ArrayList<Feed> feeds;
            try {
                String url = params[0];
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());

                RestData res = restTemplate.getForObject(url, RestData.class);

                // Each received video is flagged with setIsFirstView(true) before it reaches the
                // adapter. A null response or result throws here and ends in the generic catch
                // with an empty list.
                if(res.getResult().getVideos()!= null) {
                    for(int i = 0; i < res.getResult().getVideos().length; i++){
                        res.getResult().getVideos()[i].setIsFirstView(true);
                    }
                    feeds = new ArrayList<>(Arrays.asList(res.getResult().getVideos()));
                }
                else {
                    feeds = new ArrayList<>();
                }
            } catch (ResourceAccessException e) {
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

            // Runs on the main thread before the request, so the flag is set before the next
            // scroll event can check it.
            if(action.equalsIgnoreCase("append")) {
                if (mAdapter != null) {
                    mHasRequestedMore = true;
                    mAdapter.showHideFooterProgressBar(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Feed> feeds) {
            super.onPostExecute(feeds);

            // An empty result leaves the adapter untouched. A non-empty one is merged by the
            // adapter, and mData is taken back from it so later URLs use the merged ends.
            if (mAdapter != null && !feeds.isEmpty()) {
                mAdapter.addItems(action,feeds);
                mData =  mAdapter.getmData();
                mAdapter.notifyDataSetChanged();

                // After newer items are shown, the new-items banner count resets to 0.
                if (action.equalsIgnoreCase("prepend")) {
                    mAdapter.updateNewTweetsCount(0);
                }
            }

            if(action.equalsIgnoreCase("prepend")){
                if (swipeLayout != null)
                    swipeLayout.setRefreshing(false);
            }

            // Both branches clear the append flag and hide the footer, so a later scroll to the
            // end can try again.
            if(connectionFailed){
                if(action.equalsIgnoreCase("append")) {
                    mHasRequestedMore = false;
                    if (mAdapter != null)
                        mAdapter.showHideFooterProgressBar(View.INVISIBLE);
                }

                // Cancels any earlier toast so repeated failures don't queue a line of messages.
                if(toast != null) {
                    toast.cancel();
                    toast = null;
                }

                // getActivity is null when the fragment was detached while the request ran, and
                // then no toast is made.
                if(getActivity() != null) {
                    toast = Toast.makeText(getActivity(), MSG_FAILED_CONNECTION, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                if(action.equalsIgnoreCase("append")) {
                    mHasRequestedMore = false;
                    if (mAdapter != null)
                        mAdapter.showHideFooterProgressBar(View.INVISIBLE);
                }
            }

            // Stops the spinner after every task, whichever action ran.
            swipeLayout.setRefreshing(false);
        }
    }

}
