/*
 * Android fragment that shows a head-to-head stats screen for two teams: per-category player
 * leaders and team game totals, each row colored by team. Values passed to newInstance travel in
 * the arguments bundle and are read back in onActivityCreated, with saved state taking precedence
 * on recreation. onResume either renders the Stats already held or starts SyncLoadStats, which
 * fetches JSON, switches the empty-state views between progress, retry and no-results, stores the
 * result in gameStats and then renders it through createStats. Soccer puts the home team on the
 * left; every other sport puts the away team on the left.
 */
package com.caltavo.sportsmanias.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.Leader;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.Stats;
import com.caltavo.sportsmanias.Models.TeamStat;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class TabGameStatsParcel extends Fragment implements View.OnClickListener {
    private static final float WEIGHT_BARS_PARENT = 2;
    private static final float WEIGHT_TOTALBARS_PARENT = 5;
    /**
     * Toast text shown by SyncLoadStats when the request fails with a ResourceAccessException.
     */
    private static final String MSG_FAILED_CONNECTION = "No internet connection, please try again.";
    private static String ARG_PARAM_IS_CONNECTED = "INTERNET_CONNECTION_ENABLED";

    /**
     * These keys are shared by the arguments bundle and the saved-state bundle, so changing one
     * key changes both what newInstance writes and what is read back.
     */
    private static final String ARG_PARAM_TEAM_ID_HOME = "teamId_Home";
    private static final String ARG_PARAM_TEAM_ID_AWAY = "teamId_Away";
    private static final String ARG_PARAM_TEAMNAME_HOME = "teamName_Home";
    private static final String ARG_PARAM_TEAMNAME_AWAY = "teamName_Away";
    private static final String ARG_PARAM_HOME_COLOR = "teamHomeColor";
    private static final String ARG_PARAM_AWAY_COLOR = "teamAwayColor";
    private static final String ARG_PARAM_GAME_STATS_DATA = "game_stats_data";
    private static final String ARG_PARAM_PLAYER_STATS_DATA = "player_stats_data";
    private static final String ARG_PARAM_KEY_CONTENT = "TabFragmentGameStats:Content";
    private static final String ARG_PARAM_KEY_IS_SOCCER = "is_soccer_team";
    private static final String ARG_PARAM_KEY_IS_BASKETBALL = "is_baseball_team";
    private static final String ARG_PARAM_KEY_IS_FOOTBALL = "is_football_team";


    /**
     * Set directly by newInstance and then overwritten in onActivityCreated from the arguments, or
     * from saved state when present.
     */
    private String mContent = "???";
    private String teamId_Home, teamId_Away;
    private String teamNameHome, teamNameAway;
    private String homeColor, awayColor;
    /**
     * A null gameStats means nothing is loaded yet; onResume starts a fetch in that case.
     */
    private Stats gameStats, playerStats;
    private boolean isSoccer, isBasketball, isFootball,isConnected;

    /**
     * View fields are assigned in onCreateView and read by SyncLoadStats callbacks and the posted
     * render runnables.
     */
    private View scrollViewContent, containerGameStats;
    View emptyViewList;
    ProgressBar progressBar;
    Button btn_no_connect;
    TextView txt_no_results;
    /**
     * Holds the last failure toast so a new failure can cancel it before showing another.
     */
    Toast toast;

    /**
     * Packs every value into the arguments so the fragment can be rebuilt by the system; both
     * Stats objects are stored as Parcelables.
     */
    public static TabGameStatsParcel newInstance(String content, String teamId_Home, String teamId_Away,
                                                 String teamNameHome, String teamNameAway, String homeColor, String awayColor, Stats gameStats,
                                                 Stats playerStats, boolean isSoccer, boolean isBasketball,boolean isFootball,boolean isConnected) {
        TabGameStatsParcel fragment = new TabGameStatsParcel();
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


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initials colors and all child views are set here, but the stats rows themselves are
        // added later by createStats.
        View rootView = inflater.inflate(R.layout.fragment_game_stats, container, false);

        TextViewWithFont down_icon = (TextViewWithFont) rootView.findViewById(R.id.bt_down_for_h2h);
        down_icon.setOnClickListener(this);
        // This anonymous listener replaces the one set on the line above, so taps on the down icon
        // go to the host activity.
        down_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A host activity that does not implement OnGameStatsDownPressed makes the cast fail,
                // and the tap is then ignored.
                try {
                    ((OnGameStatsDownPressed) getActivity()).onGameStatsDownPressed();
                } catch (ClassCastException e) {
                    //Do nothing, don't want to crash.
                }
            }
        });

        TextView txtHomeTeamInitials = (TextView) rootView.findViewById(R.id.hometeam_inicials);
        // Fields are filled in onActivityCreated, which runs after onCreateView, so the colors are
        // set here only when a view is rebuilt on an instance that already read them.
        // Color.parseColor throws on a malformed string.
        if (homeColor != null) {
            txtHomeTeamInitials.setTextColor(Color.parseColor(homeColor));
        }
        TextView txtAwayTeamInitials = (TextView) rootView.findViewById(R.id.awayteam_inicials);
        if (awayColor != null) {
            txtAwayTeamInitials.setTextColor(Color.parseColor(awayColor));
        }

        scrollViewContent = rootView.findViewById(R.id.scrollView1);
        // Software layer type turns off hardware acceleration for this scroll view only.
        scrollViewContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        containerGameStats = rootView.findViewById(R.id.container_gamestats);
        emptyViewList = rootView.findViewById(R.id.list_empty);
        progressBar = (ProgressBar) emptyViewList.findViewById(R.id.progressbar);
        txt_no_results = (TextView) emptyViewList.findViewById(R.id.no_results);
        btn_no_connect = (Button) emptyViewList.findViewById(R.id.no_connect);
        btn_no_connect.setOnClickListener(this);

        // All three empty-state children start hidden; SyncLoadStats.onPreExecute shows the
        // progress bar when a load begins.
        progressBar.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onStart()
    {
        // onActivityCreated has run by now, so the names come from arguments or saved state; both
        // must be non-null or toLowerCase throws.
        super.onStart();

        //Send the screen view to Analytics
        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens
                .getScreenNameH2hGameStats(teamNameAway.toLowerCase().replace(" ","-"), teamNameHome.toLowerCase().replace(" ","-")));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read first so the fragment works on first creation; saved state below then
        // overrides them.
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
            // The current field value is the default, so a missing key leaves isConnected
            // unchanged.
            isConnected = getArguments().getBoolean(ARG_PARAM_IS_CONNECTED,isConnected);
            gameStats = getArguments().getParcelable(ARG_PARAM_GAME_STATS_DATA);
            playerStats = getArguments().getParcelable(ARG_PARAM_PLAYER_STATS_DATA);
        }

        // Saved state wins over arguments because both blocks assign the same fields, and this one
        // runs second.
        if (savedInstanceState != null) {
            mContent = savedInstanceState.getString(ARG_PARAM_KEY_CONTENT);
            teamId_Home = savedInstanceState.getString(ARG_PARAM_TEAM_ID_HOME);
            teamId_Away = savedInstanceState.getString(ARG_PARAM_TEAM_ID_AWAY);
            teamNameHome = savedInstanceState.getString(ARG_PARAM_TEAMNAME_HOME);
            teamNameAway = savedInstanceState.getString(ARG_PARAM_TEAMNAME_AWAY);
            homeColor = savedInstanceState.getString(ARG_PARAM_HOME_COLOR);
            awayColor = savedInstanceState.getString(ARG_PARAM_AWAY_COLOR);
            isSoccer = savedInstanceState.getBoolean(ARG_PARAM_KEY_IS_SOCCER);
            isConnected = savedInstanceState.getBoolean(ARG_PARAM_IS_CONNECTED,isConnected);
            gameStats = savedInstanceState.getParcelable(ARG_PARAM_GAME_STATS_DATA);
            playerStats = savedInstanceState.getParcelable(ARG_PARAM_PLAYER_STATS_DATA);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys used by newInstance so onActivityCreated can restore with identical
        // lookups.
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
        outState.putBoolean(ARG_PARAM_IS_CONNECTED,isConnected);
        outState.putParcelable(ARG_PARAM_GAME_STATS_DATA, gameStats);
        outState.putParcelable(ARG_PARAM_PLAYER_STATS_DATA, playerStats);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume with no stats starts a new fetch, so a failed load is retried when the user
        // returns to the screen.
        if (gameStats == null) {
            onLoadInit();
        } else {
            // The render is posted to the main looper so it runs after the current lifecycle pass;
            // createStats looks views up through the activity and needs them attached.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    createStats(gameStats);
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

    public void onLoadInit() {
        // Home id fills the first placeholder and away id the second, e.g. ids "12" and "34" give
        // .../12/34/match.json.
        String url_match = "https://www.stats.example/AppTeam/get_schedule_stats/1.1/%s/%s/match.json";
        String url_match_file = String.format(url_match, teamId_Home, teamId_Away);
        Log.d("lo qe carga game stats", url_match_file);
        // Every call creates and starts a separate task; nothing here stops an earlier task still
        // in flight.
        new SyncLoadStats().execute(url_match_file);
    }

                @Override
                public void onClick(View v) {
                    // Only the retry button in the empty view is handled; its tap reloads the
                    // stats.
                    switch (v.getId()){
                        case  R.id.no_connect:
                            onLoadInit();
                            break;
                        default:
                            break;
                    }
                }

    /**
     * Stops silently when detached, since every view lookup and inflater below goes through
     * getActivity().
     */
    public void createStats(Stats gameStats) {
        if (getActivity() == null) {
            return;
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float screenWidth = size.x;
        float screenWithPercent = screenWidth;
        float percentWeight = 40.0f;
        int percentInt = (int) ((screenWithPercent * percentWeight) / 100.0f);
        if (gameStats != null) {

            // Looked up in the activity rather than the fragment root, so the id must resolve
            // there; clearing first makes a repeated render replace the rows instead of appending.
            LinearLayout leaders_stats = (LinearLayout) getActivity().findViewById(R.id.leaders_stats);
            leaders_stats.removeAllViews();

            TeamStat teamLeftStat;
            TeamStat teamRightStat;
            // Soccer shows home on the left and away on the right; other sports reverse this, and
            // the name labels below follow the same switch.
            if (!isSoccer) {
                teamLeftStat = gameStats.getAway();
                teamRightStat = gameStats.getHome();
            } else {
                teamLeftStat = gameStats.getHome();
                teamRightStat = gameStats.getAway();
            }
            Leader[] teamLeaderLeft = teamLeftStat.getLeaders();
            Leader[] teamLeaderRight = teamRightStat.getLeaders();
            // Row order and row count follow the left team's leaders; each right leader is matched
            // by legend.
            List<String> listLeyends = getLeyendsStats(teamLeaderLeft);


            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            for (String leyend : listLeyends) {
                try {
                    View convertView = mInflater.inflate(R.layout.list_item_leader_stats, null);


                    TextView txtLeftPlayername = (TextView) convertView.findViewById(R.id.txtLeftPlayername);

                    TextView txtBarLeftPlayerCurrent = (TextView) convertView.findViewById(R.id.txtBarLeftPlayerCurrent);


                    TextView labelCurrentLeft = (TextView) convertView.findViewById(R.id.labelCurrentLeft);

                    TextView labelCenter = (TextView) convertView.findViewById(R.id.labelCenter);

                    TextView txtRightPlayername = (TextView) convertView.findViewById(R.id.txtRightPlayername);

                    TextView txtBarRightPlayerCurrent = (TextView) convertView.findViewById(R.id.txtBarRightPlayerCurrent);

                    TextView labelCurrentRight = (TextView) convertView.findViewById(R.id.labelCurrentRight);


                    // getLeaderByLeyend returns null when the other side has no matching legend;
                    // the resulting NullPointerException is caught below and only that row is
                    // skipped.
                    Leader leaderLeft = getLeaderByLeyend(leyend, teamLeaderLeft);
                    Leader leaderRight = getLeaderByLeyend(leyend, teamLeaderRight);
                    String leader_leyend_away = leaderLeft.getLegend();
                    String leader_playername_away = leaderLeft.getPlayername();
                    String leader_current_away = leaderLeft.getCurrent();
                    String leader_season_away = leaderLeft.getSeason();

                    String leader_playername_home = leaderRight.getPlayername();
                    String leader_current_home = leaderRight.getCurrent();


                    // Current values are slash-separated and only the first part is shown, e.g.
                    // "25/10" displays "25".
                    String[] dataCurrentLeft = leader_current_away.split("/");
                    String[] dataSeasonLeft = leader_season_away.split("/");

                    txtLeftPlayername.setText(leader_playername_away);

                    // Stats colors are stored without the hash, so "FF0000" becomes "#FF0000"; a
                    // malformed color throws and drops this row.
                    labelCurrentLeft.setTextColor(Color.parseColor("#" + teamLeftStat.getColor()));
                    if (isSoccer) {
                        labelCurrentLeft.setText(teamNameHome);
                    } else {
                        labelCurrentLeft.setText(teamNameAway);
                    }
                    txtBarLeftPlayerCurrent.setTextColor(Color.parseColor("#" + teamLeftStat.getColor()));
                    txtBarLeftPlayerCurrent.setText(dataCurrentLeft[0]);

                    labelCenter.setText(leader_leyend_away);

                    String[] dataCurrentRight = leader_current_home.split("/");

                    txtRightPlayername.setText(leader_playername_home);


                    txtBarRightPlayerCurrent.setTextColor(Color.parseColor("#" + teamRightStat.getColor()));
                    txtBarRightPlayerCurrent.setText(dataCurrentRight[0]);


                    labelCurrentRight.setTextColor(Color.parseColor("#" + teamRightStat.getColor()));
                    if (isSoccer) {
                        labelCurrentRight.setText(teamNameAway);
                    } else {
                        labelCurrentRight.setText(teamNameHome);
                    }

                    leaders_stats.addView(convertView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The header initials are overwritten with full team names and the stats colors,
            // replacing what onCreateView set.
            TextViewWithFont home_team = (TextViewWithFont) getActivity().findViewById(R.id.hometeam_inicials);
            home_team.setTextColor(Color.parseColor("#" + teamLeftStat.getColor()));
            if (isSoccer) {
                home_team.setText(teamNameHome);
            } else {
                home_team.setText(teamNameAway);
            }

            TextViewWithFont away_team = (TextViewWithFont) getActivity().findViewById(R.id.awayteam_inicials);
            away_team.setTextColor(Color.parseColor("#" + teamRightStat.getColor()));
            if (isSoccer) {
                away_team.setText(teamNameAway);
            } else {
                away_team.setText(teamNameHome);
            }


            LinearLayout game_stats = (LinearLayout) getActivity().findViewById(R.id.game_stats);
            game_stats.removeAllViews();
            // The count comes from the away team's game array while both sides are indexed with i,
            // so the two arrays must be the same length; there is no try here, so a shorter array
            // throws out of createStats.
            for (int i = 0; i < gameStats.getAway().getGame().length; i++) {
                View convertView = mInflater.inflate(R.layout.list_item_game_stats, null);
                TextView gameStatLeft = (TextView) convertView.findViewById(R.id.game_stat_left);
                TextView gameStatRight = (TextView) convertView.findViewById(R.id.game_stat_right);
                TextView gameStatLeyend = (TextView) convertView.findViewById(R.id.game_stat_legend);

                gameStatLeft.setText(teamLeftStat.getGame()[i].getStat());
                gameStatLeft.setTextColor(Color.parseColor("#" + teamLeftStat.getColor()));

                gameStatRight.setText(teamRightStat.getGame()[i].getStat());
                gameStatRight.setTextColor(Color.parseColor("#" + teamRightStat.getColor()));

                // The row label is taken from the left team's entry at the same index.
                gameStatLeyend.setText(teamLeftStat.getGame()[i].getLegend());
                game_stats.addView(convertView);
            }


        }
    }


    /**
     * Keeps array order and duplicates; the left team's array decides which leader rows are built.
     */
    public List<String> getLeyendsStats(Leader[] t) {
        List<String> listLeyends = new ArrayList<>();
        for (Leader aT : t) {
            listLeyends.add(aT.getLegend());
        }
        return listLeyends;
    }


    /**
     * Case-insensitive match that returns the first leader with the legend, or null when none
     * matches.
     */
    public Leader getLeaderByLeyend(String leyend, Leader[] t) {
        Leader leader = null;
        for (Leader aT : t) {
            if (aT.getLegend().equalsIgnoreCase(leyend)) {
                leader = aT;
                break;
            }
        }
        return leader;
    }

    /**
     * Scales by density relative to 160 dpi, e.g. 10 dp at 480 dpi gives 10 * 3 = 30 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * The host activity implements this to be told when the down icon is tapped.
     */
    public interface OnGameStatsDownPressed {
        public void onGameStatsDownPressed();
    }


    /**
     * Results are kept in fields because doInBackground runs off the UI thread and onPostExecute
     * reads them on the UI thread.
     */
    class SyncLoadStats extends AsyncTask<String, Void, Void> {
        Stats newGameStats, newPlayerStats;
        boolean connectionFailed = false;

        public SyncLoadStats() {
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                String url_game_stats = params[0];
                // A new RestTemplate with a Gson converter is built for each request to map the
                // JSON into RestData.
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters()
                        .add(new GsonHttpMessageConverter());
                RestData res1 = restTemplate.getForObject(url_game_stats, RestData.class);

                // A response without a result or stats leaves newGameStats null, which
                // onPostExecute shows as no results.
                if (res1.getResult() != null && res1.getResult().getStats() != null) {
                    newGameStats = res1.getResult().getStats();
                } else {
                    newGameStats = null;
                }
            }catch(ResourceAccessException e) {
                connectionFailed = true;
                newGameStats = null;
            }catch (Exception e) {
                e.printStackTrace();
                newGameStats = null;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each view is null-checked before its visibility changes; the content is hidden and
            // only the progress bar is shown while loading.
            if (scrollViewContent != null) {
                scrollViewContent.setVisibility(View.GONE);
            }
            if (emptyViewList != null) {
                emptyViewList.setVisibility(View.VISIBLE);
            }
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

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            // Assigned even when null, so a failed load clears older stats and the next onResume
            // fetches again.
            gameStats = newGameStats;

            // Connection failure shows the retry button and a toast; an empty result shows the
            // no-results text; otherwise the stats are rendered.
            if (connectionFailed) {
                if (progressBar != null && btn_no_connect != null) {
                    progressBar.setVisibility(View.GONE);
                    btn_no_connect.setVisibility(View.VISIBLE);
                }
                // Cancelling the previous toast stops repeated failures from queuing several
                // messages.
                if(toast != null) {
                    toast.cancel();
                    toast = null;
                }
                if (getActivity() != null) {
                    toast = Toast.makeText(getActivity(), MSG_FAILED_CONNECTION, Toast.LENGTH_SHORT);
                    toast.show();
                }

            } else if (gameStats == null) {
                if (progressBar != null && txt_no_results != null) {
                    progressBar.setVisibility(View.GONE);
                    txt_no_results.setVisibility(View.VISIBLE);
                }
            } else {
                // Same posted render as in onResume: build the rows, then swap the empty view for
                // the content.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        createStats(gameStats);
                        emptyViewList.setVisibility(View.GONE);
                        scrollViewContent.setVisibility(View.VISIBLE);
                    }
                });
            }

        }
    }

}
