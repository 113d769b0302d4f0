/*
 * Runs the app's main screen: a left sliding menu, a toolbar with the team title, search and
 * settings buttons, a tab pager of content for one team or for all of the user's teams, a
 * drop-down list of those teams, and bottom panels for adding a team or following a reporter. The
 * selected team lives in the AppGlobalSettings singleton, where team id "-1" means the combined MY
 * TEAMS view. onCreate seeds that selection from notification or deep-link extras, and
 * initFragments then rebuilds the tabs for it on a worker thread. While the screen is resumed, a
 * Handler polls live scores once a minute. The search field filters a team list as the user types.
 * Results from the login screens complete follow, retweet, favorite and reply actions.
 */
package com.caltavo.sportsmanias;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.Leagues;
import com.caltavo.sportsmanias.Models.Match;
import com.caltavo.sportsmanias.Models.Reporters;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.Sources;
import com.caltavo.sportsmanias.Models.Team;
import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.adapters.fragments.TabFragmentAdapter;
import com.caltavo.sportsmanias.adapters.list.ListTeamAdapter;
import com.caltavo.sportsmanias.adapters.list.MenuListLeftAdapter;
import com.caltavo.sportsmanias.adapters.list.MyTeamListAdapter;
import com.caltavo.sportsmanias.adapters.list.MyTeamsScoresAdapter;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.async.ReachabilityTest;
import com.caltavo.sportsmanias.async.SyncAddTeamMain;
import com.caltavo.sportsmanias.async.SyncCheckMyTeamAndReporters;
import com.caltavo.sportsmanias.async.SyncCheckTabsUserTeams;
import com.caltavo.sportsmanias.async.SyncFragmentsScreen;
import com.caltavo.sportsmanias.async.SyncMyTeams;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.enums.EnumMainTabs;
import com.caltavo.sportsmanias.enums.EnumSocialLinks;
import com.caltavo.sportsmanias.fragments.CardFragmentViewAll;
import com.caltavo.sportsmanias.fragments.DieHardFragment;
import com.caltavo.sportsmanias.fragments.TabScheduleParcel;
import com.caltavo.sportsmanias.fragments.TabStandingsParcel;
import com.caltavo.sportsmanias.interfaces.OnListenerScrollTabs;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.twitter_api.SMTwitterApiClient;
import com.caltavo.sportsmanias.util.AppRater;
import com.caltavo.sportsmanias.util.RecyclerItemClickListener;
import com.caltavo.sportsmanias.util.Utils;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.appsflyer.AppsFlyerLib;
import com.comscore.Analytics;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.viewpagerindicator.TabPageIndicator;

import cz.msebera.android.httpclient.Header;

import it.sephiroth.android.library.widget.HListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.text.WordUtils;

