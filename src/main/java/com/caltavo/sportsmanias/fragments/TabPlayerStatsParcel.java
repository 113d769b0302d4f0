/*
 * Shows head-to-head player statistics for two teams as a list of section headers and player names
 * beside a grid of stat cells. newInstance packs team ids, names, colours, sport flags and stats
 * into the argument Bundle, and onActivityCreated reads them back, letting saved state override
 * them. onResume starts a SyncLoadStats load unless stats and a built grid are already held. The
 * task fetches JSON off the main thread and flattens both teams into two parallel lists, then on
 * the main thread swaps them into the fragment and inflates a fresh grid. Meanwhile a shared empty
 * view shows progress, a no-results message or a retry button.
 */
package com.caltavo.sportsmanias.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.Game;
import com.caltavo.sportsmanias.Models.PlayerStats;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.Stats;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.adapters.list.ExpandableGridAdapter;
import com.caltavo.sportsmanias.adapters.list.ExpandableListAdapter;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.widgets.ExpandableHeightGridView;
import com.caltavo.sportsmanias.widgets.ExpandableHeightListView;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class TabPlayerStatsParcel extends Fragment implements View.OnClickListener {

    /**
     * Keys shared by the argument Bundle from newInstance and the Bundle written in
     * onSaveInstanceState, so both read paths in onActivityCreated use the same names.
     */
    private static final String ARG_PARAM_TEAM_ID_HOME = "teamId_Home";
    private static final String ARG_PARAM_TEAM_ID_AWAY = "teamId_Away";
    private static final String ARG_PARAM_TEAMNAME_HOME = "teamName_Home";
    private static final String ARG_PARAM_TEAMNAME_AWAY = "teamName_Away";
    private static final String ARG_PARAM_HOME_COLOR = "teamHomeColor";
    private static final String ARG_PARAM_AWAY_COLOR = "teamAwayColor";
    private static final String ARG_PARAM_GAME_STATS_DATA = "game_stats_data";
    private static final String ARG_PARAM_PLAYER_STATS_DATA = "player_stats_data";
    private static final String ARG_PARAM_KEY_CONTENT = "TabFragmentPlayerStats:Content";
    private static final String ARG_PARAM_KEY_IS_SOCCER = "is_soccer_team";
    private static final String ARG_PARAM_KEY_IS_BASKETBALL = "is_baseball_team";
    private static final String ARG_PARAM_KEY_IS_FOOTBALL = "is_football_team";
    private static String ARG_PARAM_IS_CONNECTED = "INTERNET_CONNECTION_ENABLED";
    private final int HOME_PLAYERS = 1;
    private final int AWAY_PLAYERS = 2;
    /**
     * The parent container's Context, kept from onCreateView because both adapters built in
     * onPostExecute need it.
     */
    Context thiscontext;
    /**
     * Cell count of the stat row being padded. SyncLoadStats sets it just before each padding
     * loop; it has no meaning between rows.
     */
    int arrCurrentsize;
    /**
     * Cell count of the header row being padded, set just before its padding loop.
     */
    int arrCurrentsizehead;
    /**
     * SyncLoadStats writes this for every player: true when that player's type is null.
     * onPostExecute reads whatever value the last player examined left behind.
     */
    boolean noLeyend;
    View emptyViewList;
    Button btn_no_connect;
    TextView txt_no_results;
    ProgressBar progressBar;
    /**
     * Holds the last Toast shown, so a connection-failure toast can cancel an earlier one before
     * it appears.
     */
    Toast toast;
    private String teamId_Home;
    private String teamId_Away;
    private String teamNameHome;
    private String teamNameAway;
    private String homeColor;
    private String awayColor;
    private boolean isConnected;
    private boolean isSoccer;
    private boolean isBasketball;
    private boolean isFootball;
    private Stats gameStats;
    /**
     * Stats from the last finished load or from the arguments. Null means there is nothing to
     * show, and onResume then fetches again.
     */
    private Stats playerStats;
    /**
     * Placeholder until onActivityCreated reads the content string from the arguments.
     */
    private String mContent = "???";
    private View scrollViewContent;
    private LinearLayout containerPlayerStats;
    private static final String MSG_FAILED_CONNECTION = "No internet connection, please try again.";

    /**
     * The widest stat row, the widest header row and the grid's column count. All start at 10, and
     * the background task only ever raises them. Because they are fields of the fragment, a later
     * load on the same instance starts from the raised values.
     */
    int maxarlength = 10;
    int maxarheaderlength = 10;
    int gridcolumnum = 10;


    public TabPlayerStatsParcel() {
        // Required empty public constructor
    }

    /**
     * Sets every parameter as an argument so the system can rebuild the fragment with the same
     * values. mContent is also set directly, but onActivityCreated reads it again from the Bundle.
     * Both Stats values are stored as Parcelables.
     */
    public static TabPlayerStatsParcel newInstance(String content, String teamId_Home, String teamId_Away,
                                                   String teamNameHome, String teamNameAway, String homeColor,
                                                   String awayColor, Stats gameStats, Stats playerStats, boolean isSoccer,
                                                   boolean isBasketball, boolean isFootball, boolean isConnected) {
        TabPlayerStatsParcel fragment = new TabPlayerStatsParcel();
        fragment.mContent = content;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_TEAM_ID_HOME, teamId_Home);
        args.putString(ARG_PARAM_TEAM_ID_AWAY, teamId_Away);
        args.putString(ARG_PARAM_TEAMNAME_HOME, teamNameHome);
        args.putString(ARG_PARAM_TEAMNAME_AWAY, teamNameAway);
        args.putString(ARG_PARAM_HOME_COLOR, homeColor);
        args.putString(ARG_PARAM_AWAY_COLOR, awayColor);
        args.putParcelable(ARG_PARAM_GAME_STATS_DATA, gameStats);
        args.putParcelable(ARG_PARAM_PLAYER_STATS_DATA, playerStats);
        args.putString(ARG_PARAM_KEY_CONTENT, content);
        args.putBoolean(ARG_PARAM_KEY_IS_SOCCER, isSoccer);
        args.putBoolean(ARG_PARAM_KEY_IS_BASKETBALL, isBasketball);
        args.putBoolean(ARG_PARAM_KEY_IS_FOOTBALL, isFootball);
        args.putBoolean(ARG_PARAM_IS_CONNECTED, isConnected);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaced by the lists of each SyncLoadStats when it finishes, so loads never append.
     */
    ArrayList<ArrayList> arforlistview = new ArrayList<>();
    /**
     * Grid cells stored row after row in one flat list. The grid wraps every gridcolumnum cells,
     * so each row must be padded to exactly that width or the rows after it would shift.
     */
    ArrayList<ArrayList> arrforGrid = new ArrayList<>();

    /**
     * Inflates the layout and wires the down button to the host activity. The progress bar, the
     * no-results text and the retry button all start hidden; onResume or the task chooses which
     * one to show.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_player_stats, container, false);

        TextViewWithFont down_icon = (TextViewWithFont) rootView.findViewById(R.id.bt_down_for_h2h);

        thiscontext = container.getContext();

        down_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The host is cast on each press rather than when the fragment attaches. A host
                // that does not implement the interface simply gets no callback.
                try {
                    OnPlayerStatsDownPressed activity = (OnPlayerStatsDownPressed) getActivity();
                    activity.onPlayerStatsDownPressed();
                } catch (ClassCastException e) {
                    // the activity does not implement the listener, so ignore it
                }
            }
        });

        scrollViewContent = rootView.findViewById(R.id.scrollView1);
        scrollViewContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        containerPlayerStats = (LinearLayout) rootView.findViewById(R.id.wrapperPlayerStats);
        emptyViewList = rootView.findViewById(R.id.list_empty);
        progressBar = (ProgressBar) emptyViewList.findViewById(R.id.progressbar);
        txt_no_results = (TextView) emptyViewList.findViewById(R.id.no_results);
        btn_no_connect = (Button) emptyViewList.findViewById(R.id.no_connect);
        // The retry button reaches this fragment's onClick, which starts a fresh load.
        btn_no_connect.setOnClickListener(this);
        progressBar.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Reports a screen name built from both team names, lower-cased with spaces turned into
     * hyphens and the away team first; for example "Blue Sharks" becomes "blue-sharks". The names
     * are set in onActivityCreated, which the lifecycle runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameH2hPlayerStats(
                teamNameAway.toLowerCase().replace(" ", "-"),
                teamNameHome.toLowerCase().replace(" ", "-")));
    }


    /**
     * Reads the arguments first, then overrides them with saved state when there is any. The
     * saved-state read sets isSoccer but leaves isBasketball and isFootball as the arguments set
     * them. If the connection key is absent, isConnected keeps its current value.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            mContent = getArguments().getString(ARG_PARAM_KEY_CONTENT);
            teamId_Home = getArguments().getString(ARG_PARAM_TEAM_ID_HOME);
            teamId_Away = getArguments().getString(ARG_PARAM_TEAM_ID_AWAY);
            teamNameHome = getArguments().getString(ARG_PARAM_TEAMNAME_HOME);
            teamNameAway = getArguments().getString(ARG_PARAM_TEAMNAME_AWAY);
            homeColor = getArguments().getString(ARG_PARAM_HOME_COLOR);
            awayColor = getArguments().getString(ARG_PARAM_AWAY_COLOR);
            isSoccer = getArguments().getBoolean(ARG_PARAM_KEY_IS_SOCCER);
            isBasketball = getArguments().getBoolean(ARG_PARAM_KEY_IS_BASKETBALL);
            isFootball = getArguments().getBoolean(ARG_PARAM_KEY_IS_FOOTBALL);
            isConnected = getArguments().getBoolean(ARG_PARAM_IS_CONNECTED, isConnected);
            gameStats = getArguments().getParcelable(ARG_PARAM_GAME_STATS_DATA);
            playerStats = getArguments().getParcelable(ARG_PARAM_PLAYER_STATS_DATA);
        }

        if (savedInstanceState != null) {
            mContent = savedInstanceState.getString(ARG_PARAM_KEY_CONTENT);
            teamId_Home = savedInstanceState.getString(ARG_PARAM_TEAM_ID_HOME);
            teamId_Away = savedInstanceState.getString(ARG_PARAM_TEAM_ID_AWAY);
            teamNameHome = savedInstanceState.getString(ARG_PARAM_TEAMNAME_HOME);
            teamNameAway = savedInstanceState.getString(ARG_PARAM_TEAMNAME_AWAY);
            homeColor = savedInstanceState.getString(ARG_PARAM_HOME_COLOR);
            awayColor = savedInstanceState.getString(ARG_PARAM_AWAY_COLOR);
            isSoccer = savedInstanceState.getBoolean(ARG_PARAM_KEY_IS_SOCCER);
            isConnected = savedInstanceState.getBoolean(ARG_PARAM_IS_CONNECTED, isConnected);
            gameStats = savedInstanceState.getParcelable(ARG_PARAM_GAME_STATS_DATA);
            playerStats = savedInstanceState.getParcelable(ARG_PARAM_PLAYER_STATS_DATA);
        }

    }


    /**
     * Writes the same keys the arguments use, including playerStats from the latest finished load,
     * so a recreated fragment starts from that data.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_PARAM_KEY_CONTENT, mContent);
        outState.putString(ARG_PARAM_TEAM_ID_HOME, teamId_Home);
        outState.putString(ARG_PARAM_TEAM_ID_AWAY, teamId_Away);
        outState.putString(ARG_PARAM_TEAMNAME_HOME, teamNameHome);
        outState.putString(ARG_PARAM_TEAMNAME_AWAY, teamNameAway);
        outState.putString(ARG_PARAM_HOME_COLOR, homeColor);
        outState.putString(ARG_PARAM_AWAY_COLOR, awayColor);
        outState.putBoolean(ARG_PARAM_KEY_IS_SOCCER, isSoccer);
        outState.putBoolean(ARG_PARAM_KEY_IS_BASKETBALL, isBasketball);
        outState.putBoolean(ARG_PARAM_KEY_IS_FOOTBALL, isFootball);
        outState.putBoolean(ARG_PARAM_IS_CONNECTED, isConnected);
        outState.putParcelable(ARG_PARAM_GAME_STATS_DATA, gameStats);
        outState.putParcelable(ARG_PARAM_PLAYER_STATS_DATA, playerStats);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Fetch when no data is held or no grid is built yet. Otherwise the loaded content is
        // shown again after the current callback returns.
        if (playerStats == null || containerPlayerStats.getChildCount() == 0)
            onLoadInit();
        else {
            // The Handler is created here on the main thread, so the Runnable runs on the main
            // looper.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    emptyViewList.setVisibility(View.GONE);
                    scrollViewContent.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Implemented by a host activity that reacts to the down button. The fragment reaches it only
     * through the cast in the click listener.
     */
    public interface OnPlayerStatsDownPressed {
        void onPlayerStatsDownPressed();
    }


    /**
     * Formats the players URL with the home team id first and the away team id second, then starts
     * a new SyncLoadStats. A new task is needed on every call because an AsyncTask instance can
     * run only once. Both onResume and the retry button call this.
     */
    public void onLoadInit() {
        final String url_players = String.format("https://api.scoreboard.example/AppTeam/get_schedule_stats/1.1/%s/%s/players.json",
                teamId_Home, teamId_Away);

        Log.d("json que busca ", url_players);
        SyncLoadStats syncNextGames = new SyncLoadStats();
        syncNextGames.execute(url_players);
    }


    /**
     * Only the retry button is registered with this listener. Pressing it runs the load again, and
     * onPreExecute brings the progress bar back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_connect: {
                onLoadInit();
                break;
            }
        }
    }


    /**
     * Runs on a background thread and fills its own arforlistview and arrforGrid, which replace the
     * fragment's lists when it finishes.
     * Every grid cell is a two-item list of text and "true" for a header cell or "false" for a
     * stat cell. List entries are either a section header of label, "true" and colour, or a player
     * row of name and "false".
     */
    class SyncLoadStats extends AsyncTask<String, Void, Void> {

        /**
         * The result passed to the fragment in onPostExecute. It is null after a failed request,
         * an empty result or any exception.
         */
        Stats newPlayerStats;
        /**
         * Set only on ResourceAccessException. It makes onPostExecute show the retry button
         * instead of the no-results text.
         */
        boolean connectionFailed = false;
        /**
         * These task-local lists shadow the fragment's fields of the same name. The build writes
         * only to them, and onPostExecute swaps them in.
         */
        ArrayList<ArrayList> arforlistview = new ArrayList<>();
        ArrayList<ArrayList> arrforGrid = new ArrayList<>();

        /**
         * Hides the content and, inside the empty view, shows only the progress bar. Each view is
         * changed only if it has already been found.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (scrollViewContent != null)
                scrollViewContent.setVisibility(View.GONE);
            if (emptyViewList != null)
                emptyViewList.setVisibility(View.VISIBLE);
            if (btn_no_connect != null)
                btn_no_connect.setVisibility(View.GONE);
            if (txt_no_results != null)
                txt_no_results.setVisibility(View.GONE);
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Fetches the data with a RestTemplate that has a Gson converter added, then walks both
         * teams' players to build list and grid entries. If the response carries no stats,
         * newPlayerStats is null and the player reads below throw. The general catch handles that,
         * so it ends the same way as any other failure.
         */
        @Override
        protected Void doInBackground(String... params) {

            try {
                String url_player_stats = params[0];
                final RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                RestData res = restTemplate.getForObject(url_player_stats, RestData.class);
                if (res.getResult() != null && res.getResult().getStats() != null)
                    newPlayerStats = res.getResult().getStats();
                else {
                    newPlayerStats = null;
                }
                String currentLeyend = "Leyend";
                String oldLeyend;
                PlayerStats[] homeplayers;
                PlayerStats[] awayplayers;
                // For soccer the API's home and away players keep their places. Every other sport
                // swaps them, so homeplayers then holds the away side and its section headers use
                // the away name and colour.
                if (isSoccer) {
                    homeplayers = newPlayerStats.getHomePlayers();
                    awayplayers = newPlayerStats.getAwayPlayers();
                } else {
                    homeplayers = newPlayerStats.getAwayPlayers();
                    awayplayers = newPlayerStats.getHomePlayers();
                }
                ArrayList<String> artopname;

                // The widest row of either team sets the grid width before any row is padded, so
                // rows laid out before a wider section still line up with it.
                for (PlayerStats[] players : new PlayerStats[][]{homeplayers, awayplayers})
                    for (PlayerStats player : players)
                        if (player.getType() != null && player.getStats().length > gridcolumnum)
                            maxarlength = maxarheaderlength = gridcolumnum = player.getStats().length;

                // Flat text and flag pairs for the row being built. Dividing size() by 2 gives the
                // row's cell count.
                ArrayList<String> headerValues = new ArrayList<>();
                ArrayList<String> statValues = new ArrayList<>();

                // Players with no type are skipped. A change of type, compared ignoring case,
                // opens a new section: a list header plus a header row in the grid. After that the
                // player's name goes into the list and their stats go into the grid.
                for (int i3 = 0; i3 < homeplayers.length; i3++) {

                    final PlayerStats playerStats = homeplayers[i3];
                    // oldLeyend starts as "Leyend", so the first typed player always opens a
                    // section, unless its type matches that string ignoring case.
                    oldLeyend = currentLeyend;
                    currentLeyend = playerStats.getType();
                    if (currentLeyend != null) {
                        noLeyend = false;
                    } else {
                        noLeyend = true;
                        continue;
                    }

                    if (!currentLeyend.equalsIgnoreCase(oldLeyend)) {

                        headerValues.clear();

                        if (currentLeyend != null) {
                            ArrayList<String> artop = new ArrayList<>();
                            if (isSoccer) {
                                // The section label is the team name, two spaces, then the type.
                                // For example, team "Lions" and type "Guards" give "Lions
                                // Guards".
                                artop.add(teamNameHome + "  " + currentLeyend);
                                artop.add ("true");
                                artop.add(homeColor);
                            } else {
                                artop.add(teamNameAway + "  " + currentLeyend);
                                artop.add ("true");
                                artop.add(awayColor);
                            }
                            arforlistview.add(artop);

                        }
                        // Header cells come from the first player in the section: one cell per
                        // Game legend, each flagged "true".
                        for (Game game : homeplayers[i3].getStats()) {
                            ArrayList<String> artop = new ArrayList<>();
                            headerValues.add(game.getLegend());
                            headerValues.add("true");
                            artop.add(game.getLegend());
                            artop.add ("true");

                            arrforGrid.add(artop);
                        }
                        arrCurrentsizehead = headerValues.size()/2;
                        // The column count only grows and never drops below its starting value of
                        // 10. The widest row, found above, has already set it for every row.
                        if (maxarheaderlength < headerValues.size()/2){
                            maxarheaderlength = headerValues.size()/2;
                            gridcolumnum = headerValues.size()/2;
                        }
                        // Pads the header row with blank header cells up to the widest row. With 7
                        // legends and a width of 10, three blanks are added so the
                        // next row starts on a new grid line.
                        for(int i4 = arrCurrentsizehead; i4 < maxarheaderlength; i4++){
                            ArrayList<String> artop = new ArrayList<>();
                            headerValues.add("");
                            headerValues.add ("true");
                            artop.add("");
                            artop.add ("true");
                            arrforGrid.add(artop);
                        }
                    }

                    // Each typed player adds one list row and one grid stat row, and each section
                    // adds one list header and one grid header row. The two lists therefore hold
                    // the same number of rows.
                    artopname = new ArrayList<>();
                    artopname.add(homeplayers[i3].getName());
                    artopname.add ("false");
                    arforlistview.add(artopname);

                    statValues.clear();

                    for (Game game : homeplayers[i3].getStats()) {
                        ArrayList<String> arbody = new ArrayList<>();
                        statValues.add(game.getStat());
                        statValues.add ("false");
                        arbody.add(game.getStat());
                        arbody.add ("false");
                        arrforGrid.add(arbody);
                    }
                    // Pads the stat row with blank "false" cells up to maxarlength. For example, 8
                    // stats with a width of 12 add 4 blanks. A row wider than maxarlength raises
                    // it.
                    arrCurrentsize = statValues.size()/2;
                    if (maxarlength < statValues.size()/2)
                        maxarlength = statValues.size()/2;
                    for(int i4 = arrCurrentsize; i4 < maxarlength; i4++){
                        ArrayList<String> arbody = new ArrayList<>();
                        statValues.add("");
                        statValues.add ("false");
                        arbody.add("");
                        arbody.add ("false");
                        arrforGrid.add(arbody);
                    }
                }

                // the second team always starts with its own header
                currentLeyend = "Leyend";

                // Fresh row buffers for the second team. Each row still clears its buffer before
                // filling it.
                headerValues = new ArrayList<>();
                statValues = new ArrayList<>();

                // Builds the second team the same way as the first. Only the section label and
                // colour come from the other side.
                for (int i5 = 0; i5 < awayplayers.length; i5++) {

                    final PlayerStats playerStats = awayplayers[i5];
                    oldLeyend = currentLeyend;
                    currentLeyend = playerStats.getType();
                    if (currentLeyend != null) {
                        noLeyend = false;
                    } else {
                        noLeyend = true;
                        continue;
                    }

                    if (!currentLeyend.equalsIgnoreCase(oldLeyend)) {

                        headerValues.clear();

                        if (currentLeyend != null) {
                            ArrayList<String> artop = new ArrayList<>();
                            // For soccer this side holds the API's away players; for other sports
                            // it holds the home side, matching the earlier swap.
                            if (isSoccer) {
                                artop.add(teamNameAway + "  " + currentLeyend);
                                artop.add ("true");
                                artop.add(awayColor);
                            } else {
                                artop.add(teamNameHome + "  " + currentLeyend);
                                artop.add ("true");
                                artop.add(homeColor);
                            }
                            arforlistview.add(artop);
                        }
                        for (Game game : awayplayers[i5].getStats()) {

                            ArrayList<String> artop = new ArrayList<>();
                            artop.add(game.getLegend());
                            artop.add ("true");
                            headerValues.add(game.getLegend());
                            headerValues.add ("true");

                            arrforGrid.add(artop);
                        }
                        arrCurrentsizehead = headerValues.size()/2;
                        if (maxarheaderlength < headerValues.size()/2){
                            maxarheaderlength = headerValues.size()/2;
                            gridcolumnum = headerValues.size()/2;
                        }
                        for(int i4 = arrCurrentsizehead; i4 < maxarheaderlength; i4++){
                            ArrayList<String> artop = new ArrayList<>();
                            artop.add("");
                            artop.add ("true");
                            headerValues.add("");
                            headerValues.add ("true");
                            arrforGrid.add(artop);
                        }
                    }

                    artopname = new ArrayList<>();
                    artopname.add(awayplayers[i5].getName());
                    artopname.add ("false");
                    arforlistview.add(artopname);

                    statValues.clear();

                    for (Game game : awayplayers[i5].getStats()) {
                        ArrayList<String> arbody = new ArrayList<>();
                        statValues.add(game.getStat());
                        statValues.add ("false");
                        arbody.add(game.getStat());
                        arbody.add ("false");

                        arrforGrid.add(arbody);
                    }

                    arrCurrentsize = statValues.size()/2;
                    if (maxarlength < statValues.size()/2)
                        maxarlength = statValues.size()/2;
                    for(int i4 = arrCurrentsize; i4 < maxarlength; i4++){
                        ArrayList<String> arbody = new ArrayList<>();
                        statValues.add("");
                        statValues.add ("false");
                        arbody.add("");
                        arbody.add ("false");
                        arrforGrid.add(arbody);
                    }
                }
                Log.e( " grid colums " , Integer.toString(gridcolumnum));
                Log.e("AR FOR LISTVIEW ", arforlistview.toString());
                Log.e("AR FOR GRIDVIEW ", arrforGrid.toString());

            }catch (ResourceAccessException e) {
                connectionFailed = true;
                newPlayerStats = null;
            } catch (Exception e) {
                e.printStackTrace();
                newPlayerStats = null;
            }
            return null;
        }

        /**
         * Runs on the main thread. The task's result and lists are handed to the fragment before
         * the activity is checked, so the fragment keeps them even when it is detached. Then one
         * of three outcomes follows: the retry button and a toast on connection failure, the
         * no-results text when there is no data, or a freshly built grid.
         */
        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            playerStats = newPlayerStats;
            TabPlayerStatsParcel.this.arforlistview = arforlistview;
            TabPlayerStatsParcel.this.arrforGrid = arrforGrid;
            if (getActivity() == null)
                return;
            // If the last player examined had no type and no rows were built, the hosting
            // activity is closed with a slide-out animation. The code below still runs against
            // that activity.
            if (noLeyend && arforlistview.isEmpty()) {

                toast = Toast.makeText(getActivity(),
                        "STATS NOT AVAILABLE AT THE MOMENT",
                        Toast.LENGTH_LONG);
                toast.show();
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
            }
            // Any toast still held is cancelled first, so the connection message does not queue
            // behind an earlier one.
            if (connectionFailed) {
                if (progressBar != null && btn_no_connect != null) {
                    progressBar.setVisibility(View.GONE);
                    btn_no_connect.setVisibility(View.VISIBLE);
                }
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                toast = Toast.makeText(getActivity(), MSG_FAILED_CONNECTION, Toast.LENGTH_SHORT);
                toast.show();
            } else if (playerStats == null) {
                if (progressBar != null && txt_no_results != null) {
                    progressBar.setVisibility(View.GONE);
                    txt_no_results.setVisibility(View.VISIBLE);
                }
            } else if (containerPlayerStats != null) {
                // The layout is inflated unattached, with the container supplying layout params,
                // and is then added after the old grid is removed.
                RelativeLayout newGridPlayerStats = (RelativeLayout)
                        getActivity().getLayoutInflater().inflate(R.layout.stats_playerstats_grid, containerPlayerStats, false);
                // Each successful load inflates a grid view that replaces the one in the container.
                containerPlayerStats.removeAllViews();
                containerPlayerStats.addView(newGridPlayerStats);
                ExpandableHeightListView listview = (ExpandableHeightListView) newGridPlayerStats.findViewById(R.id.content_players_grid);
                ExpandableHeightGridView gridView = (ExpandableHeightGridView) newGridPlayerStats.findViewById(R.id.grid_players_stats);
                listview.setExpanded(true);
                listview.setDividerHeight(0);
                gridView.setExpanded(true);
                // The column count must match the padded row width, or rows would wrap onto the
                // wrong grid lines. gridcolumnum holds the widest row found during the build.
                gridView.setNumColumns(gridcolumnum);
                // Both adapters use the Context captured in onCreateView and the lists that were
                // just swapped in.
                ExpandableGridAdapter adaptergrid = new ExpandableGridAdapter(thiscontext, arrforGrid);
                gridView.setAdapter(adaptergrid);
                ExpandableListAdapter adapterlist = new ExpandableListAdapter(thiscontext, arforlistview);
                listview.setAdapter(adapterlist);
                // Reveals the content once the current message is handled, the same step onResume
                // takes when data is already loaded.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        emptyViewList.setVisibility(View.GONE);
                        scrollViewContent.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }



}
