/*
 * Shows a head-to-head screen for two teams named in the launching intent: a three-tab pager with
 * a combined feed and one feed tab per team, a toolbar with the live score, and a bottom bar whose
 * buttons slide a game stats, player stats or preview/recap panel up over the pager. onCreate
 * reads the intent, checks that both teams exist, publishes ids, names, colors and completion into
 * AppGlobalSettings and builds the views. onResume starts SyncH2HInfoTabs, which fetches both
 * teams' tweet feeds and adds the three tabs once, and posts the score runnable. That runnable
 * starts SyncH2HScores every minute; each successful load writes the score fields, time and end,
 * replaces mData, redraws the toolbar and reveals the bottom buttons the data allows. Go_to and
 * the three fragment down-pressed callbacks share the panel flags and the container's visibility,
 * and Go_to(3) reads mData, which is only set after a score load succeeds.
 */
package com.caltavo.sportsmanias;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.Feed;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.adapters.fragments.HeadToHeadTabFragmentAdapter;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.enums.EnumMainTabs;
import com.caltavo.sportsmanias.fragments.CardFragmentArticle;
import com.caltavo.sportsmanias.fragments.CardFragmentFeed;
import com.caltavo.sportsmanias.fragments.TabGameStatsParcel;
import com.caltavo.sportsmanias.fragments.TabPlayerStatsParcel;
import com.caltavo.sportsmanias.fragments.TabRecapParcel;
import com.caltavo.sportsmanias.interfaces.OnListenerScrollTabs;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.twitter_api.SMTwitterApiClient;
import com.caltavo.sportsmanias.util.TabPageIndicatorMain;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.Arrays;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The three OnXDownPressed interfaces let the panel fragments ask this activity to collapse the
 * panel, and OnListenerScrollTabs lets scrolling content hide or show the tab strip and the bottom
 * bar.
 */
