/*
 * Shows a paged list of recap or preview items for one match between two teams, fetched as JSON
 * from a remote endpoint. newInstance packs the match data into the fragment arguments. onCreate
 * reads them back, or reads saved state after recreation, and builds the adapter. onCreateView
 * inflates the views, and onActivityCreated attaches the footer, adapter and scroll listener to
 * whichever list type the layout holds. onResume starts the first load when no items are present,
 * and scrolling near the end appends further pages through the SyncLoadMoreArticles task. The
 * mHasRequestedMore flag is shared by onScroll and the task, so only one scroll-triggered load is
 * in flight at a time.
 */
package com.caltavo.sportsmanias.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.Recap;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.adapters.list.RecapListAdapter;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.enums.EnumMainTabs;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * Acts as its own scroll listener to drive paging, and as the click listener for the retry button
 * in the empty view.
 */
public class TabRecapParcel extends Fragment implements AbsListView.OnScrollListener, View.OnClickListener {

    private static final String ARG_PARAM_FEEDS_DATA = "recap_feeds_data";
    private static final String ARG_PARAM_KEY_CONTENT = "TabFragmentFeed:Content";
    private static String ARG_PARAM_IS_CONNECTED = "INTERNET_CONNECTION_ENABLED";
    private static final String ARG_PARAM_NEW_TWEETS = "newTweets";
    private static final String ARG_PARAM_IS_COMPLETED = "matchCompleted";
    private static final String ARG_PARAM_HOMETEAM_SCORE = "hometeam_score";
    private static final String ARG_PARAM_HOMETEAM_WIN = "hometeam_win";
    private static final String ARG_PARAM_HOMETEAM_LOST = "hometeam_lost";
    private static final String ARG_PARAM_AWAYTEAM_SCORE = "awayteam_score";
    private static final String ARG_PARAM_AWAYTEAM_WIN = "awayteam_win";
    private static final String ARG_PARAM_AWAYTEAM_LOST = "awayteam_lost";
    private static final String ARG_PARAM_TEAM_ID_HOME = "teamId_Home";
    private static final String ARG_PARAM_TEAM_ID_AWAY = "teamId_Away";
    private static final String ARG_PARAM_TEAMNAME_HOME = "teamName_Home";
    private static final String ARG_PARAM_TEAMNAME_AWAY = "teamName_Away";
    /**
     * Static, so the count is shared by every instance of this fragment rather than held per
     * match; it is written only through setNewTweetsCount.
     */
    private static int new_tweets;
    View footer;
    Button btn_no_connect;
    private View btn_load_news;
    ProgressBar progressBar;
    private ProgressBar barLoading;
    Toast toast;
    TextView txt_no_results;
    /**
     * Placeholder until newInstance or onCreate sets the real content key; onCreateView compares
     * it against "Recap" and "Preview" to choose the header text.
     */
    private String mContent = "???";
    private String teamNameHome;
    private String teamNameAway;
    private String teamId_Home;
    private String teamId_Away;
    private boolean isCompleted;
    private String hometeam_score;
    private String hometeam_win;
    private String hometeam_lost;
    private String awayteam_score;
    private String awayteam_win;
    private String awayteam_lost;
    private static final String MSG_FAILED_CONNECTION = "No internet connection, please try again.";
    private RecapListAdapter mAdapter;
    /**
     * True while a load is pending or running. onScroll will not start another page while it is
     * set, and onPostExecute clears it, immediately on success or 2000 ms later on a connection
     * failure.
     */
    private boolean mHasRequestedMore;
    /**
     * Number of rows before the end of the list at which the next page is requested. It is read
     * from an integer resource in onCreate.
     */
    private int beforeItemsLoad;
    /**
     * Current items. After each non-empty load it is re-pointed to the adapter's list, so the
     * paging cursor and saved state both see the merged pages.
     */
    private ArrayList<Recap> mData;
    private View mGridView;
    Handler handlerTimer;
    boolean isConnected;