/**
 * Acts as the click listener for its own buttons and as the text watcher for the search field. It
 * also receives callbacks from the schedule, standings and die-hard fragments, from scrolling tabs
 * and from the my-teams adapter, so all of those pieces report back through this one instance.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, TabScheduleParcel.OnScheduleListener, TabStandingsParcel.OnStandingListener, OnListenerScrollTabs, DieHardFragment.OnFragmentDieHardInteractionListener, MyTeamListAdapter.MyTeamsMenuItemClickListener {

    /**
     * Left sliding menu built in onCreate. Its touch mode changes as pages are selected and while
     * the die-hard overlay is shown.
     */
    SlidingMenu menu;
    Toolbar toolbar;
    TextViewWithFont settingsButton;
    TextViewWithFont searchTeamButton;
    /**
     * Builds the pager's tab fragments. It stays null if its constructor throws in onCreate.
     */
    private TabFragmentAdapter mAdapter;
    private ViewPager mPager;
    private TabPageIndicator mIndicator;
    View buttonMenuTitle;
    private TextViewWithFont menuTitle = null;
    private TextViewWithFont menuSubTitle = null;

    public View emptyViewSearch = null;
    public TextViewWithFont menuTitleTab = null;
    private RecyclerView listTeamSearch = null;
    private ImageView menuIconTeam = null;
    private View panelAddTeam = null;
    private TextViewWithFont addTeamButtonClose = null;

    private TextViewWithFont addTeamButton = null;
    /**
     * Title of the tab selected last. It is saved across recreation under TAG_LABEL_TAG_SELECTED
     * and copied into AppGlobalSettings each time it changes.
     */
    private String labelTabSelected = null;
    private View panelAddTeamBarLoading = null;
    private View panelAddReporter = null;
    private TextView addReporterButton = null;
    private ImageView addReporterButtonClose = null;
    private LinearLayout notConnection = null;
    private View progressBarTabs = null;
    /**
     * Horizontal list inside the my-teams score bar. The polling runnable fills it with live
     * matches when the combined view is selected.
     */
    private HListView myteams_scores_listView = null;
    private View container_scores_bar = null;
    private View container_scores_bar_myteams = null;
    private View container_scores_bar_team_page = null;
    private View container_scores_bar_team_page_fantasy = null;
    /**
     * Panel that opens above the team page score bar. Its view tag holds the button whose fragment
     * is shown, or null after a close through the toggle.
     */
    private View teampage_scorebar_container_fragments = null;

    private TextViewWithFont teampage_score_bar_btn_standing = null;
    private TextViewWithFont teampage_score_bar_btn_schedules = null;
    private TextViewWithFont teampage_score_bar_btn_player_stats = null;
    private TextViewWithFont textViewScoresFantasy = null;


    // Search
    private EditText search;
    TextViewWithFont backSearch;
    public View wrapperFilterTeam;
    private View actionBarTeam = null;
    private View actionBarSearchTeam = null;
    private TextViewWithFont edit_text_erase;
    private RecyclerView myTeamsList = null;
    private RecyclerView.Adapter myTeamsListAdapter = null;
    private RecyclerView.LayoutManager myTeamsListLayoutManager = null;

    private TextViewWithFont notConnectionText = null;
    /**
     * Refreshed from the userSettings preferences by restoreUserPreferences; it is null when no id
     * is stored. It is formatted into the my-teams and live-match request paths.
     */
    private String userId = null;
    private String userName = null;
    private String userEmail = null;


    /**
     * Set to true when the launch extras opened a rumor, then passed to SyncFragmentsScreen by
     * initFragments.
     */
    public boolean isOpenRumor = false;
    /**
     * True when the team last picked from the my-teams list is a fantasy team. gaGetPageName reads
     * this field, not the settings flag, to choose fantasy screen names.
     */
    boolean isFantasy = false;

    /**
     * View name taken from a deep link bundle and handed to SyncFragmentsScreen. It is reset to
     * null at the start of each creation's extras handling.
     */
    String deepView = null;

    /**
     * Last animation started on the tab indicator. onShowHideTabs keeps it so an animation that
     * has already started can be cancelled before a new one runs.
     */
    private Animation animTabs;

    /**
     * Restores the tab label and sets up the toolbar, sliding menu, menu list and pager. It acts
     * on any notification or deep-link extras, then calls initFragments last. The order matters:
     * user preferences must be loaded before tracking and the my-teams request, and the views must
     * be found before initFragments passes them on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // A recreated activity takes the tab label from its saved state and pushes it into the
        // shared settings. A fresh start reads the label from those settings instead.
        if (savedInstanceState != null) {
            labelTabSelected = savedInstanceState.getString("TAG_LABEL_TAG_SELECTED");

            AppGlobalSettings.getInstance().setLabelTabSelected(labelTabSelected);
        } else {
            labelTabSelected = AppGlobalSettings.getInstance().getLabelTabSelected();
        }

        // The layout must be set before any findViewById below. Otherwise every lookup returns
        // null.
        setContentView(R.layout.activity_main);

        // Devices whose resources set portrait_only are locked to portrait.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Not connection view
        notConnection = (LinearLayout) findViewById(R.id.not_connection);
        // Tapping the no-connection banner hides it and retries the whole tab load.
        // showConnectionStatus sets the banner text to "Tap to retry" for server and data errors.
        notConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notConnection.setVisibility(View.GONE);
                initFragments();
            }
        });


        notConnectionText = (TextViewWithFont) findViewById(R.id.text_connection_status);
        // The banner starts hidden. Only showConnectionStatus makes it visible.
        notConnection.setVisibility(View.GONE);

        /** Set toolbar custom with Custom tittle */
        toolbar = (Toolbar)findViewById(R.id.toolbar1);
        // The custom toolbar layout is inflated with the toolbar as parent, without attaching, so
        // its layout params fit the toolbar. It is then added by hand.
        setSupportActionBar(toolbar);
        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_sm_nw_main, toolbar, false);
        toolbar.addView(customViewToolbar);
        // Now we're going to config the SlidingMenu

        menu = new SlidingMenu(this);
        // The menu opens from the left and can be dragged from anywhere on the content. Later,
        // page selection narrows this to the edge on tab 0 and turns it off on other tabs.
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        menu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        menu.setFadeDegree(0.35f);
        // Shadow width, behind offset and shadow come from resources, and 0.35 is the fade degree.
        // The menu is attached to this activity before its layout is set.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // We inflate the menu layout
        menu.setMenu(R.layout.activity_menu);

        // The keyboard is hidden, and then the user preferences are loaded. userId must be loaded
        // before the tracking identify call and before initMyTeamsMenu, which both read it.
        hideKeyboard();
        /* Restore user preferences */
        restoreUserPreferences();

        /** AppFlyer */
        AppsFlyerLib.getInstance().reportTrackSession(getApplicationContext());
        // The tracking object identifies the user by the id just restored and records whether
        // notifications are enabled.
        SportsmaniasApplication.getInstance().getMixPanelTracking().setUserIdAndIdentify(userId);
        SportsmaniasApplication.getInstance().getMixPanelTracking().notificationEnabledFromService();

        // Both flags are set from scratch here, so only this launch's extras decide what
        // initFragments receives.
        isOpenRumor = false;
        deepView = null;
        /** Bundle getted by Push Message */
        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            extras = AppGlobalSettings.getInstance().getExtrasNotification();
        }

        // The branches are tested in order: the open key first, then fantasy, then the deep-link
        // keys. Only the first match acts.
        if (extras != null) {
            /** Rumor**/
            if (extras.containsKey("open") && extras.getString("open").equals("rumors")) {

                // A rumor push writes the team into the shared settings before opening the rumor
                // page. openSpecificRumor then reads the team id back from there. The team icon
                // address is built from teamId.
                AppGlobalSettings.getInstance().setTeam_Name(extras.getString("teamName"));
                AppGlobalSettings.getInstance().setTeamNameShortLabel2(extras.getString("teamNameLabel2"));
                AppGlobalSettings.getInstance().setTeam_Id(extras.getString("teamId"));
                AppGlobalSettings.getInstance().setCityOrLeagueName(extras.getString("cityOrLeague"));
                AppGlobalSettings.getInstance().setLeagueId(extras.getString("leagueId"));
                openSpecificRumor(
                        extras.getString("teamName"),
                        extras.getString("teamNameLabel2"),
                        "https://www.scores.example/AppTeam/get_image/" + extras.getString("teamId"),
                        extras.getString("url"),
                        extras.getString("cityOrLeague"),
                        extras.getString("id"),
                        extras.getString("shareurl"));

                // Marks that a rumor page was opened, so initFragments passes this on to
                // SyncFragmentsScreen.
                isOpenRumor = true;

            } else if (extras.containsKey("open") && extras.getString("open").equals("headtohead")) {

                // A head-to-head push with show set to true opens the match screen and forwards
                // every extra. When show is false or missing, a dialog says the match is over.
                if (extras.getBoolean("show")) {


                    // NEW_TASK with CLEAR_TOP starts the match screen, clearing any activities
                    // that sit above an existing instance of it.
                    Intent intent = new Intent(getApplicationContext(), HeadToHeadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtras(extras);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                } else {

                    // The OK button only dismisses the dialog; the listener has no further work.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };


                    new AlertDialog.Builder(this)
                            .setMessage("Match is over.")

                            .setPositiveButton("OK", dialogClickListener)
                            .show();
                }
            } else if(extras.containsKey("open") && extras.getString("open").equals("Breakingnews")){
                // Breaking news forwards the whole push bundle to the web view activity, with the
                // same flags and transition as the head-to-head screen.
                Bundle e = extras;
                Intent intent = new Intent(getApplicationContext(),CustomWebViewActivity.class);
                intent.putExtras(e);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
            }
            /** Fantasy */
            else if (extras.containsKey("fantasy")) {

                // A fantasy push selects that team and marks it as fantasy. Bundle.getString with
                // a default returns the default when the key is missing or its value is null, so a
                // bare push becomes the MY TEAMS view with id -1.
                AppGlobalSettings.getInstance().setIsFantasyTeam(true);
                AppGlobalSettings.getInstance().setTeam_Name(extras.getString("teamName", "MY TEAMS"));
                AppGlobalSettings.getInstance().setTeam_Id(extras.getString("teamId", "-1"));
                AppGlobalSettings.getInstance().setCityOrLeagueName(extras.getString("cityOrLeague", ""));
                AppGlobalSettings.getInstance().setLeagueId(extras.getString("leagueId"));
                AppGlobalSettings.getInstance().setTeamNameShortLabel2(extras.getString("teamNameLabel2"));

            } else if (extras.containsKey("deepLinkParams")) {
                // A team deep link stores the view name and selects the parcelled DBTeam. Its
                // name, if any, decides the label and the city.
                Bundle deepLinkParams = extras.getBundle("deepLinkParams");
                if (deepLinkParams != null) {
                    deepView =  deepLinkParams.getString("view", null);
                    if (deepLinkParams.containsKey("team")) {

                        DBTeam team = deepLinkParams.getParcelable("team");
                        if (team != null) {
                            // The stored team name is MY TEAMS in both cases. When the team has a
                            // name, the short label comes from label2 and the city from label1.
                            // Without a name they stay MY TEAMS and empty.
                            AppGlobalSettings.getInstance().setIsFantasyTeam(false);
                            String nameTeam = "MY TEAMS";
                            String labelTeam = nameTeam;
                            String cityOrLeague = "";
                            if (team.getStrName() != null) {
                                labelTeam = team.getLabel2();
                                cityOrLeague = team.getLabel1();
                            }
                            AppGlobalSettings.getInstance().setTeam_Name(nameTeam);
                            AppGlobalSettings.getInstance().setTeamNameShortLabel2(labelTeam);
                            AppGlobalSettings.getInstance().setTeam_Id(team.getStrId());
                            AppGlobalSettings.getInstance().setCityOrLeagueName(cityOrLeague);
                            AppGlobalSettings.getInstance().setLeagueId(team.getStrLeagueid());
                        }

                    }
                }
            }  else if (extras.containsKey("deepLinkParamsMyTeams")) {
                // A my-teams deep link acts only when it has both a team key and a view key.
                Bundle deepLinkParams = extras.getBundle("deepLinkParamsMyTeams");
                if (deepLinkParams != null) {

                    if (deepLinkParams.containsKey("team") && deepLinkParams.containsKey("view")) {

                        // The view name is kept, and the selection is reset to the combined view:
                        // id -1, empty city and league, not fantasy.
                        deepView =  deepLinkParams.getString("view", null);


                        AppGlobalSettings.getInstance().setTeam_Name("MY TEAMS");
                        AppGlobalSettings.getInstance().setTeamNameShortLabel2("MY TEAMS");
                        AppGlobalSettings.getInstance().setTeam_Id("-1");
                        AppGlobalSettings.getInstance().setCityOrLeagueName("");
                        AppGlobalSettings.getInstance().setIsFantasyTeam(false);
                        AppGlobalSettings.getInstance().setLeagueId("");

                    }
                }
            } else if (extras.containsKey("deepLinkParamsOpenUrl")) {

                // Opens the web view over this screen with the slide-up transition, while this
                // screen carries on loading its tabs.
                Intent intentWeb = new Intent(this, CustomWebViewActivity.class);
                // Forwards all the extras in hand, not only the nested deep-link bundle.
                intentWeb.putExtras(extras);
                startActivity(intentWeb);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            } else if (extras.containsKey("deepLinkParamsOpenUrlBrowser")) {
                // The browser deep link expects url as a parcelled Uri, not a string. A missing or
                // null value opens nothing.
                Bundle deepLinkParamsOpenUrlBrowser = extras.getBundle("deepLinkParamsOpenUrlBrowser");
                if (deepLinkParamsOpenUrlBrowser != null && deepLinkParamsOpenUrlBrowser.containsKey("url")) {
                    Uri url = deepLinkParamsOpenUrlBrowser.getParcelable("url");
                    if (url != null) {
                        SportsmaniasApplication.getInstance().openUrlInBrowser(this, url.toString());
                    }
                }
            }
            // Clears the stored notification extras, so a later creation without intent extras
            // does not handle the same push again.
            AppGlobalSettings.getInstance().setExtrasNotification(null);
        }


        // Records that the first start has happened, so Utils.isFirstBoot is false on later
        // creations.
        if (Utils.isFirstBoot(this)) {
            Utils.setFirstBoot(this);

        }
        dieHardTips(); // shown while the Application's die-hard flag is on (set at the first boot)

        /* Menu left */
        String[] titles = getResources().getStringArray(R.array.left_menu_options);
        // The menu rows come from a string array. The icon array matches them by index. Nine
        // entries are icon string ids; the fifth is a drawable id.
        ListView listMenuLeft = (ListView) findViewById(R.id.listView_menuSlidingleft);

        listMenuLeft.setAdapter(new MenuListLeftAdapter(this, titles, new int[]{
                R.string.icon_sportsmanias_download,
                R.string.icon_fantasy,
                R.string.icon_edit,
                R.string.icon_exclamation,
                R.drawable.icon_emojimanias,
                R.string.icon_emojitroubleshooting,
                R.string.icon_settings,
                R.string.icon_feedback,
                R.string.icon_tell_friend2,
                R.string.icon_start
        }));

        // A final local, so the anonymous listener below can pass this activity to AppRater.
        final MainActivity activity = this;

        // Each menu row opens its screen with the same slide-in transition. Feedback, share, rate
        // and logout do their own work instead.
        listMenuLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                Intent intent = null;
                // Positions in order: 0 fantasy provider list, 1 manual fantasy edit, 2 team
                // editor, 3 notification settings, 4 emoji screen, 5 emoji troubleshooting, 6
                // account, 7 feedback email, 8 share dialog, 9 rate dialog, 10 logout.
                switch (position) {
                    case 0:
                        intent = new Intent(MainActivity.this, FantasyTeamProviderListActivity.class);
                        startActivity(intent);
                        MainActivity.this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                        break;
                    case 1:
                        intent = new Intent(MainActivity.this, EditFantasyManualTeamActivity.class);
                        startActivity(intent);
                        MainActivity.this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                        break;
                    case 2:
                        intent = new Intent(MainActivity.this, EditTeamActivity.class);
                        // The team editor is started for a result with request code 489.
                        // onActivityResult resets to the combined view and reloads the tabs if
                        // that screen asked for a refresh.
                        startActivityForResult(intent, 489);
                        MainActivity.this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                        break;
                    case 3:
                        intent = new Intent(MainActivity.this, NotificationSettingActivity.class);
                        startActivity(intent);
                        MainActivity.this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                        break;
                    case 4:
                        SportsmaniasApplication.createEventTracker("", "emojimanias", "");
                        intent = new Intent(MainActivity.this, GetYourEmojis.class);
                        startActivity(intent);
                        MainActivity.this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                        break;
                    case 5:
                        intent = new Intent(MainActivity.this, EmojiTroubleshooting.class);
                        startActivity(intent);
                        MainActivity.this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                        break;
                    case 6:
                        intent = new Intent(MainActivity.this, EditAccountActivity.class);
                        startActivity(intent);
                        MainActivity.this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                        break;

                    case 7:
                        // The feedback body starts with blank lines for the user to type in. It
                        // then lists the device maker, model, OS release, app version and the
                        // stored user name and email.
                        String phoneType = Build.MANUFACTURER;
                        String phoneModel = Build.MODEL;
                        String phoneVersion = Build.VERSION.RELEASE;
                        String emailFeedback = userEmail;
                        String name = userName;

                        String bodySubject = "<br><br><br><br><br>" +
                                "TYPE: " + phoneType + "<br>" +
                                "MODEL: " + phoneModel + "<br>" +
                                "ANDROID VERSION: " + phoneVersion + "<br>" +
                                "APP VERSION: " + MainActivity.this.getVersionApp() + "<br><br>" +
                                "USERNAME: " + name + "<br>" +
                                "EMAIL: " + emailFeedback;
                        /** Send Feedback by Email */
                        intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@scores.example"));
                        // Html.fromHtml turns the br tags into line breaks before the text is
                        // placed in EXTRA_TEXT.
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Example App Feedback");
                        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bodySubject));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // A chooser lets the user pick the mail app for the SENDTO intent, which
                        // is addressed to the feedback mailbox.
                        startActivity(Intent.createChooser(intent, "Share..."));
                        MainActivity.this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);

                        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameFeedback());
                        SportsmaniasApplication.createEventTracker("", "feedback-sent", "");
                        break;

                    /** Tell a friend*/
                    case 8:
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The share dialog is built with this activity as its context. Both the
                        // screen report and the dialog follow from this row.
                        ShareAppsDialog shareDialog = new ShareAppsDialog(MainActivity.this);
                        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameTellFriend());
                        break;
                    case 9:

                        // Shows the rate dialog without a preferences object and reports the
                        // rate-us screen.
                        AppRater.showRateDialog(activity, null);
                        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameRateus());
                        break;
                    /** Logout*/
                    case 10:

                        // Logout reports its screen and event, then closes the timed session
                        // events and ends the session.
                        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameLogout());
                        SportsmaniasApplication.createEventTracker("", "logout-open", "");

                        // The provider name comes from the stored DB user first, then from the
                        // in-memory user, and is empty if neither exists.
                        DBUser dbUser = SportsmaniasApplication.getInstance().getDbUser();
                        User user = SportsmaniasApplication.getInstance().getUser_2();
                        String providerName = "";
                        if (dbUser != null) {
                            providerName = SportsmaniasApplication.getInstance().getDbUser().getStrProviderName();
                        } else if (user != null) {
                            providerName = user.getProviderName().name();
                        }

                        SportsmaniasApplication.getInstance().getMixPanelTracking().timeEventSessionStartFinish(providerName);
                        SportsmaniasApplication.getInstance().getMixPanelTracking().timeEventSessionEnd();
                        // Ends the user's session through Utils.killSessionSm, after the session
                        // events have been closed.
                        Utils.killSessionSm(MainActivity.this);

                        break;
                }
            }
        });

        /* Menu title */
        buttonMenuTitle = findViewById(R.id.buttonTitle);
        // The arrow icon sits inside the title button. It flips between up and down as the
        // my-teams list opens and closes.
        menuTitleTab = (TextViewWithFont) buttonMenuTitle.findViewById(R.id.menuTitleTab);
        /*Title of by Team name */
        menuTitle = (TextViewWithFont) findViewById(R.id.menuTitle);
        menuSubTitle = (TextViewWithFont) findViewById(R.id.menuSubTitle);
        // The first title comes from whatever team the shared settings hold. The extras handling
        // above may just have changed that team.
        updateMenuTitle(AppGlobalSettings.getInstance().getCityOrLeagueName(), AppGlobalSettings.getInstance().getTeamNameShortLabel2());

        /* Menu Top Left */
        buttonMenuTitle.setOnClickListener(this);


        // Both toolbar buttons send their clicks to onClick. enabledDisableSearchLeftMenu can
        // detach them later and attach them again.
        settingsButton = (TextViewWithFont) findViewById(R.id.action_settings);
        settingsButton.setOnClickListener(this);

        /** Button search team*/
        searchTeamButton = (TextViewWithFont) findViewById(R.id.action_search);
        searchTeamButton.setOnClickListener(this);
        // RunnableGeneralTouch is posted on the button's parent, so it runs once the views are
        // laid out, not during onCreate.
        View parentDelegateView = (View) searchTeamButton.getParent();
        parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, searchTeamButton));

        // Builds the my-teams list once and requests the user's teams.
        initMyTeamsMenu();

        // A failure while building the adapter is only logged, and mAdapter is left null for the
        // pager.
        try {
            mAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPager = (ViewPager) findViewById(R.id.pager);
        // The pager keeps up to five pages on each side of the current one alive. Swiping among
        // the tabs therefore does not recreate their fragments.
        mPager.setOffscreenPageLimit(5);


        mPager.setAdapter(mAdapter);
        // The indicator takes over the pager's page-change events. This is why the listener below
        // is set on the indicator.
        mIndicator = (TabPageIndicator) findViewById(R.id.indicatorMain);
        mIndicator.setViewPager(mPager);

        // Every page change records the tab title and shows the indicator again. It reports the
        // screen to both trackers and adjusts how the sliding menu reacts to swipes.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // The title is stored both here and in the shared settings. onSaveInstanceState
                // saves it, and onCreate restores it.
                labelTabSelected = (String) mPager.getAdapter().getPageTitle(position);
                AppGlobalSettings.getInstance().setLabelTabSelected(labelTabSelected);
                mIndicator.setVisibility(View.VISIBLE);
                sendToGAnalyticsScreenName(position);

                trackEventScreenOnMixpanel(position);

                // Only the first tab lets the menu open from an edge swipe. Other tabs turn
                // swipe-opening off, so horizontal swipes reach the pager.
                switch (position) {
                    case 0:
                        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                        break;
                    default:
                        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                        break;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });

        // Loading overlay that covers the tabs while initFragments runs.
        progressBarTabs = findViewById(R.id.progressBarTabsWrap);

        // setOnClickListener with null still makes the view clickable. The loading overlay
        // therefore swallows taps meant for the tabs beneath it.
        progressBarTabs.setOnClickListener(null);


        // The score bar views found here are passed into SyncFragmentsScreen, so they must be
        // looked up before initFragments.
        myteams_scores_listView = (HListView) findViewById(R.id.myteams_scores_listview);
        container_scores_bar = findViewById(R.id.container_scores_bar);
        container_scores_bar_myteams = findViewById(R.id.container_scores_bar_myteams);

        container_scores_bar_team_page = findViewById(R.id.container_scores_bar_team_page);

        teampage_score_bar_btn_standing = (TextViewWithFont) container_scores_bar_team_page.findViewById(R.id.teampage_scorebar_btn_standing);

        teampage_score_bar_btn_schedules = (TextViewWithFont) container_scores_bar_team_page.findViewById(R.id.teampage_scorebar_btn_schedule);

        container_scores_bar_team_page_fantasy = findViewById(R.id.container_scores_bar_team_page_fantasy);
        teampage_score_bar_btn_player_stats = (TextViewWithFont) container_scores_bar_team_page_fantasy.findViewById(R.id.teampage_scorebar_btn_player_stats);
        textViewScoresFantasy = (TextViewWithFont) container_scores_bar_team_page_fantasy.findViewById(R.id.teampage_scores_viewscores_btn);

        // Panel that teampageScoresOpenClose fills with the standings or schedule fragment.
        teampage_scorebar_container_fragments = findViewById(R.id.teampage_scorebar_container_fragments);
        // The null listener makes the panel clickable, so taps on it do not reach the content
        // behind.
        teampage_scorebar_container_fragments.setOnClickListener(null);


        // Runs last because SyncFragmentsScreen receives the pager, indicator and score bar views
        // found above.
        initFragments();


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The label is written before calling super, which saves it with the rest of the state.
        outState.putString("TAG_LABEL_TAG_SELECTED", labelTabSelected);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reports a feed view on a new thread. The combined view (id -1) reports My Teams for both
     * team and league. Any other id looks the team up and uses its name and league name. Every
     * exception, including a missing team, is dropped silently.
     */
    public void trackEventScreenOnMixpanel(int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The team id is read when the thread runs, so a selection change made just
                    // before is picked up.
                    String teamId = AppGlobalSettings.getInstance().getTeam_Id();
                    String teamName = "My Teams";
                    String leagueName = "My Teams";
                    String titleTab = mPager.getAdapter().getPageTitle(position).toString();
                    if (!teamId.equalsIgnoreCase("-1")) {

                        DBTeam team = SportsmaniasApplication.getInstance().getTeamById(teamId);

                        teamName = team.getStrName();
                        leagueName = team.getStrLeagueName();
                    }

                    SportsmaniasApplication.getInstance().getMixPanelTracking().feedViewEvent(teamName, leagueName, titleTab);
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Sends the current tab's screen name to the screen tracker. Tabs that gaGetPageName does not
     * know give an empty string, not null, so that empty string is sent as well.
     */
    public void sendToGAnalyticsScreenName(int position) {
        String screenNameCurrent = gaGetPageName(position);
        if (screenNameCurrent != null) {
            SportsmaniasApplication.createScreenTracker(screenNameCurrent);
        }
    }

    /**
     * Builds the RecyclerView, adapter and item listener once. Every call then requests the user's
     * teams, and SyncMyTeams fills the list. Rows 0 and 1 are fixed entries, the combined view and
     * the fantasy provider list, so team rows start at position 2.
     */
    private void initMyTeamsMenu() {
        // The null check lets the title button call this again and only refresh the list.
        if (myTeamsList == null) {
            myTeamsList = (RecyclerView) findViewById(R.id.myTeamsList);
            myTeamsListLayoutManager = new LinearLayoutManager(this);
            myTeamsList.setHasFixedSize(true);
            myTeamsList.setLayoutManager(myTeamsListLayoutManager);
            // The adapter starts empty, with this activity as its item callback, until SyncMyTeams
            // delivers the teams.
            myTeamsListAdapter = new MyTeamListAdapter(new ArrayList<>(), this);
            myTeamsList.setAdapter(myTeamsListAdapter);

            /*
            * Change team main
            * */
            myTeamsList.addOnItemTouchListener(
                    new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                        // Uses the same selection logic as onMyTeamsMenuItemClicked. A change to
                        // either should be made in both.
                        @Override
                        public void onItemClick(View view, int position) {

                            // Any selection first closes the team page panel, points the arrow
                            // down and re-enables search and settings.
                            closeTabTeampageScoresBar();
                            menuTitleTab.setText(R.string.icon_downtab);
                            enabledDisableSearchLeftMenu(true);
                            // Rows 0 and 1 are not teams. They are handled after this block.
                            if (position == 0 || position == 1) {

                            } else {
                                MyTeamListAdapter adapter = (MyTeamListAdapter) myTeamsList.getAdapter();
                                if (adapter != null) {

                                    // Row 2 maps to adapter item 0, row 3 to item 1, and so on.
                                    Team team = (Team) adapter.getItem(position - 2);
                                    if (team != null) {
                                        // The fantasy flag is kept in the field for gaGetPageName
                                        // and in the settings for initFragments.
                                        isFantasy = team.isFantasyTeam();
                                        String idTeam = team.getId();
                                        String teamName = team.getStrName();
                                        String cityOrLeagueName = team.getLabel1();


                                        // The selection is written to the shared settings before
                                        // initFragments, which reads the team id and league id
                                        // from there.
                                        AppGlobalSettings.getInstance().setTeam_Name(teamName);
                                        AppGlobalSettings.getInstance().setTeamNameShortLabel2(team.getLabel2());
                                        AppGlobalSettings.getInstance().setTeam_Id(idTeam);
                                        AppGlobalSettings.getInstance().setCityOrLeagueName(cityOrLeagueName);
                                        AppGlobalSettings.getInstance().setIsFantasyTeam(isFantasy);

                                        AppGlobalSettings.getInstance().setLeagueId(team.getStrLeagueid());
                                        updateMenuTitle(cityOrLeagueName, team.getLabel2());
                                        // The list is hidden with INVISIBLE, not GONE, because the
                                        // title button's toggle treats INVISIBLE as closed.
                                        View menuviewMyTeams = findViewById(R.id.myTeamsMenu);
                                        Animation slide = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_up_myteams);
                                        menuviewMyTeams.startAnimation(slide);
                                        // slideDownPanelAdd then hides the add-team panel if it
                                        // was showing for the previous team.
                                        menuviewMyTeams.setVisibility(View.INVISIBLE);
                                        slideDownPanelAdd();
                                        initFragments();
                                    }
                                }
                            }

                            // Row 0 resets to the combined view: id -1, name and label MY TEAMS,
                            // empty city and league, not fantasy. It then reloads the tabs.
                            if (position == 0) {
                                AppGlobalSettings.getInstance().setTeam_Name("MY TEAMS");
                                AppGlobalSettings.getInstance().setTeamNameShortLabel2("MY TEAMS");
                                AppGlobalSettings.getInstance().setTeam_Id("-1");
                                AppGlobalSettings.getInstance().setCityOrLeagueName("");

                                AppGlobalSettings.getInstance().setIsFantasyTeam(false);
                                AppGlobalSettings.getInstance().setLeagueId("");
                                updateMenuTitle("", "MY TEAMS");
                                View menuviewMyTeams = findViewById(R.id.myTeamsMenu);

                                Animation slide = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_up_myteams);
                                menuviewMyTeams.startAnimation(slide);
                                menuviewMyTeams.setVisibility(View.INVISIBLE);
                                slideDownPanelAdd();
                                initFragments();
                            }
                            // Row 1 opens the fantasy provider list and leaves the current
                            // selection and tabs as they are.
                            if (position == 1) {
                                Intent intent = new Intent(MainActivity.this, FantasyTeamProviderListActivity.class);
                                startActivity(intent);
                                MainActivity.this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                            }
                            // The add button label is refreshed for every row. For the combined
                            // view the city is empty, so the label reads "ADD " with a trailing
                            // space.
                            updateAddTeamButton("ADD " + AppGlobalSettings.getInstance().getCityOrLeagueName().toUpperCase());
                        }
                    })
            );


        }// End if  myTeamsList

        // The user id goes into the my-teams path. The request runs on every call, including each
        // time the title button opens the list.
        String urlMyTeams = String.format("https://www.scores.example/AppUser/my_teams/1.1/%s.json", userId);
        new SyncMyTeams(this, myTeamsList).execute(urlMyTeams);
    }

    /**
     * Enabling restores the listeners and colours: white for search, blue1 for settings. Disabling
     * removes both listeners and greys both buttons with white_opaque_30, so they do nothing while
     * the my-teams list is open.
     */
    public void enabledDisableSearchLeftMenu(boolean enabled) {

        // Does nothing if the buttons have not been found yet.
        if (searchTeamButton != null && settingsButton != null) {
            if (enabled) {


                int color = getResources().getColor(R.color.white);
                int colorMenu = getResources().getColor(R.color.blue1);
                settingsButton.setOnClickListener(this);
                searchTeamButton.setOnClickListener(this);
                searchTeamButton.setTextColor(color);
                settingsButton.setTextColor(colorMenu);
            } else {


                int color = getResources().getColor(R.color.white_opaque_30);

                searchTeamButton.setOnClickListener(null);
                searchTeamButton.setTextColor(color);
                settingsButton.setOnClickListener(null);
                settingsButton.setTextColor(color);
            }
        }
    }

    /**
     * A null or empty part hides its view. Example: city "los angeles" and team "lakers" show "Los
     * Angeles" above "LAKERS". An empty city hides the subtitle.
     */
    public void updateMenuTitle(String cityOrLeague, String teamname) {

        if (menuSubTitle != null) {
            if (cityOrLeague != null && !cityOrLeague.equalsIgnoreCase("")) {

                menuSubTitle.setText(WordUtils.capitalize(cityOrLeague));
                menuSubTitle.setVisibility(View.VISIBLE);
            } else {
                menuSubTitle.setVisibility(View.GONE);
            }
        }
        if (menuTitle != null) {
            if (teamname != null && !teamname.equalsIgnoreCase("")) {
                menuTitle.setText(teamname.toUpperCase());
                menuTitle.setVisibility(View.VISIBLE);
            } else {
                menuTitle.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Public, with a View parameter, so a layout can call it through an onClick attribute.
     * CLEAR_TOP reuses an existing scores screen in the task.
     */
    public void openScores(View view) {
        Intent intent = new Intent(this, ScoresScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
    }


    /**
     * Titles the fantasy scores screen by the league family of the selected league id: football,
     * then basketball, then baseball, and MY SCORES otherwise.
     */
    public void openFantasyScores(View view) {


        String titleScoresFantasy;
        if (Leagues.isFantasyFootball(AppGlobalSettings.getInstance().getLeagueId())) {
            titleScoresFantasy = "NFL SCORES";
        } else if (Leagues.isFantasyBasket(AppGlobalSettings.getInstance().getLeagueId())) {
            titleScoresFantasy = "NBA SCORES";
        } else if (Leagues.isFantasyBaseball(AppGlobalSettings.getInstance().getLeagueId())) {
            titleScoresFantasy = "MLB SCORES";
        } else {
            titleScoresFantasy = "MY SCORES";
        }


        Intent intent = new Intent(this, FantasyScoresActivity.class);
        intent.putExtra("title_activity_fantasy_scores", titleScoresFantasy);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
    }

    /**
     * Opens the fantasy player stats screen with a slide-up transition. Like openScores, it is
     * meant to be called from a layout.
     */
    public void openFantasyPlayerStats(View view) {
        Intent intentFantasyPlayerStatsIntent = new Intent(this, FantasyPlayerStats.class);
        startActivity(intentFantasyPlayerStatsIntent);
        overridePendingTransition(R.anim.slide_up2, R.anim.stay);
    }

    /**
     * Request 489 comes from the team editor, and the switch below handles the login screen
     * results. 1010 follows the tagged reporter; 1011 retweets, 1012 favorites and 1013 replies to
     * the tweet id returned in the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The tabs are reset only if the editor set the refresh flag. Otherwise the current
        // selection stays.
        if (489 == requestCode && AppGlobalSettings.getInstance().isRefresh_tabs()) {

            AppGlobalSettings.getInstance().setTeam_Name("MY TEAMS");
            AppGlobalSettings.getInstance().setTeamNameShortLabel2("MY TEAMS");
            AppGlobalSettings.getInstance().setTeam_Id("-1");
            AppGlobalSettings.getInstance().setCityOrLeagueName("");
            AppGlobalSettings.getInstance().setIsFantasyTeam(false);

            AppGlobalSettings.getInstance().setLeagueId("");
            updateMenuTitle("", "MY TEAMS");
            initFragments();
        }

        switch (requestCode) {
            /* Adding a followee uppon request */
            case 1010: {
                // After a successful login, the follow runs with the Sources object still tagged
                // on the reporter button.
                if (resultCode == RESULT_OK) {

                    addFriendShipTwitter();
                } else {
                    Toast.makeText(getApplicationContext(), "Login failed! Try again.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1011: {
                if (resultCode == RESULT_OK) {


                    // The tweet id comes back under twitter_social_tag_tweet_id. A session is
                    // rebuilt from the active session's token, user id and user name to create the
                    // API client.
                    if (data.getExtras() != null && data.getExtras().get("twitter_social_tag_tweet_id") != null) {
                        TwitterSession ts = new TwitterSession(
                                ((TwitterSession) Twitter.getSessionManager().getActiveSession()).getAuthToken(),
                                ((TwitterSession) Twitter.getSessionManager().getActiveSession()).getUserId(),
                                ((TwitterSession) Twitter.getSessionManager().getActiveSession()).getUserName());
                        final SMTwitterApiClient twitterApiClient = new SMTwitterApiClient(ts);
                        final String tweetId = data.getStringExtra("twitter_social_tag_tweet_id");

                        // getStringExtra returns null for a value that is not a String. In that
                        // case a toast is shown instead of calling the API.
                        if (tweetId != null) {
                            twitterApiClient.retweet(tweetId);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Invalidate tweet identifier", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Login failed! Try again.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1012: {
                if (resultCode == RESULT_OK) {
                    if (data.getExtras() != null && data.getExtras().get("twitter_social_tag_tweet_id") != null) {
                        TwitterSession ts = new TwitterSession(
                                ((TwitterSession) Twitter.getSessionManager().getActiveSession()).getAuthToken(),
                                ((TwitterSession) Twitter.getSessionManager().getActiveSession()).getUserId(),
                                ((TwitterSession) Twitter.getSessionManager().getActiveSession()).getUserName());
                        final SMTwitterApiClient twitterApiClient = new SMTwitterApiClient(ts);
                        final String tweetId = data.getStringExtra("twitter_social_tag_tweet_id");
                        if (tweetId != null) {
                            twitterApiClient.favorite(tweetId);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Invalidate tweet identifier", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Login failed! Try again.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1013: {
                if (resultCode == RESULT_OK) {
                    if (data.getExtras() != null && data.getExtras().get("twitter_social_tag_tweet_id") != null) {
                        TwitterSession ts = new TwitterSession(
                                ((TwitterSession) Twitter.getSessionManager().getActiveSession()).getAuthToken(),
                                ((TwitterSession) Twitter.getSessionManager().getActiveSession()).getUserId(),
                                ((TwitterSession) Twitter.getSessionManager().getActiveSession()).getUserName());
                        final SMTwitterApiClient twitterApiClient = new SMTwitterApiClient(ts);
                        final String tweetId = data.getStringExtra("twitter_social_tag_tweet_id");
                        if (tweetId != null) {
                            // The reply dialog has a four to six line field, prefilled with the
                            // mention text. Reply posts the typed text as a reply to tweetId;
                            // Cancel only closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("Tweet");
                            final EditText input = new EditText(this);
                            input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                            input.setSingleLine(false);
                            input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                            input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                            input.setLines(4);
                            input.setMinLines(4);
                            input.setMaxLines(6);
                            input.setText("@ExampleApp ");
                            builder.setView(input);
                            builder.setPositiveButton("Reply", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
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
                    Toast.makeText(getApplicationContext(), "Login failed! Try again.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

        // super runs after the switch, so results for other request codes still reach fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Created on the main thread in onResume, so runnables posted to it run on the UI thread.
     */
    Handler handlerTeamsScorebar;
    /**
     * Polls live matches for the score bar. It first runs 10 s after onResume and then posts
     * itself again every 60 s until onStop removes it. In the combined view (id -1) it fills the
     * horizontal list with the user's live matches. For a single team it passes the last schedule
     * to the tweets tab header.
     */
    Runnable runnableMyTeamsScorebar = new Runnable() {
        @Override
        public void run() {

            // myTeams
            if (AppGlobalSettings.getInstance().getTeam_Id().equalsIgnoreCase("-1")) {
                // The user id goes into the my-teams live-match path. The response is parsed as
                // RestData.
                String url = String.format("https://www.scores.example/AppUser/my_team_live_match/1.0/%s.json", userId);
                AsyncHttpClient client = new AsyncHttpClient();
                // Up to 3 retries with a 5000 ms timeout. Failures are ignored, and the next poll
                // tries again.
                client.setMaxRetriesAndTimeout(3, 5000);
                client.get(url, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            Gson gson = new Gson();
                            // Any parse or view error below is logged and reported to Crashlytics,
                            // leaving the bar as it was.
                            RestData restData = gson.fromJson(responseString, RestData.class);

                            if (restData.getResult() != null) {
                                // Missing halves become empty arrays, so ArrayUtils.addAll always
                                // joins two arrays. Example: 2 last matches and 1 next match give
                                // 3, with the last ones first.
                                Match[] lastSchedules = new Match[0];
                                Match[] nextSchedules = new Match[0];

                                if (restData.getResult().getLastSchedule() != null) {
                                    lastSchedules = restData.getResult().getLastSchedule();
                                }

                                if (restData.getResult().getNextSchedule() != null) {
                                    nextSchedules = restData.getResult().getNextSchedule();
                                }

                                Match[] allMatchs = ArrayUtils.addAll(lastSchedules, nextSchedules);

                                // A non-empty list updates the bar. An empty one hides the
                                // my-teams score bar.
                                if (allMatchs != null && allMatchs.length > 0 && container_scores_bar_myteams != null) {


                                    // An existing adapter is reused and refreshed. A new one is
                                    // created only on the first fill.
                                    if (myteams_scores_listView.getAdapter() != null) {
                                        MyTeamsScoresAdapter adapter = (MyTeamsScoresAdapter) myteams_scores_listView.getAdapter();
                                        adapter.setData(allMatchs);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        MyTeamsScoresAdapter adapter = new MyTeamsScoresAdapter(MainActivity.this, allMatchs);
                                        myteams_scores_listView.setAdapter(adapter);
                                    }
                                } else {
                                    if (container_scores_bar_myteams != null) {
                                        container_scores_bar_myteams.setVisibility(View.GONE);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                });

            } else {
                // Team Main
                String url = String.format("https://www.scores.example/AppUser/team_live_match/1.0/%s.json", AppGlobalSettings.getInstance().getTeam_Id());
                AsyncHttpClient client = new AsyncHttpClient();
                client.setMaxRetriesAndTimeout(3, 5000);
                client.get(url, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Unlike the branch above, this parse has no try, so its errors are not
                        // caught here.
                        Gson gson = new Gson();
                        RestData restData = gson.fromJson(responseString, RestData.class);

                        // Only a non-empty last schedule updates the header.
                        if (restData.getResult() != null && (restData.getResult().getLastSchedule() != null) && restData.getResult().getLastSchedule().length > 0) {
                            TabFragmentAdapter fAdapter = (TabFragmentAdapter) mPager.getAdapter();

                            // The adapter returns the index of the TWEETS tab, or -1 when no such
                            // tab exists.
                            int index = fAdapter.isExistFragment(EnumMainTabs.TWEETS.getKey());
                            if (index > -1) {
                                CardFragmentViewAll f = (CardFragmentViewAll) fAdapter.getItem(index);
                                f.updateHeaderScores(restData.getResult().getLastSchedule());
                            }
                        }

                    }
                });
            }

            // Posted again without waiting for the request, since the calls are asynchronous. The
            // 60 s interval counts from sending the request, not from its response.
            handlerTeamsScorebar.postDelayed(this, 60000);
        }
    };


    /**
     * Stops the score polling and closes the timed session events on a worker thread. That only
     * happens when the tracking object and a stored DB user both exist.
     */
    @Override
    public void onStop() {
        super.onStop();
        restoreUserPreferences();
        // Removing the callbacks stops the repeating poll. onResume starts it again.
        handlerTeamsScorebar.removeCallbacks(runnableMyTeamsScorebar);
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (SportsmaniasApplication.getInstance().getMixPanelTracking() != null && SportsmaniasApplication.getInstance().getDbUser() != null) {

                    String providerName = SportsmaniasApplication.getInstance().getDbUser().getStrProviderName();

                    SportsmaniasApplication.getInstance().getMixPanelTracking().timeEventSessionStartFinish(providerName);

                    SportsmaniasApplication.getInstance().getMixPanelTracking().timeEventSessionEnd();
                }
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        // Flushes queued tracking events before the activity is destroyed.
        SportsmaniasApplication.getInstance().getMixPanelTracking().flush();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the session timer that onStop and logout close.
        SportsmaniasApplication.getInstance().getMixPanelTracking().timeEventSessionStart();

    }

    /**
     * Finds and wires the add-team panel, the search views and the reporter panel on the first
     * resume. The null checks make later resumes skip those lookups. Everything sits in one try,
     * so a failure part way leaves later views unwired and is only logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Turns the application's event logger on for the foreground. onPause passes false.
        SportsmaniasApplication.getInstance().createEventLoggerInFacebook(true);
        try {
            Analytics.notifyEnterForeground();
            hideKeyboard();

            // The add-team panel is needed before the button, close control and loading bar inside
            // it are looked up.
            if (panelAddTeam == null) {
                panelAddTeam = findViewById(R.id.panel_add_team);
            }

            // The search views are set up inside this check, so they are built only while
            // addTeamButton is still null, which is the first resume.
            if (addTeamButton == null) {


                // The filter wrapper is given a null click listener. That makes it clickable, so
                // taps on its background do not fall through to the tabs.
                if (wrapperFilterTeam == null) {
                    wrapperFilterTeam = findViewById(R.id.wrapperFilterTeam);
                }

                // Lock View
                wrapperFilterTeam.setOnClickListener(null);

                // The search list starts with all known teams and an empty second list. It is also
                // given emptyViewSearch, which starts invisible.
                if (listTeamSearch == null) {
                    listTeamSearch = (RecyclerView) wrapperFilterTeam.findViewById(R.id.listFilterTeam);
                    emptyViewSearch = wrapperFilterTeam.findViewById(R.id.emptyView);
                    emptyViewSearch.setVisibility(View.INVISIBLE);
                    listTeamSearch.setLayoutManager(new LinearLayoutManager(this));
                    listTeamSearch.setAdapter(new ListTeamAdapter(MainActivity.this, SportsmaniasApplication.getInstance().getAllTeams(), new ArrayList<>(), emptyViewSearch));

                }

                if (actionBarTeam == null) {
                    actionBarTeam = findViewById(R.id.wrapper_general_menu);
                }
                if (actionBarSearchTeam == null) {
                    actionBarSearchTeam = findViewById(R.id.wrapper_menu_search);


                    // The search bar starts hidden. toggleSearch swaps it with the team bar.
                    actionBarSearchTeam.setVisibility(View.GONE);
                }


                addTeamButton = (TextViewWithFont) panelAddTeam.findViewById(R.id.addTeamButton);
                // The button label is "ADD " plus the upper-cased city or league. Example:
                // "boston" gives "ADD BOSTON".
                updateAddTeamButton("ADD " + AppGlobalSettings.getInstance().getCityOrLeagueName().toUpperCase());
                addTeamButton.setOnClickListener(this);
            }

            if (addTeamButtonClose == null) {
                addTeamButtonClose = (TextViewWithFont) panelAddTeam.findViewById(R.id.addTeamButtonClose);
                addTeamButtonClose.setOnClickListener(this);
            }

            if (panelAddTeamBarLoading == null) {

                panelAddTeamBarLoading = panelAddTeam.findViewById(R.id.panelAddTeamBarLoading);

            }


            // The reporter panel and its buttons are found once. slideUpPanelReporterAdd fills
            // them in later.
            if (panelAddReporter == null) {
                panelAddReporter = findViewById(R.id.panel_add_reporter);
            }

            if (addReporterButton == null) {
                addReporterButton = (TextView) findViewById(R.id.addReporterButton);
                addReporterButton.setOnClickListener(this);
            }

            if (addReporterButtonClose == null) {
                addReporterButtonClose = (ImageView) findViewById(R.id.addReporterButtonClose);
                addReporterButtonClose.setOnClickListener(this);
            }

            // The Handler is created once and reused, so onStop can remove the same runnable from
            // it.
            if (handlerTeamsScorebar == null) {
                handlerTeamsScorebar = new Handler();
            }
            // The first score poll runs 10 s after each resume.
            handlerTeamsScorebar.postDelayed(runnableMyTeamsScorebar, 10000);

            // initSearch must follow the block above, because it reads listTeamSearch and
            // emptyViewSearch, which are set there.
            initSearch();
            restoreUserPreferences();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the event logger off, marks the app as leaving the foreground and reloads the user
     * preferences.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SportsmaniasApplication.getInstance().createEventLoggerInFacebook(false);
        Analytics.notifyExitForeground();
        restoreUserPreferences();
    }

    /**
     * Back first closes an open my-teams list and re-enables search and settings. The activity
     * goes back only when the list is not visible, or when the list view or arrow is missing.
     */
    @Override
    public void onBackPressed() {

        if (buttonMenuTitle != null) {
            View menuviewMyTeams = findViewById(R.id.myTeamsMenu);
            if (menuviewMyTeams != null && menuTitleTab != null) {

                // The arrow is set to point down even when the list was already hidden.
                menuTitleTab.setText(R.string.icon_downtab);
                if (menuviewMyTeams.getVisibility() == View.VISIBLE) {
                    enabledDisableSearchLeftMenu(true);
                    Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_up_myteams);
                    menuviewMyTeams.startAnimation(slide);
                    menuviewMyTeams.setVisibility(View.INVISIBLE);
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }


    /*
    * Restore user preferences
    */
    public void restoreUserPreferences() {
        // Reads userSettings in private mode (0). The id defaults to null; name and email default
        // to empty. It is read again at creation, resume, pause and stop.
        SharedPreferences settings = getSharedPreferences("userSettings", 0);
        userId = settings.getString("userId", null);
        userName = settings.getString("userName", "");
        userEmail = settings.getString("userEmail", "");
    }

    /**
     * Open specific rumor
     */
    public void openSpecificRumor(String name, String nameLabel2, String image_url, String url, String cityOrLeague, String id, String shareurl) {


        // The web view is opened with sharing enabled and marked as a rumor from a notification.
        // The team id comes from the settings, which the rumor branch of onCreate writes just
        // before calling this.
        Intent intent = new Intent(this, CustomWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("url_teamicon", image_url);
        intent.putExtra("team_name", name);
        intent.putExtra("teamNameLabel2", nameLabel2);
        intent.putExtra("cityOrLeague", cityOrLeague);
        intent.putExtra("enabledShare", true);
        intent.putExtra("is_rumor", true);
        intent.putExtra("author", "fromNotification");
        intent.putExtra("id", id);
        intent.putExtra("shareurl", shareurl);
        intent.putExtra("typeTweet", "rumor");
        intent.putExtra("teamId", AppGlobalSettings.getInstance().getTeam_Id());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    /*
    * Sync fragments of Tabs main
    *
    * */
    public void initFragments() {

        ((ProgressBar) findViewById(R.id.progressBarTabs)).setVisibility(View.GONE);
        // Hides the spinner directly, then shows the loading overlay and locks the title and
        // settings buttons until loading ends.
        showOrHideDialogLoadingTabs(View.VISIBLE);

        // Checks the device network and then whether the server answers within 5000 ms. If both
        // pass, it blocks this worker on SyncCheckTabsUserTeams to get the tab names and starts
        // SyncFragmentsScreen with them. Otherwise it shows the matching banner.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // isConnectedOrConnecting also counts a network that is still coming up.
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                    if (isConnected) {
                        // A server that cannot be reached shows NotServer. No network at all shows
                        // NotInternet.
                        boolean connectedToServer = isConnectedToServer("https://www.scores.example", 5000);

                        if (connectedToServer) {

                            SyncCheckTabsUserTeams syncCheckTabsUserTeams = new SyncCheckTabsUserTeams(MainActivity.this.userId, AppGlobalSettings.getInstance().getTeam_Id());
                            // get() blocks this worker thread, not the UI thread, until the tab
                            // names arrive. The later task therefore starts with the full list.
                            ArrayList<String> listTabsNames = (ArrayList<String>) syncCheckTabsUserTeams.execute().get();

                            // The user, team and league from the settings, the tab names, every
                            // view SyncFragmentsScreen fills, and the rumor, fantasy and deep-link
                            // flags are all passed at construction.
                            SyncFragmentsScreen syncFragmentsScreen = new SyncFragmentsScreen(MainActivity.this, MainActivity.this.userId, AppGlobalSettings.getInstance().getTeam_Id(), AppGlobalSettings.getInstance().getLeagueId(), listTabsNames, mPager, mIndicator, container_scores_bar_myteams, container_scores_bar_team_page, container_scores_bar_team_page_fantasy, myteams_scores_listView, textViewScoresFantasy, isOpenRumor, AppGlobalSettings.getInstance().isFantasyTeam(), deepView, teampage_score_bar_btn_schedules, teampage_score_bar_btn_standing);
                            syncFragmentsScreen.execute();
                        } else {
                            showConnectionStatus(ConnectionStatus.NotServer);
                        }

                    } else {
                        showConnectionStatus(ConnectionStatus.NotInternet);
                    }

                } catch (InterruptedException | ExecutionException e) {
                    // An interruption or a failure of the tab check only hides the loader and
                    // logs. It does not show the banner.
                    showOrHideDialogLoadingTabs(View.GONE);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Show or hide progress bar loading fragments main view
     * 0 = View.VISIBLE;
     * 4 = View.INVISIBLE;
     * 8 = View.Gone;
     */
    public void showOrHideDialogLoadingTabs(final int visibility) {

        // Can be called from any thread, because the view changes go through runOnUiThread. Any
        // value other than GONE locks the title and settings buttons, so the user cannot switch
        // teams during a load. GONE unlocks them.
        try {


            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looks the overlay up again if the field is still null.
                    if (progressBarTabs == null) {
                        progressBarTabs = findViewById(R.id.progressBarTabsWrap);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (visibility == View.GONE) {
                                buttonMenuTitle.setClickable(true);
                                settingsButton.setClickable(true);

                            } else {
                                buttonMenuTitle.setClickable(false);
                                settingsButton.setClickable(false);
                            }
                            ProgressBar p = (ProgressBar) findViewById(R.id.progressBarTabs);
                            p.setVisibility(visibility);

                            progressBarTabs.setVisibility(visibility);

                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Dispatches by view id for the toolbar, title, search, add-team and reporter controls that
     * register this activity as their listener.
     */
    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.action_settings) {

            // Opening settings first hides the my-teams list if it is open, then toggles the
            // sliding menu.
            View menuviewMyTeams = findViewById(R.id.myTeamsMenu);
            if (menuviewMyTeams.getVisibility() == View.VISIBLE) {
                menuviewMyTeams.setVisibility(View.INVISIBLE);
            }

            menu.toggle();
            // After the toggle, an open menu reports the settings screen. A closed menu reports
            // the current tab's screen, unless the current tab is 0.
            if (menu.isMenuShowing()) {
                SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameSettings());
            } else {

                if (mPager != null && mPager.getCurrentItem() > 0) {
                    String screenNameCurrent = gaGetPageName(mPager.getCurrentItem());
                    if (screenNameCurrent != null) {
                        SportsmaniasApplication.createScreenTracker(screenNameCurrent);
                    }
                }
            }

        } else if (v.getId() == R.id.buttonTitle) {
            // Toggles the my-teams list, where INVISIBLE means closed. Opening disables search and
            // settings and reports the menu screen. If a user is loaded, it also reloads the team
            // list once the reachability test passes. If the test fails, an offline toast is
            // shown.
            menuTitleTab = (TextViewWithFont) v.findViewById(R.id.menuTitleTab);
            final View menuviewMyTeams = findViewById(R.id.myTeamsMenu);
            // A null listener makes the list's container clickable, so taps inside it do not reach
            // the tabs below.
            menuviewMyTeams.setOnClickListener(null);
            myTeamsList = (RecyclerView) findViewById(R.id.myTeamsList);

            int visibility;
            Animation slide;
            // The slide animation and the visibility are chosen here and applied together at the
            // end.
            if (menuviewMyTeams.getVisibility() == View.INVISIBLE) {

                // Show my teams menu on left
                menuTitleTab.setText(R.string.icon_uptab);
                visibility = View.VISIBLE;
                slide = AnimationUtils.loadAnimation(this, R.anim.slide_down_myteams);
                enabledDisableSearchLeftMenu(false);
                try {


                    if (SportsmaniasApplication.getInstance().getUser_2() != null) {

                        new ReachabilityTest(this, new ReachabilityTest.Callback() {
                            @Override
                            public void onReachabilityTestPassed() {
                                initMyTeamsMenu();
                            }

                            @Override
                            public void onReachabilityTestFailed() {

                                Utils.showToastOffline(MainActivity.this);
                            }
                        }).execute();
                    }

                    SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameMyTeamsMenu());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Hide my teams menu on left
                enabledDisableSearchLeftMenu(true);
                menuTitleTab.setText(R.string.icon_downtab);
                visibility = View.INVISIBLE;
                slide = AnimationUtils.loadAnimation(this, R.anim.slide_up_myteams);
            }

            // The animation starts before the visibility change, so the slide plays whether the
            // list is shown or hidden.
            menuviewMyTeams.startAnimation(slide);
            menuviewMyTeams.setVisibility(visibility);
        } else if (v.getId() == R.id.wrapperFilterTeam) {

        } else if (v.getId() == R.id.action_erase) {
            if (search != null) {
                // Erase on an empty field closes search entirely. With text, it only clears the
                // field, and onTextChanged then reruns the filter with an empty string.
                if (search.getText().length() == 0) {
                    wrapperFilterTeam.setVisibility(View.GONE);
                    toggleSearch();
                    if (wrapperFilterTeam.getVisibility() == View.VISIBLE) {
                        wrapperFilterTeam.setVisibility(View.GONE);
                    }

                    hideKeyboard();
                }
                search.setText("");
            }
        } else if (v.getId() == R.id.backSearch) {
            // The search bar's back arrow closes the search, as erase does on an empty field.
            wrapperFilterTeam.setVisibility(View.GONE);
            toggleSearch();
            hideKeyboard();
        } else if (v.getId() == R.id.addTeamButton || v.getId() == R.id.add_team_button_icon_plus) {
            // Adds the selected team by its id. SyncAddTeamMain receives the button and loading
            // bar so it can update them while the request runs.
            List<String> teamids = new ArrayList<>();
            teamids.add(AppGlobalSettings.getInstance().getTeam_Id());
            new SyncAddTeamMain(userId, teamids, addTeamButton, panelAddTeamBarLoading, this).execute("https://www.scores.example/AppUser/add_teams");


        } else if (v.getId() == R.id.addTeamButtonClose) {
            slideDownPanelAdd();
        } else if (v.getId() == R.id.addReporterButton) {


            // Following needs a logged-in session. Without one, the login screen opens with
            // request 1010, and onActivityResult follows after a successful login.
            if (!SMTwitterApiClient.isLogInInTwitter()) {

                Intent intent = new Intent(this, AuthTwitterFabricActivity.class);
                startActivityForResult(intent, 1010);
            } else {

                addFriendShipTwitter();
            }

        } else if (v.getId() == R.id.addReporterButtonClose) {
            slideDownPanelReporterAdd();

        } else if (v.getId() == R.id.action_search) {
            toggleSearch();
        }
    }

    /**
     * Animates only when the panel is visible, so a call on a hidden panel does nothing.
     */
    public void slideDownPanelAdd() {

        if (panelAddTeam.getVisibility() == View.VISIBLE) {

            Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.paneladd_bottom_down);
            panelAddTeam.startAnimation(bottomDown);
            panelAddTeam.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the panel only from INVISIBLE, so a panel that is GONE stays hidden.
     */
    public void slideUpPanelAdd() {

        if (panelAddTeam.getVisibility() == View.INVISIBLE) {

            Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.paneladd_bottom_up);
            panelAddTeam.startAnimation(bottomUp);
            panelAddTeam.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the team bar and the search bar. Opening shows the result list, resets the filter to
     * all teams at the top and raises the keyboard. Both directions report the current tab's
     * screen name with a "-search" suffix.
     */
    public void toggleSearch() {
        try {
            // The visibility of the team bar decides the direction: visible means search is closed
            // and is about to open.
            if (actionBarTeam.getVisibility() == View.VISIBLE) {


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionBarTeam.setVisibility(View.GONE);
                        actionBarSearchTeam.setVisibility(View.VISIBLE);
                        if (wrapperFilterTeam.getVisibility() != View.VISIBLE) {
                            wrapperFilterTeam.setVisibility(View.VISIBLE);
                        }

                        // An empty filter string brings back the full team list before the user
                        // types anything.
                        ListTeamAdapter adapter = (ListTeamAdapter) listTeamSearch.getAdapter();
                        if (adapter != null) {
                            adapter.getFilter().filter("");
                            listTeamSearch.scrollToPosition(0);
                        }
                        search.requestFocus();

                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);

                    }
                });
                if (mPager != null && mPager.getCurrentItem() > -1) {
                    SportsmaniasApplication.createScreenTracker(gaGetPageName(mPager.getCurrentItem()) + "-search");
                }
            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionBarTeam.setVisibility(View.VISIBLE);
                        actionBarSearchTeam.setVisibility(View.GONE);

                        search.requestFocus();
                    }
                });
                if (mPager != null && mPager.getCurrentItem() > -1) {
                    SportsmaniasApplication.createScreenTracker(gaGetPageName(mPager.getCurrentItem()) + "-search");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The change is posted to the button, so it runs on the UI thread even from background
     * callers. It also attaches this activity as the listener again.
     */
    public void updateAddTeamButton(final String newText) {

        addTeamButton.post(new Runnable() {
            public void run() {
                addTeamButton.setText(newText);
                addTeamButton.setOnClickListener(MainActivity.this);
            }
        });
    }

    public void isMyTeamForTeamAdd(ArrayList<Reporters> listReporters, String teamId) {

        // SyncCheckMyTeamAndReporters works out, for this team and its reporters, what to offer
        // through the bottom panels.
        new SyncCheckMyTeamAndReporters(this, listReporters, teamId).execute();
    }

    public void slideDownPanelReporterAdd() {
        if (panelAddReporter.getVisibility() == View.VISIBLE) {

            Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.paneladd_bottom_down);
            panelAddReporter.startAnimation(bottomDown);
            panelAddReporter.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * color is a hex string without the #: "1A2B3C" becomes "#1A2B3C" before Color.parseColor. The
     * Sources object is stored as the button tag for addFriendShipTwitter. Only a panel that is
     * INVISIBLE and has a button is shown.
     */
    public void slideUpPanelReporterAdd(Sources source, String color) {

        if (panelAddReporter.getVisibility() == View.INVISIBLE) {

            if (addReporterButton != null) {
                panelAddReporter.setBackgroundColor(Color.parseColor("#" + color));
                addReporterButton.setText("Follow " + source.getTwitterHandle() + " on Twitter");
                addReporterButton.setTag(source);
                Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.paneladd_bottom_up);
                panelAddReporter.startAnimation(bottomUp);
                panelAddReporter.setVisibility(View.VISIBLE);
            }

        }
    }


    public void addFriendShipTwitter() {

        if (addReporterButton != null && addReporterButton.getTag() != null) {

            Sources source = (Sources) addReporterButton.getTag();

            final String screenName = source.getTwitterHandle().replace("@", "");
            // The client is built from a session copied out of the active one, whose token, id and
            // name are read for this call.
            TwitterSession ts = new TwitterSession(
                    ((TwitterSession) Twitter.getSessionManager().getActiveSession()).getAuthToken(),
                    ((TwitterSession) Twitter.getSessionManager().getActiveSession()).getUserId(),
                    ((TwitterSession) Twitter.getSessionManager().getActiveSession()).getUserName());
            SMTwitterApiClient twitterApiClient = new SMTwitterApiClient(ts);


            twitterApiClient.getCustomService().follow(screenName, true, new com.twitter.sdk.android.core.Callback() {
                @Override
                public void success(Result result) {

                    // The callback may not run on the UI thread, so both outcomes post their toast
                    // and close the panel through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Now you're following @" + screenName, Toast.LENGTH_SHORT).show();
                            slideDownPanelReporterAdd();
                        }
                    });
                }

                @Override
                public void failure(TwitterException exception) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "An error occured while trying to follow @" + screenName + ". Try again.", Toast.LENGTH_SHORT).show();
                            slideDownPanelReporterAdd();
                        }
                    });
                }
            });
        }
    }

    // Search
    public void initSearch() {

        // Sets up the search field, back arrow and erase button once. Later calls only refresh the
        // result list.
        if (search == null) {

            // The search field gets the slab font from assets and reports each change to this
            // activity's onTextChanged.
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/MetronicSlabNarrowRegular.otf");
            search = (EditText) findViewById(R.id.search_team);
            search.setTypeface(font);
            search.addTextChangedListener(this);
        }

        if (backSearch == null) {
            backSearch = (TextViewWithFont) findViewById(R.id.backSearch);
            backSearch.setOnClickListener(this);

            // As with the search button, RunnableGeneralTouch is posted on the parent so it runs
            // after layout.
            View parentDelegateView = (View) backSearch.getParent();

            parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, backSearch));
        }

        if (edit_text_erase == null) {
            edit_text_erase = (TextViewWithFont) findViewById(R.id.action_erase);
            edit_text_erase.setOnClickListener(this);
            View parentDelegateView = (View) edit_text_erase.getParent();
            parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, edit_text_erase));

        }


        // Creates the result adapter if onResume did not, otherwise redraws it with its current
        // data.
        if (listTeamSearch.getAdapter() == null) {
            listTeamSearch.setAdapter(new ListTeamAdapter(this, SportsmaniasApplication.getInstance().getAllTeams(), new ArrayList<>(), emptyViewSearch));
        } else {
            listTeamSearch.getAdapter().notifyDataSetChanged();
        }
    }

    public void hideKeyboard() {
        // Acts only when some view has focus, because the window token comes from that view.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showKeyboard(Window window) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public String getVersionApp() {
        // Returns versionName and versionCode joined by a space, for example "2.4.1 57". It
        // returns "0" if the package cannot be found.
        String versionApp = "0";

        PackageManager manager = getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return versionApp;
        }
        versionApp = info.versionName + " " + info.versionCode;

        return versionApp;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Each keystroke filters the search adapter by the whole current text and scrolls back to the
     * top.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ListTeamAdapter adapter = (ListTeamAdapter) listTeamSearch.getAdapter();
        if (adapter != null) {
            adapter.getFilter().filter(s.toString());
            listTeamSearch.scrollToPosition(0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Reasons shown by showConnectionStatus. initFragments uses NotInternet and NotServer.
     */
    public enum ConnectionStatus {
        NotInternet, NotServer, NotDataRetrieve, NotData
    }

    /**
     * Called from the layout with the tapped social icon. The id selects the tracked network name,
     * and the view's tag holds the address to open. An unknown id reports an empty name, and any
     * failure, such as a missing tag, is swallowed.
     */
    public void onClickSocialNetwork(View view) {

        try {

            String screenName = "";

            switch (view.getId()) {
                case R.id.social_fb:
                    screenName = EnumSocialLinks.facebook.name();
                    break;
                case R.id.social_instagram:
                    screenName = EnumSocialLinks.instagram.name();
                    break;
                case R.id.social_twitter:
                    screenName = EnumSocialLinks.twitter.name();
                    break;
                case R.id.social_youtube:
                    screenName = EnumSocialLinks.youtube.name();
                    break;
            }
            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameSocialLinks(screenName));

            String url = (String) view.getTag();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
            overridePendingTransition(R.anim.slide_up2, R.anim.stay);
        } catch (Exception e) {

        }
    }

    /**
     * Replaces whatever the container holds. commit schedules the change instead of applying it at
     * once.
     */
    public void loadFragment(int id_container, Fragment f) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(id_container, f);
        ft.commit();

    }

    /**
     * Maps a view name to a score bar button. Text containing "standings" opens standings, text
     * containing "schedule" opens the schedule, and anything else does nothing. Standings is
     * tested first.
     */
    public void teampageScoresOpenClose(String deepView) {
        if (deepView.contains("standings")) {
            teampageScoresOpenClose(teampage_score_bar_btn_standing);
        } else if (deepView.contains("schedule")) {
            teampageScoresOpenClose(teampage_score_bar_btn_schedules);
        }

    }

    /**
     * Toggles the panel above the team page score bar between standings and schedule. The
     * container's tag records which button owns the open panel. Pressing the owner again closes
     * it. Pressing the other button closes the panel and then calls this once more, and that call
     * finds no tag and opens the new panel.
     */
    public void teampageScoresOpenClose(View v) {


        if (v.getId() == R.id.teampage_scorebar_btn_standing) {


            // Does nothing until all three views are found.
            if (teampage_score_bar_btn_schedules == null || teampage_score_bar_btn_standing == null || teampage_scorebar_container_fragments == null) {
                return;
            }

            boolean isChangeOtherTab = false;

            if (teampage_scorebar_container_fragments.getTag() != null) {

                View viewToChange = (View) teampage_scorebar_container_fragments.getTag();

                // Another button owns the panel, so the tag is cleared, the panel slides down and
                // the call repeats for this button.
                if (viewToChange.getId() != teampage_score_bar_btn_standing.getId()) {
                    isChangeOtherTab = true;
                    teampage_scorebar_container_fragments.setTag(null);
                    teampage_score_bar_btn_standing.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    teampage_score_bar_btn_standing.setTextColor(getResources().getColor(R.color.teampage_score_bar_viewscores_text_color));


                    Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_down);
                    teampage_scorebar_container_fragments.startAnimation(slide);
                    teampage_scorebar_container_fragments.setVisibility(View.INVISIBLE);

                    teampageScoresOpenClose(teampage_score_bar_btn_standing);

                }

            }

            // The repeated call above has already opened the right panel.
            if (isChangeOtherTab) {
                return;
            }
            // The schedule button is reset before standings takes the highlight.
            teampage_score_bar_btn_schedules.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            teampage_score_bar_btn_schedules.setTextColor(getResources().getColor(R.color.teampage_score_bar_viewscores_text_color));


            // Visible means standings already owns the panel, so this press closes it.
            if (teampage_scorebar_container_fragments.getVisibility() == View.VISIBLE) {
                teampage_scorebar_container_fragments.setTag(null);
                teampage_score_bar_btn_standing.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                teampage_score_bar_btn_standing.setTextColor(getResources().getColor(R.color.teampage_score_bar_viewscores_text_color));


                Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_down);
                teampage_scorebar_container_fragments.startAnimation(slide);
                teampage_scorebar_container_fragments.setVisibility(View.INVISIBLE);

            } else {
                // Opening marks standings as owner. The fragment gets the team id from the
                // settings, "0", and two false flags.
                teampage_scorebar_container_fragments.setTag(teampage_score_bar_btn_standing);
                teampage_score_bar_btn_standing.setBackgroundColor(getResources().getColor(R.color.bg_btn_view_scores));
                teampage_score_bar_btn_standing.setTextColor(getResources().getColor(R.color.title_text_color_fragment_general_1));


                Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                teampage_scorebar_container_fragments.startAnimation(slide);
                teampage_scorebar_container_fragments.setVisibility(View.VISIBLE);

                String tag = EnumMainTabs.STANDINGS.getKey();
                TabStandingsParcel fragmentStanding = TabStandingsParcel.newInstance(tag, AppGlobalSettings.getInstance().getTeam_Id(), "0", false, false);

                loadFragment(R.id.teampage_scorebar_container_fragments, fragmentStanding);
            }

        } else if (v.getId() == R.id.teampage_scorebar_btn_schedule) {

            // The schedule branch mirrors the standings branch with the two buttons swapped.
            if (teampage_score_bar_btn_schedules == null || teampage_score_bar_btn_standing == null || teampage_scorebar_container_fragments == null) {
                return;
            }
            boolean isChangeOtherTab = false;

            if (teampage_scorebar_container_fragments.getTag() != null) {

                View viewToChange = (View) teampage_scorebar_container_fragments.getTag();

                // Standings owns the panel, so it is closed and the call repeats for the schedule
                // button.
                if (viewToChange.getId() != teampage_score_bar_btn_schedules.getId()) {

                    isChangeOtherTab = true;
                    teampage_scorebar_container_fragments.setTag(null);
                    teampage_score_bar_btn_schedules.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    teampage_score_bar_btn_schedules.setTextColor(getResources().getColor(R.color.teampage_score_bar_viewscores_text_color));

                    Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_down);
                    teampage_scorebar_container_fragments.startAnimation(slide);
                    teampage_scorebar_container_fragments.setVisibility(View.INVISIBLE);

                    teampageScoresOpenClose(teampage_score_bar_btn_schedules);


                }
            }

            if (isChangeOtherTab) {
                return;
            }


            teampage_score_bar_btn_standing.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            teampage_score_bar_btn_standing.setTextColor(getResources().getColor(R.color.teampage_score_bar_viewscores_text_color));


            if (teampage_scorebar_container_fragments.getVisibility() == View.VISIBLE) {
                teampage_scorebar_container_fragments.setTag(null);
                teampage_score_bar_btn_schedules.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                teampage_score_bar_btn_schedules.setTextColor(getResources().getColor(R.color.teampage_score_bar_viewscores_text_color));

                Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_down);
                teampage_scorebar_container_fragments.startAnimation(slide);
                teampage_scorebar_container_fragments.setVisibility(View.INVISIBLE);
            } else {
                teampage_scorebar_container_fragments.setTag(teampage_score_bar_btn_schedules);

                teampage_score_bar_btn_schedules.setBackgroundColor(getResources().getColor(R.color.bg_btn_view_scores));
                teampage_score_bar_btn_schedules.setTextColor(getResources().getColor(R.color.title_text_color_fragment_general_1));

                Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                teampage_scorebar_container_fragments.startAnimation(slide);
                teampage_scorebar_container_fragments.setVisibility(View.VISIBLE);

                String tag = EnumMainTabs.SCHEDULE.getKey();
                // The schedule fragment starts with two empty lists and "0", and fetches for the
                // team id in the settings.
                TabScheduleParcel fragmentSchedule = TabScheduleParcel.newInstance(tag, AppGlobalSettings.getInstance().getTeam_Id(), new ArrayList<>(), new ArrayList<>(), "0");
                loadFragment(R.id.teampage_scorebar_container_fragments, fragmentSchedule);




            }        }
    }

    /**
     * Hides the panel and resets both buttons, but keeps the container tag. The next press still
     * opens, because the toggle checks visibility: the owner finds the panel INVISIBLE and opens
     * it, and the other button takes the change path.
     */
    public void closeTabTeampageScoresBar() {

        if (teampage_scorebar_container_fragments == null || teampage_score_bar_btn_standing == null || teampage_score_bar_btn_schedules == null) {
            return;
        }

        Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        teampage_scorebar_container_fragments.startAnimation(slide);
        teampage_scorebar_container_fragments.setVisibility(View.INVISIBLE);

        teampage_score_bar_btn_standing.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        teampage_score_bar_btn_standing.setTextColor(getResources().getColor(R.color.teampage_score_bar_viewscores_text_color));

        teampage_score_bar_btn_schedules.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        teampage_score_bar_btn_schedules.setTextColor(getResources().getColor(R.color.teampage_score_bar_viewscores_text_color));
    }

    /**
     * The schedule fragment asks to close, and the same close used for team changes runs.
     */
    @Override
    public void onScheduleClose() {
        closeTabTeampageScoresBar();
    }

    /**
     * The standings fragment asks to close, and the same close runs.
     */
    @Override
    public void onStandingClose() {
        closeTabTeampageScoresBar();
    }

    /**
     * Animates only on a real change, so repeated calls with the same value do nothing.
     */
    @Override
    public void onShowHideScoreBarView(boolean show) {


        if (container_scores_bar != null) {
            if (show && container_scores_bar.getVisibility() != View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.paneladd_bottom_up);
                container_scores_bar.startAnimation(anim);
                container_scores_bar.setVisibility(View.VISIBLE);
            } else if (!show && container_scores_bar.getVisibility() == View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.paneladd_bottom_down);
                container_scores_bar.startAnimation(anim);
                container_scores_bar.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows or hides the tab strip with slide animations.
     */
    @Override
    public void onShowHideTabs(boolean show) {


        if (mIndicator != null) {
            if (show) {
                if (mIndicator.getVisibility() == View.INVISIBLE) {

                    // Any animation that has already started, such as the hide, is cancelled and
                    // reset before the show starts, so the two do not overlap.
                    if (animTabs != null && animTabs.hasStarted()) {
                        animTabs.cancel();
                        animTabs.reset();
                        mIndicator.setVisibility(View.INVISIBLE);
                    }
                    animTabs = AnimationUtils.loadAnimation(this, R.anim.anim_tab_down);

                    mIndicator.startAnimation(animTabs);
                    mIndicator.setVisibility(View.VISIBLE);


                }
            } else {
                // Hides only a visible strip. The hide animation is kept in animTabs, so a later
                // show can cancel it.
                if (mIndicator.getVisibility() == View.VISIBLE) {

                    animTabs = AnimationUtils.loadAnimation(this, R.anim.anim_tab_up);

                    mIndicator.startAnimation(animTabs);
                    mIndicator.setVisibility(View.INVISIBLE);


                }

            }
        }
    }

    /**
     * Reports the current tab's screen with a "-refresh" suffix when content is refreshed.
     */
    @Override
    public void onRefreshInfo() {

        if (mPager != null && mPager.getCurrentItem() > -1) {

            String pageName = gaGetPageName(mPager.getCurrentItem());

            SportsmaniasApplication.createScreenTracker(pageName + "-refresh");

        }
    }


    /***
     * Shows the die-hard tips overlay when it is enabled
     */
    public void dieHardTips() {

        // Checks the die-hard flag on a worker thread. When it is on, menu swiping is disabled and
        // the overlay fragment is added to the main container under the tag DIE_HARD_FRAGMENT.
        // closeDieHardTip looks it up by that same tag.
        new Thread(new Runnable() {
            @Override
            public void run() {

                final boolean showDieHardTips = SportsmaniasApplication.getInstance().isDieHardEnabled();
                if (showDieHardTips) {
                    menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentManager fm = MainActivity.this.getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                            DieHardFragment fragment = DieHardFragment.newInstance();
                            ft.add(R.id.app_container_main, fragment, "DIE_HARD_FRAGMENT");
                            ft.commit();
                        }
                    });

                }
            }
        }).start();
    }

    private int[] getViewLocations(View view) {
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        return locations;
    }


    /**
     * Restores the edge swipe and removes the overlay if it is present. It then turns the flag
     * off, so the tips do not appear on later creations.
     */
    @Override
    public void closeDieHardTip() {

        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        FragmentManager fm = this.getSupportFragmentManager();
        DieHardFragment fragment = (DieHardFragment) fm.findFragmentByTag("DIE_HARD_FRAGMENT");
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            ft.remove(fragment);
            ft.commit();

        }
        SportsmaniasApplication.getInstance().enabledDisabledDieHard(false);
    }

    /**
     * Builds a screen name from the tab title and the selected team name, lowered and with spaces
     * replaced by hyphens: "New York" becomes "new-york". Fantasy teams use the fantasy variants.
     * Titles other than articles, tweets, videos and rumors give an empty string.
     */
    public String gaGetPageName(int position){
        String screenNameCurrent = "";
        String titleTab = mPager.getAdapter().getPageTitle(position).toString();
        if (titleTab.equalsIgnoreCase(EnumMainTabs.ARTICLES.getKey())) {
            if (isFantasy) {
                screenNameCurrent = AnalyticsAppScreens.getScreenNameFantasyArticle(AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-"));
            } else {
                screenNameCurrent = AnalyticsAppScreens.getScreenNameArticle(AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-"));
            }
        } else if (titleTab.equalsIgnoreCase(EnumMainTabs.TWEETS.getKey())) {
            if (isFantasy) {
                screenNameCurrent = AnalyticsAppScreens.getScreenNameFantasyViewall(AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-"));
            } else {
                screenNameCurrent = AnalyticsAppScreens.getScreenNameViewall(AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-"));
            }
        } else if (titleTab.equalsIgnoreCase(EnumMainTabs.VIDEOS.getKey())) {
            if (isFantasy) {
                screenNameCurrent = AnalyticsAppScreens.getScreenNameFantasyVideo(AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-"));
            } else {
                screenNameCurrent = AnalyticsAppScreens.getScreenNameVideo(AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-"));
            }
        } else if (titleTab.equalsIgnoreCase(EnumMainTabs.RUMORS.getKey())) {
            if (isFantasy) {
                screenNameCurrent = AnalyticsAppScreens.getScreenNameFantasyRumor(AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-"));
            } else {
                screenNameCurrent = AnalyticsAppScreens.getScreenNameRumor(AppGlobalSettings.getInstance().getTeam_Name().toLowerCase().replace(" ", "-"));
            }
        }
        return screenNameCurrent;
    }

    /**
     * Adapter callback for a row tap. It uses the same selection logic as the touch listener in
     * initMyTeamsMenu, with row 0 as the combined view, row 1 as the fantasy provider list, and
     * teams from row 2 onward.
     */
    @Override
    public void onMyTeamsMenuItemClicked(View view, int position) {

        closeTabTeampageScoresBar();
        menuTitleTab.setText(R.string.icon_downtab);
        enabledDisableSearchLeftMenu(true);
        if (position == 0 || position == 1) {

        } else {
            MyTeamListAdapter adapter = (MyTeamListAdapter) myTeamsList.getAdapter();
            if (adapter != null) {

                // Row 2 maps to adapter item 0. The team is written to the settings before
                // initFragments reads them.
                Team team = (Team) adapter.getItem(position - 2);
                if (team != null) {
                    isFantasy = team.isFantasyTeam();
                    String idTeam = team.getId();
                    String teamName = team.getStrName();
                    String cityOrLeagueName = team.getLabel1();


                    AppGlobalSettings.getInstance().setTeam_Name(teamName);
                    AppGlobalSettings.getInstance().setTeamNameShortLabel2(team.getLabel2());
                    AppGlobalSettings.getInstance().setTeam_Id(idTeam);
                    AppGlobalSettings.getInstance().setCityOrLeagueName(cityOrLeagueName);
                    AppGlobalSettings.getInstance().setIsFantasyTeam(isFantasy);

                    AppGlobalSettings.getInstance().setLeagueId(team.getStrLeagueid());
                    updateMenuTitle(cityOrLeagueName, team.getLabel2());
                    View menuviewMyTeams = findViewById(R.id.myTeamsMenu);
                    Animation slide = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_up_myteams);
                    menuviewMyTeams.startAnimation(slide);
                    menuviewMyTeams.setVisibility(View.INVISIBLE);
                    slideDownPanelAdd();
                    initFragments();
                }
            }
        }

        // Row 0 resets to the combined view with id -1 and reloads the tabs.
        if (position == 0) {
            AppGlobalSettings.getInstance().setTeam_Name("MY TEAMS");
            AppGlobalSettings.getInstance().setTeamNameShortLabel2("MY TEAMS");
            AppGlobalSettings.getInstance().setTeam_Id("-1");
            AppGlobalSettings.getInstance().setCityOrLeagueName("");

            AppGlobalSettings.getInstance().setIsFantasyTeam(false);
            AppGlobalSettings.getInstance().setLeagueId("");
            updateMenuTitle("", "MY TEAMS");
            View menuviewMyTeams = findViewById(R.id.myTeamsMenu);

            Animation slide = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_up_myteams);
            menuviewMyTeams.startAnimation(slide);
            menuviewMyTeams.setVisibility(View.INVISIBLE);
            slideDownPanelAdd();
            initFragments();
        }
        // Row 1 opens the fantasy provider list and leaves the selection as it is.
        if (position == 1) {
            Intent intent = new Intent(MainActivity.this, FantasyTeamProviderListActivity.class);
            startActivity(intent);
            MainActivity.this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
        }
        // The label becomes "ADD " plus the upper-cased city, which is just "ADD " for the
        // combined view.
        updateAddTeamButton("ADD " + AppGlobalSettings.getInstance().getCityOrLeagueName().toUpperCase());
    }
    /**
     * Show status connect errors
     * @param status
     */
    public void showConnectionStatus(ConnectionStatus status) {

        // Maps each status to its banner text, hides the loader and shows the banner on the UI
        // thread, so initFragments' worker can call it. Tapping the banner calls initFragments
        // again.
        String message = "";
        switch (status) {
            case NotInternet:
                message = "No connection to the internet.\nPlease check your device and try again.";
                break;
            case NotServer:
                message = "Could not connect to server.\nTap to retry.";
                break;
            case NotDataRetrieve:
                message = "Could not retrieve data.\nTap to retry.";
                break;
            case NotData:
                message = "No data available.\nTap to retry.";
                break;
        }

        final String messageFinal = message;
        showOrHideDialogLoadingTabs(View.GONE);

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ProgressBar) findViewById(R.id.progressBarTabs)).setVisibility(View.GONE);
                notConnection.setVisibility(View.VISIBLE);
                notConnectionText.setText(messageFinal);
            }
        });
    }

    /**
     * Opens a connection with the given connect timeout, 5000 ms from initFragments, then
     * disconnects. Any exception, including a timeout, returns false. No response is read, so a
     * server that connects but answers with an error status still counts as connected.
     */
    public boolean isConnectedToServer(String url, int timeout) {
        boolean connected = false;
        try {
            URL myUrl = new URL(url);
            URLConnection connection = myUrl.openConnection();
            connection.setConnectTimeout(timeout);
            try {
                connection.connect();
                connected = true;
            } finally {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
        } catch (Exception e) {

        }
        return connected;
    }
}