public class HeadToHeadActivity extends AppCompatActivity implements TabPlayerStatsParcel.OnPlayerStatsDownPressed, TabGameStatsParcel.OnGameStatsDownPressed,
        TabRecapParcel.OnRecapDownPressed, OnListenerScrollTabs {

    /**
     * Team ids from the intent. They fill every request URL, the logo URIs and the arguments of
     * each panel fragment.
     */
    private String homeId, awayId;
    /**
     * The short names label the tabs and the toolbar; the complete names come from DBTeam and only
     * feed the analytics screen names.
     */
    private String homeTeamname, awayTeamname, homeTeamnameComplete, awayTeamnameComplete;
    private String userId;
    /**
     * completed stays a string and is turned into a boolean with Boolean.parseBoolean wherever it
     * is used, so null or any text other than "true" (in any letter case) counts as false.
     */
    private String homeColor, awayColor, completed;
    /**
     * Start as the intent values, or "" when absent, and are overwritten by each successful score
     * load; the toolbar and the recap/preview fragment read whatever value is current.
     */
    private String hometeam_score, hometeam_win, hometeam_lost;
    private String awayteam_score, awayteam_win, awayteam_lost;
    /**
     * Sport flags from the intent, handed to the stats fragments.
     */
    private boolean isSoccerTeam, isBasketball, isFootball, isBaseball;
    /**
     * Each isAddTab flag makes a one-time UI step happen at most once for the life of this
     * activity, even though the feed task reruns on every onResume and the score task every
     * minute.
     */
    private boolean isAddTabPreview = false;
    private boolean isAddTabRecap = false;
    private boolean isAddTabStats = false;
    private boolean isAddTabFeed = false;
    /**
     * The tab strip animation currently running, if any, so onShowHideTabs can cancel it before
     * starting the next one.
     */
    private Animation animTabs;
    private LayoutInflater inflater;
    /**
     * Written by SyncH2HInfoTabs on its background thread and read in its onPostExecute; each run
     * assigns a new list instead of filling the old one.
     */
    private ArrayList<Feed> datafeed_home;
    private ArrayList<Feed> datafeed_away;
    ProgressBar progressBar;
    Button btn_no_connect;
    TextView txt_no_results;
    View emptyViewList;
    /**
     * Declared here, but onCreate's not-available path uses a local Toast of the same name.
     */
    Toast toast;
    /**
     * The panel host that Go_to fills with a fragment and slides up or down; its tag is set to 0
     * on every path that closes it.
     */
    View container_stats;
    View bottom_toolbar;
    /**
     * Toggle state for the three bottom buttons. Go_to sets at most one of them true, and every
     * close path resets all three, so a second press on the same button closes the panel.
     */
    boolean game_stats_flag_press = false;
    boolean player_stats_flag_press = false;
    boolean preview_recap_flag_press = false;
    private ViewPager mPager;
    private HeadToHeadTabFragmentAdapter mAdapter;
    private TabPageIndicatorMain mIndicator;

    TextViewWithFont bt_viewscores;
    TextViewWithFont bt_stats;
    TextViewWithFont bt_players;
    TextViewWithFont bt_preview_recap;


    //Para el score en vivo
    private com.caltavo.sportsmanias.Models.Result mData;
    /**
     * time and end are written by SyncH2HScores from the match clock and period and read by
     * action_bar_init to choose what the toolbar shows.
     */
    public String date;
    public String time;
    public String end;

    /**
     * Created during construction, which happens on the main thread, so the runnables it runs can
     * touch views.
     */
    Handler handler = new Handler();
    /**
     * Self-rescheduling poll: each run starts one score request and queues itself again 60000 ms
     * (one minute) later, until onStop removes it.
     */
    Runnable updateScores = new Runnable() {
        @Override
        public void run() {
            //SCORES, se actualizan cada minuto
            String url = String.format("https://api.scoresapp.example/AppTeam/get_schedule_stats/1.1/%s/%s/scores.json", homeId, awayId);
            // A fresh AsyncTask is needed each time because an AsyncTask instance can be executed
            // only once.
            new SyncH2HScores().execute(url);
            handler.postDelayed(this, 60000);

        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the team check below fails, the activity finishes before setContentView, so no
        // field that holds a view is ever assigned on that path.
        super.onCreate(savedInstanceState);

        // The portrait_only flag is a resource, so its value can differ per device configuration.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // userId stays null when the application has no user id, and the feed URLs in onResume are
        // then built with that null.
        if (SportsmaniasApplication.getInstance().getUser_2().getUserId() != null) {
            userId = SportsmaniasApplication.getInstance().getUser_2().getUserId();
        }

        homeId = getIntent().getExtras().getString("homeId");
        awayId = getIntent().getExtras().getString("awayId");

        homeColor = getIntent().getExtras().getString("homeColor");
        awayColor = getIntent().getExtras().getString("awayColor");
        completed = getIntent().getExtras().getString("completed");

        // The two-argument getString falls back to "" when the key is absent, so the toolbar shows
        // an empty score rather than null.
        hometeam_score = getIntent().getExtras().getString("homescore", "");
        hometeam_win = getIntent().getExtras().getString("homewin", "");
        hometeam_lost = getIntent().getExtras().getString("homelost", "");

        awayteam_score = getIntent().getExtras().getString("awayscore", "");
        awayteam_win = getIntent().getExtras().getString("awaywim", "");
        awayteam_lost = getIntent().getExtras().getString("awaylost", "");

        isSoccerTeam = getIntent().getExtras().getBoolean("isSoccerTeam");
        isBasketball = getIntent().getExtras().getBoolean("isBasketballTeam");
        isFootball = getIntent().getExtras().getBoolean("isFootballTeam");
        isBaseball = getIntent().getExtras().getBoolean("isBaseballTeam");

        // Both teams must be known to the application; their DBTeam records supply the default
        // aliases and the complete names used below.
        DBTeam homeTeam = SportsmaniasApplication.getInstance().getTeamById(homeId);
        DBTeam awayTeam = SportsmaniasApplication.getInstance().getTeamById(awayId);

        // Without both teams the screen cannot be built. The early return matters because the code
        // after it dereferences homeTeam and awayTeam.
        if (homeTeam == null || awayTeam == null) {
            Context context = getApplicationContext();
            CharSequence text = "Head to Head not available";
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();

            this.finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_right_to_left);
            return;
        }

        // A name passed in the intent takes precedence; the team alias is only the default.
        homeTeamname = getIntent().getExtras().getString("homeTeamName", homeTeam.getStrAlias());
        awayTeamname = getIntent().getExtras().getString("awayTeamName", awayTeam.getStrAlias());
        homeTeamnameComplete = homeTeam.getStrName();
        awayTeamnameComplete = awayTeam.getStrName();

        // The intent carries a color without a leading hash: "1A2B3C" becomes "#1A2B3C", and a
        // missing color becomes "#FFFFFF".
        if (homeColor == null) {
            homeColor = "#FFFFFF";
        } else {
            homeColor = "#" + homeColor;
        }

        if (awayColor == null) {
            awayColor = "#FFFFFF";
        } else {
            awayColor = "#" + awayColor;
        }


        // Publishes the match into the AppGlobalSettings singleton; SyncH2HScores reads
        // getCompleted back from it to choose between recap and preview.
        AppGlobalSettings.getInstance().setHomeId(homeId);
        AppGlobalSettings.getInstance().setAwayId(awayId);
        AppGlobalSettings.getInstance().setHomeTeamname(homeTeamname);
        AppGlobalSettings.getInstance().setAwayTeamname(awayTeamname);
        AppGlobalSettings.getInstance().setHomeColor(homeColor);
        AppGlobalSettings.getInstance().setAwayColor(awayColor);
        AppGlobalSettings.getInstance().setCompleted(Boolean.parseBoolean(completed));

        setContentView(R.layout.activity_head_to_head);
        // Called here with time and end still null, so the score views and date start hidden; each
        // successful score load calls it again.
        action_bar_init();

        mAdapter = new HeadToHeadTabFragmentAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.hh_pager);
        // With a limit of 3 and three tabs, every feed fragment stays alive while the user swipes
        // between them.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mAdapter);

// Bind the tabs to the ViewPager
        mIndicator = (TabPageIndicatorMain) findViewById(R.id.hh_indicator);
        mIndicator.setLoadIconsAsync(true);
        // The icon list follows the tab order added in SyncH2HInfoTabs: index 0 (VIEW ALL) has no
        // URI, index 1 is the away logo, index 2 the home logo.
        ArrayList<String> urisAsyncImages = new ArrayList<>();
        urisAsyncImages.add(null);
        urisAsyncImages.add(String.format("http://static.scoresapp.example/img/teams/%s_logo_m.png", awayId));
        urisAsyncImages.add(String.format("http://static.scoresapp.example/img/teams/%s_logo_m.png", homeId));
        mIndicator.setResourcesUriImagesLoadAsync(urisAsyncImages);

        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-showing the indicator undoes any hide done by onShowHideTabs, so the tabs are
                // always visible after a page change.
                mIndicator.setVisibility(View.VISIBLE);

                if (position == 0) {
                    SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameH2hViewAllFeed(awayTeamnameComplete
                            .toLowerCase().
                                    replace(" ", "-"), homeTeamnameComplete.toLowerCase().replace(" ", "-")));
                } else if (position == 1) {
                    SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameH2HFeed(awayTeamnameComplete
                            .toLowerCase().
                                    replace(" ", "-")));
                } else if (position == 2) {
                    SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameH2HFeed(homeTeamnameComplete
                            .toLowerCase().
                                    replace(" ",
                                            "-")));
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }


        });

        emptyViewList = findViewById(R.id.list_empty);
        progressBar = (ProgressBar) emptyViewList.findViewById(R.id.progressbar);
        txt_no_results = (TextView) emptyViewList.findViewById(R.id.no_results);
        btn_no_connect = (Button) emptyViewList.findViewById(R.id.no_connect);
        // The retry button calls onResume directly, which reruns the feed task and posts the score
        // runnable again without a lifecycle change.
        btn_no_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onResume();
            }
        });
        // The placeholder's children start hidden; SyncH2HInfoTabs decides which one to show.
        progressBar.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);

        // The view id is spelled "botton_toolbar" in the layout, and this field is what
        // onShowHideScoreBarView animates.
        bottom_toolbar = this.findViewById(R.id.botton_toolbar);

        //Llamada al runnable para el update
        handler.postDelayed(updateScores, 0);

        // Initial screen view, logged with both complete names before any page change happens.
        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameH2HFeed(awayTeamnameComplete.toLowerCase().
                replace(" ",
                        "-"), homeTeamnameComplete.toLowerCase().replace(" ", "-")));

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (handler == null) {
            handler = new Handler();
        }
        // Delay 0 starts a score load as soon as the main thread is free instead of waiting a
        // minute after returning to the screen.
        handler.postDelayed(updateScores, 0);
        // Safe to repeat on every resume: each button is looked up and given its listener only
        // while its field is still null.
        init_toolbar_bottom();
        // String.format takes only as many arguments as there are placeholders, so with userId "7"
        // and homeId "12" the path ends "7/12/tweets/4.json" and the trailing 1 (or 2 for the away
        // URL) is ignored.
        String url2 = String.format("https://api.scoresapp.example/AppUser/tweets_feed_load_team/1.5/%s/%s/tweets/%s.json",
                userId, homeId, 4, 1);
        String url3 = String.format("https://api.scoresapp.example/AppUser/tweets_feed_load_team/1.5/%s/%s/tweets/%s.json", userId,
                awayId, 4, 2);

        // The home URL is passed first and the away URL second; doInBackground relies on that
        // order.
        new SyncH2HInfoTabs().execute(url2, url3);

    }

    @Override
    protected void onStop() {
        //Remover el callback cuando se detiene para que se detenga la actualizacion de datos
        handler.removeCallbacks(updateScores);
        // removeCallbacks drops every pending post of updateScores on this handler, so the polling
        // stops even if it was posted more than once, and onResume posts it again on return.
        super.onStop();
    }

    /**
     * Initialize buttons from Bottom Toolbar
     */
    public void init_toolbar_bottom() {

        // The lookups stay lazy because this method runs on every onResume; binding once keeps a
        // single listener per button.
        if (container_stats == null) {
            container_stats = findViewById(R.id.container);
        }

        if (bt_viewscores == null) {
            bt_viewscores = (TextViewWithFont) findViewById(R.id.btn_View_Scores);
            bt_viewscores.setOnClickListener(new View.OnClickListener() {
                // Collapses any open panel state, resets all three buttons to the unselected look
                // and then opens the scores screen on top of this activity without finishing it.
                public void onClick(View v) {
                    game_stats_flag_press = false;
                    player_stats_flag_press = false;
                    preview_recap_flag_press = false;

                    bt_stats.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
                    bt_players.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
                    bt_preview_recap.setBackgroundColor(getResources().getColor(R.color.light_gray_background));

                    bt_stats.setTextColor(getResources().getColor(R.color.letter));
                    bt_players.setTextColor(getResources().getColor(R.color.letter));
                    bt_preview_recap.setTextColor(getResources().getColor(R.color.letter));

                    container_stats.setVisibility(View.INVISIBLE);
                    // Tag 0 is written whenever the panel is closed; opening the panel never
                    // writes the tag.
                    container_stats.setTag(Integer.valueOf(0));
                    Intent intent = new Intent(HeadToHeadActivity.this, ScoresScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                }
            });
        }

        if (bt_stats == null) {
            bt_stats = (TextViewWithFont) findViewById(R.id.btn_stats);
            bt_stats.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Go_to(1);
                }
            });
        }

        if (bt_players == null) {
            bt_players = (TextViewWithFont) findViewById(R.id.btn_players);
            bt_players.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Go_to(2);
                }
            });
        }

        if (bt_preview_recap == null) {
            bt_preview_recap = (TextViewWithFont) findViewById(R.id.btn_view);
            bt_preview_recap.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Go_to(3);
                }
            });
        }

    }

    /**
     * Toggles the bottom panel: id 1 is game stats, 2 is player stats, 3 is preview/recap. If that
     * button's flag is set, the panel slides down and the flags clear; otherwise the flag is set
     * exclusively, that button is styled selected and the others unselected, a new fragment
     * replaces the container's content and the panel slides up. Any other id does nothing.
     */
    public void Go_to(int id) {

        // The transaction is only committed on the opening paths that create a fragment; on close
        // paths it is left uncommitted.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Animation slide = null;

        if (id == 1) {
            // Pressing the same button while its panel is open closes it. Pressing another button
            // while a panel is open skips this branch and swaps the fragment in place, because its
            // own flag is false.
            if (game_stats_flag_press) {
                slide = AnimationUtils.loadAnimation(this, R.anim.slide_down);

                game_stats_flag_press = false;
                player_stats_flag_press = false;
                preview_recap_flag_press = false;

                bt_stats.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
                bt_stats.setTextColor(getResources().getColor(R.color.letter));

                container_stats.startAnimation(slide);
                container_stats.setVisibility(View.INVISIBLE);
                container_stats.setTag(Integer.valueOf(0));
            } else {
                slide = AnimationUtils.loadAnimation(this, R.anim.slide_up);

                game_stats_flag_press = true;
                player_stats_flag_press = false;
                preview_recap_flag_press = false;

                // The game stats fragment gets the ids, names, colors and sport flags; isBaseball
                // is not among the arguments.
                Fragment f = TabGameStatsParcel.newInstance("Stats", homeId, awayId, homeTeamname, awayTeamname, homeColor, awayColor,
                        null, null, isSoccerTeam, isBasketball, isFootball, true);

                bt_stats.setBackgroundColor(getResources().getColor(R.color.white_background));
                bt_stats.setTextColor(getResources().getColor(R.color.letter_dark_1));

                bt_players.setTextColor(getResources().getColor(R.color.letter));
                bt_preview_recap.setTextColor(getResources().getColor(R.color.letter));

                bt_players.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
                bt_preview_recap.setBackgroundColor(getResources().getColor(R.color.light_gray_background));

                ft.replace(R.id.container, f);
                ft.commit();
                container_stats.startAnimation(slide);
                container_stats.setVisibility(View.VISIBLE);
            }
        }

        if (id == 2) {

            // Same toggle as id 1, for the player stats fragment.
            if (player_stats_flag_press) {
                slide = AnimationUtils.loadAnimation(this, R.anim.slide_down);

                game_stats_flag_press = false;
                player_stats_flag_press = false;
                preview_recap_flag_press = false;

                bt_players.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
                bt_players.setTextColor(getResources().getColor(R.color.letter));

                container_stats.startAnimation(slide);
                container_stats.setVisibility(View.INVISIBLE);
                container_stats.setTag(Integer.valueOf(0));
            } else {
                slide = AnimationUtils.loadAnimation(this, R.anim.slide_up);

                game_stats_flag_press = false;
                player_stats_flag_press = true;
                preview_recap_flag_press = false;

                Fragment f = TabPlayerStatsParcel.newInstance("Stats", homeId, awayId, homeTeamname, awayTeamname, homeColor, awayColor,
                        null, null, isSoccerTeam, isBasketball, isFootball, true);

                bt_stats.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
                bt_players.setBackgroundColor(getResources().getColor(R.color.white_background));
                bt_players.setTextColor(getResources().getColor(R.color.letter_dark_1));
                bt_stats.setTextColor(getResources().getColor(R.color.letter));
                bt_preview_recap.setTextColor(getResources().getColor(R.color.letter));

                bt_preview_recap.setBackgroundColor(getResources().getColor(R.color.light_gray_background));


                ft.replace(R.id.container, f);
                ft.commit();
                container_stats.startAnimation(slide);
                container_stats.setVisibility(View.VISIBLE);
            }

        }

        if (id == 3) {

            // Same toggle as the other ids, but the fragment depends on the last score result.
            if (preview_recap_flag_press) {
                slide = AnimationUtils.loadAnimation(this, R.anim.slide_down);

                game_stats_flag_press = false;
                player_stats_flag_press = false;
                preview_recap_flag_press = false;

                bt_preview_recap.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
                bt_preview_recap.setTextColor(getResources().getColor(R.color.letter));

                container_stats.startAnimation(slide);
                container_stats.setVisibility(View.INVISIBLE);
                container_stats.setTag(Integer.valueOf(0));
            } else {

                slide = AnimationUtils.loadAnimation(this, R.anim.slide_up);

                game_stats_flag_press = false;
                player_stats_flag_press = false;
                preview_recap_flag_press = true;

                bt_stats.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
                bt_players.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
                bt_preview_recap.setBackgroundColor(getResources().getColor(R.color.white_background));

                bt_preview_recap.setTextColor(getResources().getColor(R.color.letter_dark_1));
                bt_stats.setTextColor(getResources().getColor(R.color.letter));
                bt_players.setTextColor(getResources().getColor(R.color.letter));


                // Recap takes precedence over preview. With count_recap 0 and count_preview 2 the
                // Preview fragment is used; when both counts are 0 no fragment is committed and
                // the container slides up with whatever it already held.
                if (mData.getCount_recap() >= 1) {

                    // The recap fragment gets the current score and win/loss fields, which
                    // SyncH2HScores overwrites on each load.
                    Fragment f = TabRecapParcel.newInstance("Recap", homeId, awayId, homeTeamname, awayTeamname, new ArrayList<>(),
                            Boolean.parseBoolean(completed), true, hometeam_score, hometeam_win, hometeam_lost, awayteam_score, awayteam_win,
                            awayteam_lost);

                    ft.replace(R.id.container, f);
                    ft.commit();
                } else if (mData.getCount_preview() >= 1) {

                    Fragment f = TabRecapParcel.newInstance("Preview", homeId, awayId, homeTeamname, awayTeamname, new ArrayList<>(),
                            Boolean.parseBoolean(completed), true, hometeam_score, hometeam_win, hometeam_lost, awayteam_score, awayteam_win,
                            awayteam_lost);

                    ft.replace(R.id.container, f);
                    ft.commit();
                }

                container_stats.startAnimation(slide);
                container_stats.setVisibility(View.VISIBLE);
            }


        }

    }

    /**
     * The three down-pressed callbacks do the same thing: if any panel is open, they clear all
     * flags, unselect all three buttons and slide the panel down. When no flag is set they do
     * nothing, so an extra call cannot replay the slide-down animation.
     */
    @Override
    public void onPlayerStatsDownPressed() {
        if (game_stats_flag_press || player_stats_flag_press || preview_recap_flag_press) {
            Animation slide = AnimationUtils.loadAnimation(HeadToHeadActivity.this, R.anim.slide_down);

            game_stats_flag_press = false;
            player_stats_flag_press = false;
            preview_recap_flag_press = false;

            bt_stats.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
            bt_players.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
            bt_preview_recap.setBackgroundColor(getResources().getColor(R.color.light_gray_background));

            bt_stats.setTextColor(getResources().getColor(R.color.letter));
            bt_players.setTextColor(getResources().getColor(R.color.letter));
            bt_preview_recap.setTextColor(getResources().getColor(R.color.letter));

            container_stats.startAnimation(slide);
            container_stats.setVisibility(View.INVISIBLE);
            container_stats.setTag(Integer.valueOf(0));
        }
    }

    @Override
    public void onGameStatsDownPressed() {
        if (game_stats_flag_press || player_stats_flag_press || preview_recap_flag_press) {
            Animation slide = AnimationUtils.loadAnimation(HeadToHeadActivity.this, R.anim.slide_down);

            game_stats_flag_press = false;
            player_stats_flag_press = false;
            preview_recap_flag_press = false;

            bt_stats.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
            bt_players.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
            bt_preview_recap.setBackgroundColor(getResources().getColor(R.color.light_gray_background));

            bt_stats.setTextColor(getResources().getColor(R.color.letter));
            bt_players.setTextColor(getResources().getColor(R.color.letter));
            bt_preview_recap.setTextColor(getResources().getColor(R.color.letter));

            container_stats.startAnimation(slide);
            container_stats.setVisibility(View.INVISIBLE);
            container_stats.setTag(Integer.valueOf(0));
        }

    }

    @Override
    public void onRecapDownPressed() {
        if (game_stats_flag_press || player_stats_flag_press || preview_recap_flag_press) {
            Animation slide = AnimationUtils.loadAnimation(HeadToHeadActivity.this, R.anim.slide_down);

            game_stats_flag_press = false;
            player_stats_flag_press = false;
            preview_recap_flag_press = false;

            bt_stats.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
            bt_players.setBackgroundColor(getResources().getColor(R.color.light_gray_background));
            bt_preview_recap.setBackgroundColor(getResources().getColor(R.color.light_gray_background));

            bt_stats.setTextColor(getResources().getColor(R.color.letter));
            bt_players.setTextColor(getResources().getColor(R.color.letter));
            bt_preview_recap.setTextColor(getResources().getColor(R.color.letter));

            container_stats.startAnimation(slide);
            container_stats.setVisibility(View.INVISIBLE);
            container_stats.setTag(Integer.valueOf(0));
        }
    }

    @Override
    public void onShowHideScoreBarView(boolean show) {
        if (bottom_toolbar != null) {
            if (show == true) {
                if (bottom_toolbar.getVisibility() != View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(HeadToHeadActivity.this, R.anim.paneladd_bottom_up);
                    bottom_toolbar.startAnimation(anim);
                    bottom_toolbar.setVisibility(View.VISIBLE);
                }
            } else {
                if (bottom_toolbar.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(HeadToHeadActivity.this, R.anim.paneladd_bottom_down);
                    bottom_toolbar.startAnimation(anim);
                    bottom_toolbar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onShowHideTabs(boolean show) {
        if (mIndicator != null) {
            if (show == true) {
                if (mIndicator.getVisibility() == View.INVISIBLE) {
                    // If a hide animation is still running, it is cancelled and reset before the
                    // show animation starts, so the two animations do not overlap on the same
                    // view.
                    if (animTabs != null && animTabs.hasStarted()) {
                        animTabs.cancel();
                        animTabs.reset();
                        mIndicator.setVisibility(View.INVISIBLE);
                    }

                    animTabs = AnimationUtils.loadAnimation(HeadToHeadActivity.this, R.anim.anim_tab_down);
                    mIndicator.startAnimation(animTabs);
                    mIndicator.setVisibility(View.VISIBLE);
                }
            } else {
                if (mIndicator.getVisibility() == View.VISIBLE) {
                    animTabs = AnimationUtils.loadAnimation(HeadToHeadActivity.this, R.anim.anim_tab_up);
                    mIndicator.startAnimation(animTabs);
                    mIndicator.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    @Override
    public void onRefreshInfo() {
        if(mPager != null && mPager.getCurrentItem() > -1) {
            String pageName = AnalyticsAppScreens.getScreenNameH2HFeed(awayTeamnameComplete.toLowerCase().
                            replace(" ", "-"),
                    homeTeamnameComplete.toLowerCase().replace(" ", "-"));
            SportsmaniasApplication.createScreenTracker(pageName + "-refresh");
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request 1011 ends in a retweet, 1012 in a favorite and 1013 in a reply dialog; all three
        // read the tweet id from the "twitter_social_tag_tweet_id" extra.
        if (requestCode == 1011) {
            if (resultCode == RESULT_OK) {

                if (data.getExtras() != null && data.getExtras().get("twitter_social_tag_tweet_id") != null) {
                    // The API client is built from a TwitterSession that copies the token, user id
                    // and user name of the session manager's active session.
                    TwitterSession ts = new TwitterSession(Twitter.getSessionManager().getActiveSession().getAuthToken(),
                            Twitter.getSessionManager().getActiveSession().getUserId(),
                            Twitter.getSessionManager().getActiveSession().getUserName());

                    SMTwitterApiClient twitterApiClient = new SMTwitterApiClient(ts);

                    String tweetId;
                    tweetId = data.getStringExtra("twitter_social_tag_tweet_id");

                    if (tweetId != null) {
                        twitterApiClient.retweet(tweetId);

                    } else {
                        Toast.makeText(getApplicationContext(), "Invalidate tweet identifier", Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                // Failed login

                Toast.makeText(getApplicationContext(), "Login failed! Try again.", Toast.LENGTH_SHORT).show();
            }

        }

        // Same flow as 1011, but the tweet is favorited.
        if (requestCode == 1012) {
            if (resultCode == RESULT_OK) {

                if (data.getExtras() != null && data.getExtras().get("twitter_social_tag_tweet_id") != null) {
                    TwitterSession ts = new TwitterSession(Twitter.getSessionManager().getActiveSession().getAuthToken(),
                            Twitter.getSessionManager().getActiveSession().getUserId(),
                            Twitter.getSessionManager().getActiveSession().getUserName());

                    SMTwitterApiClient twitterApiClient = new SMTwitterApiClient(ts);

                    String tweetId;
                    tweetId = data.getStringExtra("twitter_social_tag_tweet_id");

                    if (tweetId != null) {
                        twitterApiClient.favorite(tweetId);

                    } else {
                        Toast.makeText(getApplicationContext(), "Invalidate tweet identifier", Toast.LENGTH_SHORT).show();
                    }

                }

            } else {
                // Failed login
                Toast.makeText(getApplicationContext(), "Login failed! Try again.", Toast.LENGTH_SHORT).show();
            }
        }

        // Same flow, but a dialog collects reply text before sending it.
        if (requestCode == 1013) {
            if (resultCode == RESULT_OK) {

                if (data.getExtras() != null && data.getExtras().get("twitter_social_tag_tweet_id") != null) {
                    TwitterSession ts = new TwitterSession(Twitter.getSessionManager().getActiveSession().getAuthToken(),
                            Twitter.getSessionManager().getActiveSession().getUserId(),
                            Twitter.getSessionManager().getActiveSession().getUserName());

                    final SMTwitterApiClient twitterApiClient = new SMTwitterApiClient(ts);

                    final String tweetId;
                    tweetId = data.getStringExtra("twitter_social_tag_tweet_id");

                    if (tweetId != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Tweet");

                        // A multi-line field of four to six lines, prefilled with a mention, that
                        // serves as the dialog's content.
                        final EditText input = new EditText(this);
                        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f));
                        input.setSingleLine(false);
                        input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        input.setLines(4);
                        input.setMinLines(4);
                        input.setMaxLines(6);
                        input.setText("@ScoresAppDemo ");

                        builder.setView(input);

                        // Set up the buttons
                        builder.setPositiveButton("Reply", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The reply text and the original tweet id are both passed to
                                // update, so the post is sent in reply to that tweet.
                                twitterApiClient.update(input.getText().toString(), tweetId);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    } else {
                        Toast.makeText(this, "Invalidate tweet identifier", Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                // failed users try to login
                Toast.makeText(getApplicationContext(), "Login failed! Try again.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes with a slide transition instead of relying on the default back behavior; the
        // toolbar back arrow calls this same method.
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
    }


    /**
     * Builds the toolbar and refreshes its score header. It runs once from onCreate and again
     * after every successful score load, so each step has to hold up when repeated.
     */
    public void action_bar_init() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Adding the custom back view only when it is missing keeps repeated calls from stacking
        // copies of it in the toolbar.
        if (toolbar.findViewById(R.id.ic_back_pressed) == null) {
            View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_back_h2h, toolbar, false);
            toolbar.addView(customViewToolbar);
        }

        TextViewWithFont back_h2h = (TextViewWithFont) findViewById(R.id.ic_back_pressed);
        back_h2h.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View parentDelegateView = (View) back_h2h.getParent();
        // View.post queues the runnable on the UI thread, so it runs later rather than inline
        // during this call.
        parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, back_h2h));

        TextView menuTitle = (TextView) findViewById(R.id.menuTitle);
        TextView menuTitle2 = (TextView) findViewById(R.id.menuTitle2);
        TextView date_tv = (TextView) findViewById(R.id.date);
        TextView menuTitle1_score_tv = (TextView) findViewById(R.id.menuTitle_score);
        TextView menuTitle2_score_tv = (TextView) findViewById(R.id.menuTitle2_score);

        // Away team on the first line, home team on the second, the same order as the tabs.
        menuTitle.setText(awayTeamname);
        menuTitle2.setText(homeTeamname);

        // end is the match period from the score load. "F" shows both scores with "FINAL"; null
        // hides the scores and the date. Any other non-null value is handled by the block below.
        if (end != null) {
            if (end.equalsIgnoreCase("F")) {
                menuTitle1_score_tv.setVisibility(View.VISIBLE);
                menuTitle1_score_tv.setText(awayteam_score);
                menuTitle2_score_tv.setVisibility(View.VISIBLE);
                menuTitle2_score_tv.setText(hometeam_score);
                date_tv.setVisibility(View.VISIBLE);
                date_tv.setText("FINAL");
            }

        } else {
            menuTitle1_score_tv.setVisibility(View.GONE);
            menuTitle2_score_tv.setVisibility(View.GONE);
            date_tv.setVisibility(View.GONE);
        }


        // A running game: with time "5:32" and end "2" the date line reads "5:32 | 2", and with
        // time "" it reads just "2". When end is set but time is null, neither block runs and the
        // views keep their earlier visibility.
        if (time != null && end != null && !end.equalsIgnoreCase("F")) {
            menuTitle1_score_tv.setVisibility(View.VISIBLE);
            menuTitle1_score_tv.setText(awayteam_score);
            menuTitle2_score_tv.setVisibility(View.VISIBLE);
            menuTitle2_score_tv.setText(hometeam_score);
            date_tv.setVisibility(View.VISIBLE);

            if (time.equalsIgnoreCase("")) {
                date_tv.setText(end);
            } else {
                date_tv.setText(time + " | " + end);
            }

        }
    }

    /**
     * Marks every feed as seen for the first time.
     */
    public void initFeeds(Feed[] feeds) {
        for (Feed f : feeds) {
            f.setIsFirstView(true);
        }
    }

    // Parse json info feed
    private class SyncH2HInfoTabs extends AsyncTask<String, Void, RestData> {

        /**
         * Kept as fields because doInBackground returns null; the lists handed to onPostExecute
         * travel through datafeed_home and datafeed_away.
         */
        private RestData res2 = null;
        private RestData res3 = null;
        /**
         * Set only when the download or parsing throws; onPostExecute uses it to show the retry
         * button instead of the no-results text.
         */
        boolean connectionFailed = false;

        public SyncH2HInfoTabs() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the placeholder with only the spinner while loading; every view is
            // null-checked before use.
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
        protected RestData doInBackground(String... params) {
            try {
                String url2 = params[0];
                String url3 = params[1];
                // A new RestTemplate with a Gson converter appended is built for each run.
                final RestTemplate restTemplate = new RestTemplate();
                // Add the Gson message converter
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                // The two requests run one after another, so if the home request throws, the away
                // request is never made and connectionFailed is set.
                res2 = restTemplate.getForObject(url2, RestData.class);
                res3 = restTemplate.getForObject(url3, RestData.class);

                // Any missing level (no response, no result or no tweets) gives an empty list, so
                // after a run without an exception both lists are non-null.
                if (res2 != null && res2.getResult() != null && res2.getResult().getTweets() != null) {
                    Feed[] home_feeds = res2.getResult().getTweets();
                    if (home_feeds.length > 0) {
                        initFeeds(home_feeds);
                        datafeed_home = new ArrayList<Feed>(Arrays.asList(home_feeds));
                    } else {
                        datafeed_home = new ArrayList<Feed>();
                    }
                } else {
                    datafeed_home = new ArrayList<Feed>();
                }

                if (res3 != null && res3.getResult() != null && res3.getResult().getTweets() != null) {
                    Feed[] away_feeds = res3.getResult().getTweets();
                    if (away_feeds.length > 0) {
                        initFeeds(away_feeds);
                        datafeed_away = new ArrayList<Feed>(Arrays.asList(away_feeds));
                    } else {
                        datafeed_away = new ArrayList<Feed>();
                    }
                } else {
                    datafeed_away = new ArrayList<Feed>();
                }

            } catch (Exception e) {
                e.printStackTrace();
                connectionFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(RestData result) {

            // On failure only the retry button stays in the placeholder. On success with both
            // lists empty the no-results text is shown instead.
            if (connectionFailed) {
                if (progressBar != null && btn_no_connect != null) {
                    progressBar.setVisibility(View.GONE);
                    btn_no_connect.setVisibility(View.VISIBLE);
                    txt_no_results.setVisibility(View.GONE);
                }
            } else {
                if (datafeed_away.isEmpty() && datafeed_home.isEmpty()) {
                    if (progressBar != null && txt_no_results != null) {
                        progressBar.setVisibility(View.GONE);
                        txt_no_results.setVisibility(View.VISIBLE);
                    }
                }
            }

            try {

                // The placeholder view is hidden only when feeds were loaded, so the retry button
                // or no-results text set above stays visible.
                if (emptyViewList != null && !connectionFailed && !(datafeed_away.isEmpty() && datafeed_home.isEmpty())) {
                    emptyViewList.setVisibility(View.GONE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                // The three tabs are added once per activity instance, in the order VIEW ALL, away
                // team, home team, which matches the icon URIs set in onCreate. Later runs skip
                // this and only notify the adapter and indicator.
                if (!isAddTabFeed) {
                    String tag = EnumMainTabs.ARTICLES.getKey();
                    // The VIEW ALL tab gets both team ids and a new empty list rather than the
                    // downloaded feeds.
                    mAdapter.addTab(CardFragmentFeed.newInstance("Feed", homeId, awayId, homeTeamname, awayTeamname, new ArrayList<>(),
                            true), "VIEW ALL");
                    mAdapter.addTab(CardFragmentArticle.newInstance(tag, userId, awayId, datafeed_away, null, null,
                            true), awayTeamname);
                    mAdapter.addTab(CardFragmentArticle.newInstance(tag, userId, homeId, datafeed_home, null, null,
                            true), homeTeamname);

                    // The scores button is revealed only after the first feed load reaches this
                    // point.
                    bt_viewscores.setVisibility(View.VISIBLE);

                    isAddTabFeed = true;
                }

                // The indicator must be notified too, or it would not draw tabs for the pages just
                // added.
                mAdapter.notifyDataSetChanged();
                mIndicator.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Para el score en vivo
    private class SyncH2HScores extends AsyncTask<String, Void, Void> {

        /**
         * Both fields are written in doInBackground and read in onPostExecute; AsyncTask makes the
         * background writes visible to onPostExecute.
         */
        boolean isSuccessLoadScores;
        private com.caltavo.sportsmanias.Models.Result loadedData;


        @Override
        protected Void doInBackground(String... params) {

            try {
                // Reset first so that an exception anywhere below leaves the run marked as failed.
                isSuccessLoadScores = false;

                String url = params[0];

                Log.v("URL LOAD SCORES", url);
                final RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                // Any null along the result chain throws and is caught below, which marks the run
                // failed; score fields assigned before the throw keep their new values.
                RestData res = restTemplate.getForObject(url, RestData.class);
                // Kept on the task until onPostExecute, so mData is replaced only on the UI thread
                // and only after every field below was read. Go_to(3) never sees a partly parsed
                // result from this run.
                loadedData = res.getResult();

                // These fields belong to the activity and are written from the background thread;
                // the toolbar and the recap fragment read them later on the main thread.
                hometeam_score = res.getResult().getStats().getHome().getScore();
                hometeam_win = res.getResult().getStats().getHome().getWin();
                hometeam_lost = res.getResult().getStats().getHome().getLost();
                awayteam_score = res.getResult().getStats().getAway().getScore();
                awayteam_win = res.getResult().getStats().getAway().getWin();
                awayteam_lost = res.getResult().getStats().getAway().getLost();
                time = res.getResult().getMatch().getClock();
                Log.d("time del partido", String.valueOf(time));
                // period becomes end, which action_bar_init compares with "F" to detect a finished
                // game.
                end = res.getResult().getMatch().getPeriod();
                Log.d("end del partido", String.valueOf(end));

                isSuccessLoadScores = true;

            } catch (Exception e) {
                e.printStackTrace();
                loadedData = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Only a complete run replaces mData and touches the UI; a failed run leaves the
                // previous result and header in place until the next poll.
                if (isSuccessLoadScores && loadedData != null) {
                    mData = loadedData;
                    action_bar_init();
                    // The stats and player buttons are revealed once when the result reports
                    // stats; a later result without stats does not hide them again.
                    if (mData.isExist_stats()) {
                        if (!isAddTabStats) {
                            bt_stats.setVisibility(View.VISIBLE);
                            bt_players.setVisibility(View.VISIBLE);
                            isAddTabStats = true;
                        }
                    }
                    // Recap is offered only for a completed game and preview only for one not
                    // completed. With count_recap 1, count_preview 1 and completed false, the
                    // preview branch runs.
                    if (mData.getCount_recap() >= 1 && AppGlobalSettings.getInstance().getCompleted()) {
                        if (!isAddTabRecap) {
                            bt_preview_recap.setVisibility(View.VISIBLE);
                            isAddTabRecap = true;
                            if (isAddTabPreview) {
                                mAdapter.removeTab("Preview");
                                isAddTabPreview = true;
                            }

                        }

                    } else if (mData.getCount_preview() >= 1 && !AppGlobalSettings.getInstance().getCompleted()) {
                        // The button is revealed the first time a preview is available;
                        // isAddTabPreview keeps this from repeating on later polls.
                        if (!isAddTabPreview) {
                            bt_preview_recap.setVisibility(View.VISIBLE);
                            isAddTabPreview = true;

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