    /**
     * The same match data goes into the arguments Bundle so it survives recreation. mContent is
     * also set directly so the value is available before onCreate runs. The new-tweet count always
     * starts at 0.
     */
    public static TabRecapParcel newInstance(String content, String teamId_Home, String teamId_Away, String teamNameHome, String teamNameAway, ArrayList<Recap> data
            , boolean isCompleted,boolean isConnected,String hometeam_score, String hometeam_win, String hometeam_lost, String awayteam_score,
                                              String awayteam_win, String awayteam_lost) {
        TabRecapParcel fragment = new TabRecapParcel();
        fragment.mContent = content;

        Bundle args = new Bundle();
        args.putString(ARG_PARAM_TEAM_ID_HOME, teamId_Home);
        args.putString(ARG_PARAM_TEAM_ID_AWAY, teamId_Away);
        args.putString(ARG_PARAM_TEAMNAME_HOME, teamNameHome);
        args.putString(ARG_PARAM_TEAMNAME_AWAY, teamNameAway);
        args.putString(ARG_PARAM_HOMETEAM_SCORE, hometeam_score);
        args.putString(ARG_PARAM_HOMETEAM_WIN, hometeam_win);
        args.putString(ARG_PARAM_HOMETEAM_LOST, hometeam_lost);
        args.putString(ARG_PARAM_AWAYTEAM_SCORE, awayteam_score);
        args.putString(ARG_PARAM_AWAYTEAM_WIN, awayteam_win);
        args.putString(ARG_PARAM_AWAYTEAM_LOST, awayteam_lost);
        args.putBoolean(ARG_PARAM_IS_COMPLETED, isCompleted);
        args.putInt(ARG_PARAM_NEW_TWEETS, 0);
        args.putString(ARG_PARAM_KEY_CONTENT, content);
        args.putParcelableArrayList(ARG_PARAM_FEEDS_DATA, data);
        args.putBoolean(ARG_PARAM_IS_CONNECTED, isConnected);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes the same keys that newInstance uses, so onCreate can restore from either source with
     * identical code. mData here includes every page loaded so far, not just the initial list.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_PARAM_KEY_CONTENT, mContent);
        outState.putString(ARG_PARAM_TEAM_ID_HOME, teamId_Home);
        outState.putString(ARG_PARAM_TEAM_ID_AWAY, teamId_Away);
        outState.putString(ARG_PARAM_TEAMNAME_HOME, teamNameHome);
        outState.putString(ARG_PARAM_TEAMNAME_AWAY, teamNameAway);
        outState.putString(ARG_PARAM_HOMETEAM_SCORE, hometeam_score);
        outState.putString(ARG_PARAM_HOMETEAM_WIN, hometeam_win);
        outState.putString(ARG_PARAM_HOMETEAM_LOST, hometeam_lost);
        outState.putString(ARG_PARAM_AWAYTEAM_SCORE, awayteam_score);
        outState.putString(ARG_PARAM_AWAYTEAM_WIN, awayteam_win);
        outState.putString(ARG_PARAM_AWAYTEAM_LOST, awayteam_lost);
        outState.putInt(ARG_PARAM_NEW_TWEETS, new_tweets);
        outState.putParcelableArrayList(ARG_PARAM_FEEDS_DATA, mData);
        outState.putBoolean(ARG_PARAM_IS_COMPLETED, isCompleted);
        outState.putBoolean(ARG_PARAM_IS_CONNECTED, isConnected);
        super.onSaveInstanceState(outState);
    }

    /**
     * If mContent is neither "Recap" nor "Preview", the label keeps whatever text the layout gives
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.etsy_gridview_recaps, container, false);
        RelativeLayout top_tool_bar_preview_recap = (RelativeLayout) rootView.findViewById(R.id.top_toolbar_h2h_preview_recap);
        top_tool_bar_preview_recap.setVisibility(View.VISIBLE);
        TextViewWithFont recap_label = (TextViewWithFont) rootView.findViewById(R.id.preview_recap_indicator_h2h);
        if("Recap".equals(mContent)){
            recap_label.setText("GAME RECAP");
        }
        else if("Preview".equals(mContent)){
            recap_label.setText("GAME PREVIEW");
        }
        TextViewWithFont down_icon = (TextViewWithFont) rootView.findViewById(R.id.bt_down_for_h2h_preview_recap);
        down_icon.setOnClickListener(this);

        // Taps are forwarded to the hosting activity when it implements OnRecapDownPressed.
        down_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the activity does not implement OnRecapDownPressed, the tap is ignored.
                try {
                    ((TabRecapParcel.OnRecapDownPressed) getActivity()).onRecapDownPressed();
                }catch (ClassCastException cce) {
                }

            }
        });

        mGridView = rootView.findViewById(R.id.grid_view);

        // Inflated without a parent because it is attached as a list footer later, in
        // onActivityCreated.
        footer = inflater.inflate(R.layout.list_item_footer_loading, null);
        barLoading = (ProgressBar)footer.findViewById(R.id.progressBarLoad);

        //Empty list
        View emptyViewList = rootView.findViewById(R.id.list_empty);
        progressBar = (ProgressBar) emptyViewList.findViewById(R.id.progressbar);
        txt_no_results = (TextView) emptyViewList.findViewById(R.id.no_results);
        btn_no_connect = (Button) emptyViewList.findViewById(R.id.no_connect);
        btn_no_connect.setOnClickListener(this);

        // All empty-state widgets start hidden. The task's onPreExecute and onPostExecute switch
        // between the spinner, the no-results text and the retry button. The empty view itself
        // only appears while the adapter has no rows.
        progressBar.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);

        // The layout may supply either a ListView or a StaggeredGridView, so every call on
        // mGridView branches on the concrete type.
        if (mGridView instanceof ListView) {
            ((ListView) mGridView).setEmptyView(emptyViewList);
        } else {
            ((StaggeredGridView) mGridView).setEmptyView(emptyViewList);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name uses lower-cased team names with spaces turned into hyphens, away team
        // first; for example "New York" becomes "new-york".
        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameRecap(teamNameAway.toLowerCase().replace(" ","-"),teamNameHome.toLowerCase().replace(" ","-")));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Obtenemos los datos de los arguments
        if (savedInstanceState == null && getArguments() != null) {
            mContent = getArguments().getString(ARG_PARAM_KEY_CONTENT, EnumMainTabs.ARTICLES.getKey());
            teamId_Home =  getArguments().getString(ARG_PARAM_TEAM_ID_HOME, "");
            teamId_Away =  getArguments().getString(ARG_PARAM_TEAM_ID_AWAY, "");
            teamNameHome =  getArguments().getString(ARG_PARAM_TEAMNAME_HOME, "");
            teamNameAway =  getArguments().getString(ARG_PARAM_TEAMNAME_AWAY, "");
            hometeam_score =  getArguments().getString(ARG_PARAM_HOMETEAM_SCORE, "");
            hometeam_win =  getArguments().getString(ARG_PARAM_HOMETEAM_WIN, "");
            hometeam_lost =  getArguments().getString(ARG_PARAM_HOMETEAM_LOST, "");
            awayteam_score =  getArguments().getString(ARG_PARAM_AWAYTEAM_SCORE, "");
            awayteam_win =  getArguments().getString(ARG_PARAM_AWAYTEAM_WIN, "");
            awayteam_lost =  getArguments().getString(ARG_PARAM_AWAYTEAM_LOST, "");
            isCompleted = getArguments().getBoolean(ARG_PARAM_IS_COMPLETED, false);
            setNewTweetsCount(getArguments().getInt(ARG_PARAM_NEW_TWEETS, 0));
            // Null if no list was stored under this key; onResume treats null the same as an empty
            // list and starts the first load.
            mData = getArguments().getParcelableArrayList(ARG_PARAM_FEEDS_DATA);
            isConnected = getArguments().getBoolean(ARG_PARAM_IS_CONNECTED);
        } else if (savedInstanceState != null) {
            mContent = savedInstanceState.getString(ARG_PARAM_KEY_CONTENT, EnumMainTabs.ARTICLES.getKey());
            teamId_Home =  savedInstanceState.getString(ARG_PARAM_TEAM_ID_HOME, "");
            teamId_Away =  savedInstanceState.getString(ARG_PARAM_TEAM_ID_AWAY, "");
            teamNameHome =  savedInstanceState.getString(ARG_PARAM_TEAMNAME_HOME, "");
            teamNameAway =  savedInstanceState.getString(ARG_PARAM_TEAMNAME_AWAY, "");
            hometeam_score =  savedInstanceState.getString(ARG_PARAM_HOMETEAM_SCORE, "");
            hometeam_win =  savedInstanceState.getString(ARG_PARAM_HOMETEAM_WIN, "");
            hometeam_lost =  savedInstanceState.getString(ARG_PARAM_HOMETEAM_LOST, "");
            awayteam_score =  savedInstanceState.getString(ARG_PARAM_AWAYTEAM_SCORE, "");
            awayteam_win =  savedInstanceState.getString(ARG_PARAM_AWAYTEAM_WIN, "");
            awayteam_lost =  savedInstanceState.getString(ARG_PARAM_AWAYTEAM_LOST, "");
            isCompleted = savedInstanceState.getBoolean(ARG_PARAM_IS_COMPLETED, false);
            setNewTweetsCount(savedInstanceState.getInt(ARG_PARAM_NEW_TWEETS, 0));
            mData = savedInstanceState.getParcelableArrayList(ARG_PARAM_FEEDS_DATA);
            isConnected = savedInstanceState.getBoolean(ARG_PARAM_IS_CONNECTED);
        }

        mHasRequestedMore= false;
        beforeItemsLoad= getActivity().getResources().getInteger(R.integer.before_items_load);

        // The adapter is built here, before any view exists, so onActivityCreated can attach it;
        // it receives the same mData reference held by this fragment.
        mAdapter = new RecapListAdapter(getActivity(), mData,teamId_Home,teamId_Away,hometeam_score,hometeam_win,hometeam_lost,awayteam_score, awayteam_win,awayteam_lost,mContent);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer is added before setAdapter so the list wraps the adapter together with it.
        // Passing false as the last argument makes the loading row not selectable.
        if (mGridView instanceof StaggeredGridView) {
            ((StaggeredGridView) mGridView).addFooterView(footer, null, false);
            ((StaggeredGridView) mGridView).setAdapter(mAdapter);
            ((StaggeredGridView) mGridView).setOnScrollListener(this);
        } else {
            ((ListView) mGridView).addFooterView(footer, null, false);
            ((ListView) mGridView).setAdapter(mAdapter);
            ((ListView) mGridView).setOnScrollListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only when nothing is held, so data that came from arguments or saved state is
        // shown without a network call.
        if (mData == null || mData.size() == 0) {
            onLoadInit();
        }

        // Created once and reused on later resumes.
        if(handlerTimer==null){
            handlerTimer= new Handler();
        }

    }

    @Override
    public void onClick(View view) {

        // Only the retry button in the empty view reaches this branch, and it repeats the initial
        // load.
        if(view.getId() == R.id.no_connect){
            onLoadInit();
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if( ! mHasRequestedMore ) {
            // Example: with the first visible row at 10, 5 rows visible and beforeItemsLoad set to
            // 3, lastInScreen is 18; a load starts once totalItemCount is 18 or fewer.
            int lastInScreen = firstVisibleItem + visibleItemCount + beforeItemsLoad;
            if( (lastInScreen >= totalItemCount) ) {
                // Set before the call, because onLoadMoreItems does nothing while mData is empty.
                // In that case the flag stays set until the initial load's onPostExecute clears
                // it.
                mHasRequestedMore = true;
                onLoadMoreItems();
            }
        }
    }

    /**
     * Fetches one page in the background and merges it into the adapter on the UI thread. sel
     * indexes actions, so 0 means prepend and 1 means append; any other value throws in the
     * constructor. loadInit marks the first page, which also drives the empty-view widgets.
     */
    class SyncLoadMoreArticles extends AsyncTask<String, Void, ArrayList<Recap>> {

        String[] actions = new String[] { "prepend", "append" };
        String action;
        boolean connectionFailed;
        boolean loadInit;

        public SyncLoadMoreArticles(int sel, boolean loadInit) {
            this.action = actions[sel];
            this.connectionFailed = false;
            this.loadInit = loadInit;
        }

        public SyncLoadMoreArticles(int sel) {
            this(sel, false);
        }

        /**
         * A new RestTemplate with a Gson converter is created for each call. A missing result or
         * recaps array yields an empty list.
         */
        @Override
        protected ArrayList<Recap> doInBackground(String... params) {
            ArrayList<Recap> feeds = new ArrayList<Recap>();
            try {
                String url = params[0];
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                RestData res = restTemplate.getForObject(url, RestData.class);
                if(res.getResult()!=null  && res.getResult().getRecaps() != null ) {
                    feeds = new ArrayList<Recap>(Arrays.asList(res.getResult().getRecaps()));
                }
                // A prepended page is reversed before the adapter receives it.
                if(action.equals("prepend")){
                    if(!feeds.isEmpty()) {
                        Collections.reverse(feeds);
                    }
                }
            } catch(ResourceAccessException e1){
                this.connectionFailed= true;
                feeds = new ArrayList<Recap>();
            }catch (Exception e) {
                e.printStackTrace();
                feeds = new ArrayList<Recap>();
            }
            return feeds;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the fetch. For the initial load it clears any earlier
            // retry or no-results state and shows the central spinner.
            if(action.equalsIgnoreCase("append") && this.loadInit ) {
                mHasRequestedMore = true;
                if (btn_no_connect != null) {
                    btn_no_connect.setVisibility(View.GONE);
                }
                if (txt_no_results != null) {
                    txt_no_results.setVisibility(View.GONE);
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }

            }

            // Any append shows the footer spinner and blocks further scroll-triggered loads until
            // completion.
            if(action.equalsIgnoreCase("append") && barLoading!=null ) {
                mHasRequestedMore = true;
                barLoading.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onPostExecute(ArrayList<Recap> feeds) {
            super.onPostExecute(feeds);

            // An empty page leaves the adapter untouched. mData is then re-pointed to the
            // adapter's list so getLastCreatedAt reads the newest last item for the next cursor.
            if (mAdapter != null && ! feeds.isEmpty()) {
                mAdapter.addItems(action, feeds);
                mData= mAdapter.getmData();
                mAdapter.notifyDataSetChanged();

                if( action.equalsIgnoreCase("prepend")) {
                    setNewTweetsCount(0);
                }
            }

            if(this.connectionFailed){

                if( action.equalsIgnoreCase("append")   && barLoading!=null) {

                    // The 2000 ms delay keeps the footer visible and holds off the next
                    // scroll-triggered retry after a failure.
                    barLoading.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            barLoading.setVisibility(View.INVISIBLE);
                            mHasRequestedMore = false;
                        }
                    }, 2000);

                }

                // On a failed first load the spinner is replaced by the retry button, which calls
                // onLoadInit again.
                if(loadInit && action.equalsIgnoreCase("append")) {
                    progressBar.setVisibility(View.GONE);
                    btn_no_connect.setVisibility(View.VISIBLE);
                }

                // Any toast still showing is cancelled first, so repeated failures do not queue
                // several messages.
                if(toast != null){
                    toast.cancel();
                    toast= null;
                }
                // A toast is shown only while the fragment is attached; the task can finish after
                // detachment.
                if (getActivity() != null) {
                    toast= Toast.makeText(getActivity(), MSG_FAILED_CONNECTION, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }else{
                // On success the flag is cleared even when the page was empty, so further
                // scrolling can request again. The no-results text only becomes visible while the
                // adapter is empty, because it sits inside the empty view.
                if(action.equalsIgnoreCase("append")) {
                    mHasRequestedMore = false;
                    if(loadInit && txt_no_results != null) {
                        progressBar.setVisibility(View.GONE);
                        txt_no_results.setVisibility(View.VISIBLE);
                    }
                    if(barLoading!=null ) {
                        barLoading.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }

    }

    /**
     * Requests the first page, from position 1 with 10 items, for the current type and both team
     * ids. The task runs as an initial append.
     */
    private void onLoadInit(){

        String url2 = "https://www.scores.example/AppTeam/get_schedule_articles/1.0/" + getType() + "/" + teamId_Home + "/" + teamId_Away + "/1/10.json";
        Log.d("cargado preview", url2);
        new SyncLoadMoreArticles(1,true).execute(new String[]{url2});
    }
    private void onLoadMoreItems() {
        // Needs at least one item, because the last item's date is the paging cursor.
        if(mData!=null && mData.size()>0) {
            // Example: type "recap", ids "5" and "9", and a last date of 12345 give
            // ".../recap/5/9/1/10/12345.json". The int 1 formats as "1" through %s.
            String url = String.format("https://www.scores.example/AppTeam/get_schedule_articles/1.0/%s/%s/%s/%s/10/%s.json", getType(), teamId_Home, teamId_Away, 1, getLastCreatedAt());
            new SyncLoadMoreArticles(1).execute(new String[]{url});
        }
    }

    /**
     * Returns 0 when there are no items, but onLoadMoreItems never calls it in that case.
     */
    public long getLastCreatedAt(){
        return mData!= null && mData.size()>0? mData.get(mData.size()-1).getDate():0;
    }

    public long getFirstCreatedAt(){
        return mData!= null && mData.size()>0? mData.get(0).getDate():0;

    }

    /**
     * Returns an empty string when there are no items.
     */
    public String getLastTweetId(){
        return mData!= null && mData.size()>0? mData.get(mData.size()-1).getId():"";
    }

    /**
     * A completed match maps to "recap", anything else to "preview". The result forms one path
     * segment of both request URLs.
     */
    public String getType(){
        String type;
        if(isCompleted){
            type= "recap";
        }else{
            type= "preview";
        }
        return type;
    }

    /**
     * Synchronized on the class, matching the static field it guards.
     */
    public static synchronized void setNewTweetsCount(int count){
        new_tweets= count;
    }

    public String getmContent(){
        return mContent;
    }

    /**
     * The host activity implements this interface to receive taps on the header's down icon.
     * Without it, taps do nothing.
     */
    public interface OnRecapDownPressed {
        public void onRecapDownPressed();
    }
}
