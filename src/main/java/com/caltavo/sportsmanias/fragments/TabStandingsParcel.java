/*
 * Shows a team's standings as a paged grid under a tab indicator, loading them from a REST service
 * in the background. onCreate restores the data fields from the arguments or saved state.
 * onCreateView binds the views and onViewCreated gives the pager an empty adapter. onResume then
 * either starts a SyncLoadStandings task or rebuilds the pager from data it already has. That task
 * flattens each standing group into grid cells: one header row, then one row per team. It hands
 * the cells, column count and tab titles to the fragment, which rebuilds the adapter and switches
 * between the content view and the loading, empty and retry controls.
 */
package com.caltavo.sportsmanias.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.Standing;
import com.caltavo.sportsmanias.Models.StandingGridItemModel;
import com.caltavo.sportsmanias.Models.StandingTeam;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.enums.EnumLeagues;
import com.caltavo.sportsmanias.enums.EnumMainTabs;
import com.caltavo.sportsmanias.util.TabPageIndicatorStanding;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;
import java.util.Arrays;

import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * The host activity must implement OnStandingListener, since onAttach casts it and the close
 * button calls it.
 */
public class TabStandingsParcel extends Fragment
        implements View.OnClickListener {

    private TabPageIndicatorStanding mIndicator;
    private ViewPager mPager;
    /**
     * These keys are shared by the arguments bundle and the saved-state bundle, so onCreate can
     * read either one with the same code.
     */
    private static final String ARG_PARAM_KEY_CONTENT = "TabFragmentStanding:Content";
    private static final String ARG_PARAM_TEAM_ID = "teamId";
    private static final String ARG_PARAM_STANDING_DATA_1 = "standing_data_1";
    private static final String ARG_PARAM_STANDING_NUM_COLS_1 ="standing_data_cols_1";
    private static final String ARG_SELECTED_TAB = "StandingSelectedTab";
    private static final String ARG_TITLES_TAB = "Standing_Tab_Title";

    private String mContent = "???";
    private StandingAdapter mAdapter;
    OnStandingListener mCallback;

    // the data for the gridview, get from server
    ArrayList<StandingGridItemModel> finalData;
    /**
     * Column count of the first page's grid, taken from the number of legend entries in the last
     * standing group with teams.
     */
    int numCols1;
    String teamId;
    /**
     * Page index kept as a string; updateViewPagerAndIndicator runs it through Integer.parseInt,
     * so it must hold a decimal number such as "0".
     */
    String selectedTab;

    // tabs
    private ArrayList<String> titleTabs;

    // view with the standings content
    View standingView;
    // progress bar
    ProgressBar progressBar;
    // tex show when no results
    TextView txt_no_results;
    // button try to connect
    Button btn_no_connect;
    // view with all controls
    View controlView;

    /**
     * this is the factory method for this fragment
     * @param content
     * @return new fragment instance
     */
    public static TabStandingsParcel newInstance(String content,String teamId,String selectedTab, boolean isSoccer,boolean isNcaa){
        // mContent is set on the instance and also stored in the arguments, so onCreate restores
        // it after the fragment is recreated.
        TabStandingsParcel fragment = new TabStandingsParcel();
        fragment.mContent = content;
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PARAM_TEAM_ID, teamId);
        // The data list starts empty and the column count starts at 0, so the first onResume sees
        // no data and starts a load.
        arguments.putParcelableArrayList(ARG_PARAM_STANDING_DATA_1, new ArrayList<StandingGridItemModel>());
        arguments.putInt(ARG_PARAM_STANDING_NUM_COLS_1, 0);
        arguments.putString(ARG_SELECTED_TAB, selectedTab);
        arguments.putString(ARG_PARAM_KEY_CONTENT, content);
        arguments.putStringArrayList(ARG_TITLES_TAB, new ArrayList<String>());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here, at attach time, instead of
            // on the first close click.
            mCallback = (OnStandingListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnStandingListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Storing the loaded cells and titles lets a recreated fragment skip the network call in
        // onResume.
        outState.putString(ARG_PARAM_KEY_CONTENT,mContent);
        outState.putString(ARG_PARAM_TEAM_ID,teamId);
        outState.putParcelableArrayList(ARG_PARAM_STANDING_DATA_1,finalData);
        outState.putInt(ARG_PARAM_STANDING_NUM_COLS_1,numCols1);
        outState.putString(ARG_SELECTED_TAB,selectedTab);
        outState.putStringArrayList(ARG_TITLES_TAB,titleTabs);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Everything found here is held in fields that the load task and onResume switch between
        // later.
        View rootView = inflater.inflate(R.layout.fragment_standings, container, false);
        mIndicator = (TabPageIndicatorStanding) rootView.findViewById(R.id.indicator_standing);
        mPager = (ViewPager) rootView.findViewById(R.id.pager_standing);
        standingView = rootView.findViewById(R.id.parent_standing);

        // down button, close the fragment
        TextViewWithFont btCloseTab = (TextViewWithFont) rootView.findViewById(R.id.bt_down);
        btCloseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onStandingClose();
            }
        });

        controlView = rootView.findViewById(R.id.list_empty);
        progressBar = (ProgressBar) controlView.findViewById(R.id.progressbar);
        txt_no_results = (TextView) controlView.findViewById(R.id.no_results);
        btn_no_connect = (Button) controlView.findViewById(R.id.no_connect);
        btn_no_connect.setOnClickListener(this);

        // Until a load starts, the content is hidden and the control panel is visible with all of
        // its children hidden.
        standingView.setVisibility(View.GONE);
        controlView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty title list gives a page count of zero, so the indicator has a pager to bind to
        // before any data arrives.
        mPager.setAdapter(new StandingAdapter(getChildFragmentManager(), new ArrayList<String>()));
        mIndicator.setViewPager(mPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read first, then saved state overrides them, so a restored fragment keeps
        // what it loaded instead of the empty factory defaults.
        if (getArguments() != null) {
            mContent = getArguments().getString(ARG_PARAM_KEY_CONTENT, EnumMainTabs.STANDINGS.getKey());
            teamId = getArguments().getString(ARG_PARAM_TEAM_ID, "");
            finalData = getArguments().getParcelableArrayList(ARG_PARAM_STANDING_DATA_1);
            numCols1 = getArguments().getInt(ARG_PARAM_STANDING_NUM_COLS_1);
            selectedTab = getArguments().getString(ARG_SELECTED_TAB, "0");
            titleTabs = getArguments().getStringArrayList(ARG_TITLES_TAB);
        }

        if (savedInstanceState != null) {
            mContent = savedInstanceState.getString(ARG_PARAM_KEY_CONTENT, EnumMainTabs.STANDINGS.getKey());
            // When the key is absent, the team id falls back to the global settings rather than
            // the empty string used for arguments.
            teamId = savedInstanceState.getString(ARG_PARAM_TEAM_ID, AppGlobalSettings.getInstance().getTeam_Id());
            finalData = savedInstanceState.getParcelableArrayList(ARG_PARAM_STANDING_DATA_1);
            numCols1 = savedInstanceState.getInt(ARG_PARAM_STANDING_NUM_COLS_1);
            selectedTab = savedInstanceState.getString(ARG_SELECTED_TAB, "0");
            titleTabs = savedInstanceState.getStringArrayList(ARG_TITLES_TAB);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name comes from the team name, lowercased with spaces turned to hyphens, so
        // "New York" becomes "new-york".
        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameStanding(AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-")));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null list and an empty list both count as not loaded, so a team whose request returned
        // no cells is fetched again on every resume.
        if (finalData == null || finalData.isEmpty()) {
            new SyncLoadStandings().execute();
        } else {
            // data already loaded, rebuild the pager on the next loop
            if (titleTabs == null) {
                titleTabs = new ArrayList<>();
            }
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    updateViewPagerAndIndicator(titleTabs);
                    // INVISIBLE hides the control panel but keeps its layout space, unlike the
                    // GONE used for its children.
                    controlView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.GONE);
                    txt_no_results.setVisibility(View.GONE);
                    btn_no_connect.setVisibility(View.GONE);
                    standingView.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * A new adapter is built each time instead of updating the old one, so the page count and
     * titles always match the list passed in.
     */
    public void updateViewPagerAndIndicator(ArrayList<String> titles) {
        if (mPager != null && mIndicator != null) {
            mAdapter = new StandingAdapter(getChildFragmentManager(), titles);
            mPager.setAdapter(mAdapter);
            // The indicator is hidden only when there is exactly one page; with zero pages it
            // stays visible.
            if (mAdapter.getCount() == 1) {
                mIndicator.setVisibility(View.GONE);
            }else {
                mIndicator.setVisibility(View.VISIBLE);
            }
            mIndicator.setViewPager(mPager);
            mIndicator.notifyDataSetChanged();
            // parseInt throws NumberFormatException if selectedTab is not numeric.
            mIndicator.setCurrentItem(Integer.parseInt(selectedTab));
        }
    }

    /**
     * Every page receives the same finalData list, and only page 0 receives the real column count;
     * the others get 0.
     */
    private class StandingAdapter extends FragmentStatePagerAdapter {

        ArrayList<String> titles;

        public StandingAdapter(FragmentManager fm, ArrayList<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be within the titles list, or get throws
            // IndexOutOfBoundsException.
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int i) {
            int cols = 0;
            if (i == 0) {
                cols = numCols1;
            }
            return TabFragmentStandingDataDiv.newInstance(finalData,cols);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page whenever it checks
            // positions after a data change.
            return POSITION_NONE;
        }
    }

    public String getmContent() {
        return mContent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retry button runs a new load, which shows the progress bar again in
            // onPreExecute.
            case R.id.no_connect:
                new SyncLoadStandings().execute();
                break;
        }
    }

    /**
     * The current team name is matched case-insensitively against each league key, and the first
     * match picks a layout code. For example, a name equal to the NBA key gives 5 and one equal to
     * the NFL key gives 2. A null name, no match, or a league not listed in the switch all give 0,
     * which tells the caller to use each standing's own type.
     */
    public int resolveType() {
        int type = 0;
        String team = AppGlobalSettings.getInstance().getTeam_Name();
        if (team != null) {
            EnumLeagues teamEnum = null;
            for (EnumLeagues m : EnumLeagues.values()) {
                if (m.getKey().equalsIgnoreCase(team)) {
                    teamEnum = m;
                    break;
                }
            }
            if (teamEnum != null) {
                switch (teamEnum) {
                    case MLS:
                    case BBVA:
                    case PREMIER:
                    case SERIE_A:
                    case MEXICAN:
                    case WORLD:
                        type = 1;
                        break;
                    case NFL:
                        type=2;
                        break;
                    case MLB:
                    case NBA:
                        type = 5;
                        break;
                    case NCAA:
                    case COLLEGE:
                    case NCAAB:
                    case NCAAF:
                        type = 6;
                        break;
                    case NHL:
                        type = 3;
                        break;
                }
            }
        }
        return type;
    }

    public interface OnStandingListener {
        public void onStandingClose();
    }


    /**
     * Results are built in the task's own fields and copied to the fragment only in onPostExecute
     * on the main thread; selectedTab is the exception and is written directly from the background
     * thread.
     */
    private class SyncLoadStandings extends AsyncTask<Void, Void, Void> {

        int syncNumCols1 = 0;
        ArrayList<StandingGridItemModel> syncData;
        ArrayList<String> titles;
        boolean connectionFailed = false;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                titles = new ArrayList<>();
                syncData = new ArrayList<>();
                // The team id is formatted into the request path, so an empty id still produces a
                // request.
                String url = String.format("https://api.standings.example/AppTeam/standings/1.2/%s/1/1.json", teamId);
                RestTemplate restTemplate = new RestTemplate();
                // The Gson converter is added so the JSON response can be read into RestData.
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                RestData res = restTemplate.getForObject(url, RestData.class);
                ArrayList<Standing> standings;
                if (res != null && res.getResult() != null && res.getResult().getStandings() != null) {
                    standings = new ArrayList<Standing>(Arrays.asList(res.getResult().getStandings()));
                    // The server's tab value is mapped down by one, so "1" becomes "0" and "2"
                    // becomes "1". Any other value passes through unchanged, and a null value
                    // throws here and lands in the second catch.
                    selectedTab = res.getResult().getSelectTab();
                    if (selectedTab.equals("1")) {
                        selectedTab = "0";
                    } else if (selectedTab.equals("2")) {
                        selectedTab = "1";
                    }
                } else {
                    selectedTab = "0";
                    standings = new ArrayList<>();
                }
                for (Standing stand : standings) {
                    StandingTeam[] teams = stand.getTeams();
                    int standtype;
                    // When resolveType returns 0, the standing's own type chooses which legends
                    // and stats the team returns.
                    if (resolveType() == 0) {
                        standtype = stand.getType();
                    } else {
                        standtype = resolveType();
                    }

                    // A group with no teams adds no cells and leaves the column count as it was.
                    if (teams != null && teams.length > 0) {
                        // The first team's legends form the header row, with the first cell
                        // replaced by the uppercased group name. Legends ["Team","W","L"] in a
                        // group named "East" give header cells "EAST","W","L" and a column count
                        // of 3. Each later group overwrites the count.
                        String[] leyends = teams[0].getLeyends(standtype);
                        syncNumCols1 = leyends.length;
                        if (leyends.length > 0) {
                            int pos = 0;
                            for (String leyend : leyends) {
                                if (pos == 0) {
                                    syncData.add(new StandingGridItemModel(true, false,stand.getName().toUpperCase()));
                                } else {
                                    syncData.add(new StandingGridItemModel(true, false,leyend));
                                }
                                pos++;
                            }
                        } else {
                            numCols1 = 0;
                            // A group whose first team has no legends discards every cell gathered
                            // from earlier groups.
                            syncData = new ArrayList<>();
                        }

                        // Each team adds one row of cells, with its first cell bold.
                        for (StandingTeam team : teams) {
                            String[] standings_array = team.getStandings(standtype);
                            if (standings_array.length > 0) {
                                for (int i = 0; i < standings_array.length; i++) {
                                    boolean isBold = false;
                                    if (i == 0) {
                                        isBold = true;
                                    }
                                    syncData.add(new StandingGridItemModel(false, isBold, standings_array[i]));
                                }
                            }
                        }


                    }
                }
                // At most one page is created, and only when at least one cell exists; its title
                // is the empty string.
                if (syncData.size() > 0) {
                    titles.add("");
                }
            } catch (ResourceAccessException re) {
                connectionFailed = true;
                selectedTab = "0";
                titles = new ArrayList<>();
                syncData = new ArrayList<>();
                numCols1 = 0;
            } catch (NullPointerException | RestClientException | HttpMessageNotReadableException npe) {
                selectedTab = "0";
                titles = new ArrayList<>();
                syncData = new ArrayList<>();
                syncNumCols1 = 0;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The guard skips the UI change when the views have not been bound yet.
            if (controlView != null && progressBar != null) {
                controlView.setVisibility(View.VISIBLE);
                txt_no_results.setVisibility(View.GONE);
                btn_no_connect.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A panel closed or replaced while loading has no child fragment manager left.
            if (!isAdded()) return;
            // The task's results replace the fragment's state before the pager is rebuilt, so
            // getItem reads the new cells and column count.
            finalData = syncData;
            numCols1 = syncNumCols1;
            titleTabs = titles;
            updateViewPagerAndIndicator(titleTabs);

            // A connection failure shows the retry button; otherwise no cells show the no-results
            // text, and any cells show the standings.
            if (connectionFailed) {
                try {
                    standingView.setVisibility(View.INVISIBLE);
                    controlView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    txt_no_results.setVisibility(View.GONE);
                    btn_no_connect.setVisibility(View.VISIBLE);
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            } else {
                try {
                    if (finalData.size() == 0) {
                        standingView.setVisibility(View.INVISIBLE);
                        controlView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        btn_no_connect.setVisibility(View.GONE);
                        txt_no_results.setVisibility(View.VISIBLE);
                    } else {
                        controlView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.GONE);
                        txt_no_results.setVisibility(View.GONE);
                        btn_no_connect.setVisibility(View.GONE);
                        standingView.setVisibility(View.VISIBLE);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
