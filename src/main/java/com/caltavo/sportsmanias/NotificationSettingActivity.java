/*
 * Shows a user's per-team push notification settings, lets the user edit them, and posts the whole
 * set back to the server on leaving. When no restored list is available, SyncCheckNotifications
 * fetches the settings, adds league data from the app's team lookup and fills the team grid; the
 * list is kept in data_notifications so it survives recreation through the saved-state bundle.
 * Tapping a team stores its id in teamIdSelected, and updateChecks copies that team's flags into
 * the option checkboxes; tapping a checkbox flips the matching flag on the team's model object.
 * The master checkbox drives notifications_enabled, which gates team selection and enables or
 * disables every team in the adapter, and onBackPressed hands all teams to SyncUpdateNotifications
 * before finishing.
 */
package com.caltavo.sportsmanias;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.Notifications;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.adapters.list.NotificationTeamAdapter;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.ExpandableHeightGridView;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class NotificationSettingActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Shown for any failed save, so a failed settings update shows the same message as a failed
     * load would.
     */
    private static final String MSG_ERROR_LOAD_NOTIFICATIONS = "An error occurred updating notifications. Try again later";
    private static final String MSG_SUCCESS_SAVE_NOTIFICATIONS = "Notifications settings updated.";
    /**
     * Checked in onActivityResult; only a result delivered with this request code is applied to
     * the grid.
     */
    private static final int REQUEST_CODE_NOTIFICATION_TEAM = 1;

    /**
     * The master switch; its checked state is mirrored in notifications_enabled, which is what the
     * rest of the code reads.
     */
    CheckBox cb_enabled_disabled_notification;
    CheckBox breaking_news;
    ProgressBar progressBar;
    Button btn_no_connect;
    TextView txt_no_results;
    TextViewWithFont ic_back_pressed;
    ExpandableHeightGridView gridView;

    /**
     * Holds the options for regular teams; container_options_fantasy holds the options for fantasy
     * teams, and updateChecks shows at most one of them.
     */
    View container_options;
    private View container_options_fantasy;

    CheckBox cb_rumors;
    CheckBox cb_game_match_start;
    CheckBox cb_game_match_end;
    CheckBox cb_qph;
    CheckBox cb_general_scoring;
    CheckBox cb_fantasy_points;
    CheckBox cb_scoring_opportunity;

    /**
     * Sent in both the fetch URL and the update body; it comes from the current user on first
     * creation and from the saved bundle after recreation.
     */
    String userId;
    /**
     * Gates onItemClick and is sent as the global enable flag on save; it is overwritten with the
     * server value whenever a fetch completes.
     */
    boolean notifications_enabled = false;

    /**
     * Also used as the saved-state key for teamIdSelected and as the extras key read in
     * onActivityResult.
     */
    public static final String ARG_NOTIFICATION_TEAM_ID = "NOTIFICATION_TEAM_ID";
    public static final String ARG_NOTIFICATION_TEAM_NAME = "NOTIFICATION_TEAM_NAME";
    public static final String ARG_NOTIFICATION_OPTION_RUMORS = "NOTIFICATION_OPTION_RUMOR";
    public static final String ARG_NOTIFICATION_OPTION_GAME_MATCH_START = "NOTIFICATION_OPTION_GAME_MATCH_START";
    public static final String ARG_NOTIFICATION_OPTION_GAME_MATCH_END = "NOTIFICATION_OPTION_GAME_MATCH_END";
    public static final String ARG_NOTIFICATION_OPTION_QPH = "NOTIFICATION_OPTION_QPH";

    /**
     * Empty string means no team is selected, and the option checkboxes then do nothing; any
     * non-empty value is looked up with the adapter's getItemById.
     */
    String teamIdSelected;
    /**
     * Holds the latest fetched list; onResume uses it to rebuild the adapter without a network
     * call after recreation.
     */
    ArrayList<Notifications> data_notifications;

    private ScrollView scroll_container;

    private static final String ARGS_USER_ID = "notifications_userId";
    private static final String ARGS_NOTIFICATION_DATA = "NOTIFICATION_DATA";
    private static final String ARGS_GLOBAL_NOTIFICATIONS_ENABLED = "notifications_enabled_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameNotificationSettings());

        // A restored bundle brings back the user, the selection, the global flag and the team
        // list, so onResume can rebuild the screen without a fetch.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString(ARGS_USER_ID);
            teamIdSelected = savedInstanceState.getString(ARG_NOTIFICATION_TEAM_ID);
            notifications_enabled = savedInstanceState.getBoolean(ARGS_GLOBAL_NOTIFICATIONS_ENABLED);
            data_notifications = savedInstanceState.getParcelableArrayList(ARGS_NOTIFICATION_DATA);
        } else {
            // Fresh start: no selection and an empty list, so the size check in onResume triggers
            // a fetch.
            userId = SportsmaniasApplication.getInstance().getUser_2().getUserId();
            teamIdSelected = "";
            notifications_enabled = false;
            data_notifications = new ArrayList<>();
        }

        // The portrait_only resource lets each configuration decide whether the screen is locked
        // to portrait.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // View lookups are left to onResume, which finds each view only while its field is still
        // null.
        setContentView(R.layout.activity_notification_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The custom header is inflated with attachToRoot false and then added to the toolbar by
        // hand.
        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_notification_settings, toolbar, false);
        toolbar.addView(customViewToolbar);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the four values that onCreate reads back; the team list goes in as a parcelable
        // list.
        outState.putString(ARGS_USER_ID, userId);
        outState.putString(ARG_NOTIFICATION_TEAM_ID, teamIdSelected);
        outState.putBoolean(ARGS_GLOBAL_NOTIFICATIONS_ENABLED, notifications_enabled);
        outState.putParcelableArrayList(ARGS_NOTIFICATION_DATA, data_notifications);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each view is looked up and set up only once per activity instance, because the field
        // stays set across later resumes; the same guard pattern repeats for every view below.
        if (scroll_container == null) {
            scroll_container = (ScrollView) (findViewById(R.id.scroll_container));
            scroll_container.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (container_options == null) {
            container_options = findViewById(R.id.container_options);
            // The two options panels start hidden and are only shown by updateChecks once a team
            // is selected.
            container_options.setVisibility(View.GONE);
        }

        if (container_options_fantasy == null) {
            container_options_fantasy = findViewById(R.id.container_options_fantasy);
            container_options_fantasy.setVisibility(View.GONE);
        }

        if (gridView == null) {
            gridView = (ExpandableHeightGridView) findViewById(R.id.grid_myteams);
            gridView.setOnItemClickListener(this);
            // The grid shows the emptyView whenever its adapter has no items; setExpanded(true) is
            // used because the grid sits inside scroll_container.
            gridView.setEmptyView(findViewById(R.id.emptyView));
            gridView.setExpanded(true);
        }

        if (ic_back_pressed == null) {
            ic_back_pressed = (TextViewWithFont) (findViewById(R.id.ic_back_pressed));

            View v = (View) ic_back_pressed.getParent();
            // The runnable is posted to the parent's message queue, so it runs after the current
            // pass instead of inside onResume.
            v.post(new RunnableGeneralTouch(v, ic_back_pressed));

            ic_back_pressed.setOnClickListener(this);

        }

        if (cb_enabled_disabled_notification == null) {
            cb_enabled_disabled_notification = (CheckBox) findViewById(R.id.cb_enabled_disabled_notification);
            cb_enabled_disabled_notification.setOnClickListener(this);
        }

        if (cb_rumors == null) {
            cb_rumors = (CheckBox) findViewById(R.id.cb_rumors);
            cb_rumors.setOnClickListener(this);
        }

        if (cb_game_match_start == null) {
            cb_game_match_start = (CheckBox) findViewById(R.id.cb_game_match_start);
            cb_game_match_start.setOnClickListener(this);
        }

        if (cb_game_match_end == null) {
            cb_game_match_end = (CheckBox) findViewById(R.id.cb_game_match_end);
            cb_game_match_end.setOnClickListener(this);
        }

        if (cb_qph == null) {
            cb_qph = (CheckBox) findViewById(R.id.cb_qph);
            cb_qph.setOnClickListener(this);

        }

        if (cb_general_scoring == null) {
            cb_general_scoring = (CheckBox) findViewById(R.id.cb_general_scoring);
            cb_general_scoring.setOnClickListener(this);
        }

        if (cb_fantasy_points == null) {
            cb_fantasy_points = (CheckBox) findViewById(R.id.cb_fantasy_points);
            cb_fantasy_points.setOnClickListener(this);
        }

        if (cb_scoring_opportunity == null) {
            cb_scoring_opportunity = (CheckBox) findViewById(R.id.cb_scoring_opportunity);
            cb_scoring_opportunity.setOnClickListener(this);
        }

        if (breaking_news == null) {
            breaking_news = (CheckBox) findViewById(R.id.breaking_news);
            breaking_news.setOnClickListener(this);
        }

        if (progressBar == null) {
            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            // The progress bar starts visible and is hidden in
            // SyncCheckNotifications.onPostExecute.
            progressBar.setVisibility(View.VISIBLE);
        }

        if (txt_no_results == null) {
            txt_no_results = (TextView) findViewById(R.id.no_results);
            txt_no_results.setVisibility(View.GONE);
        }

        if (btn_no_connect == null) {
            btn_no_connect = (Button) findViewById(R.id.no_connect);
            btn_no_connect.setVisibility(View.GONE);
            btn_no_connect.setOnClickListener(this);
        }

        // Re-applied on every resume so the master checkbox matches the field, including a value
        // restored from the bundle.
        cb_enabled_disabled_notification.setChecked(notifications_enabled);

        // With a restored list and no adapter yet, the grid is rebuilt locally; for example, 3
        // saved teams and teamIdSelected "42" give an adapter of 3 items and the options for team
        // 42. An empty list or a missing adapter starts a fetch instead. When both an adapter and
        // data exist, as on a plain pause and resume, nothing is reloaded.
        if (data_notifications.size() > 0 && gridView.getAdapter() == null) {

            NotificationTeamAdapter adapter = new NotificationTeamAdapter(NotificationSettingActivity.this, data_notifications);
            gridView.setAdapter(adapter);

            // getItemById may return null for an unknown id; updateChecks then leaves the
            // checkboxes as they are.
            if (!teamIdSelected.isEmpty()) {
                Notifications notificationTeam = (Notifications) adapter.getItemById(teamIdSelected);
                updateChecks(notificationTeam);
            }

        } else if (gridView.getAdapter() == null || data_notifications.size() == 0) {
            new SyncCheckNotifications().execute();
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ic_back_pressed) {
            onBackPressed();
        } else if (v.getId() == R.id.cb_enabled_disabled_notification) {
            // Turning the master switch on or off clears the selection, because the options panels
            // are hidden and every team is re-enabled or disabled.
            notifications_enabled = cb_enabled_disabled_notification.isChecked();
            teamIdSelected = "";
            // The bulk enable or disable is skipped until the grid has an adapter, which exists
            // only after a restore or a fetch.
            if (gridView != null && gridView.getAdapter() != null && container_options != null && container_options_fantasy != null) {
                unEnabledDisableGridTeams();
            }

            // Tracks the switch change even when no grid data is loaded yet.
            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameNotifications_Enabled_Disabled(notifications_enabled));
        } else if (v.getId() == R.id.no_connect) {
            // The retry button starts a new fetch; onPreExecute hides the button and the empty
            // message again.
            new SyncCheckNotifications().execute();
        } else
            if (v.getId() == R.id.cb_rumors || v.getId() == R.id.cb_game_match_start || v.getId() == R.id.cb_game_match_end || v.getId() == R.id.cb_qph || v.getId() == R.id.cb_general_scoring || v.getId() == R.id.cb_fantasy_points || v.getId() == R.id.cb_scoring_opportunity || v.getId() == R.id.breaking_news) {
                // Option taps with no team selected are ignored, and the checkbox's own toggle is
                // not written to any model object.
                if (!teamIdSelected.isEmpty()) {
                    NotificationTeamAdapter adapter = (NotificationTeamAdapter) gridView.getAdapter();
                    if (adapter != null) {
                        Notifications team = (Notifications) adapter.getItemById(teamIdSelected);

                        if (team != null) {
                            // Builds the analytics label from the team name, for example "New York
                            // Giants" becomes "new-york-giants".
                            String gaTeamName = team.getTeamName().replace(" ", "-").toLowerCase();

                            if (v.getId() == R.id.cb_rumors) {
                                boolean rumors = team.isRumors();
                                // The flag is flipped on the model rather than read from the
                                // checkbox, and updateChecks below then writes the model back to
                                // every checkbox, so the model stays the source of truth.
                                team.setRumors(rumors ? false : true);
                                SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameNotificationsEnabledDisabledOption(gaTeamName, "Rumor", team.isRumors()));
                            } else if (v.getId() == R.id.cb_game_match_start) {
                                boolean enabled = team.isGame_match_start();
                                team.setGame_match_start(enabled ? false : true);
                                SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameNotificationsEnabledDisabledOption(gaTeamName, "GameStart", team.isGame_match_start()));
                            } else if (v.getId() == R.id.cb_game_match_end) {
                                boolean enabled = team.isGame_match_end();
                                team.setGame_match_end(enabled ? false : true);
                                SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameNotificationsEnabledDisabledOption(gaTeamName, "GameEnd", team.isGame_match_end()));
                            } else if (v.getId() == R.id.cb_qph) {
                                boolean enabled = team.isQuarter_period_half();
                                team.setQuarter_period_half(enabled ? false : true);
                                SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameNotificationsEnabledDisabledOption(gaTeamName, "Periods", team.isQuarter_period_half()));
                            } else if (v.getId() == R.id.cb_general_scoring) {
                                boolean enabled = team.isGeneral_scoring();
                                team.setGeneral_scoring(enabled ? false : true);
                                SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameNotificationsEnabledDisabledOption(gaTeamName, "GeneralScoring", team.isGeneral_scoring()));
                            } else if (v.getId() == R.id.cb_fantasy_points) {
                                boolean enabled = team.isFantasy_points();
                                team.setFantasy_points(enabled ? false : true);
                                SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameNotificationsEnabledDisabledOption(gaTeamName, "FantasyPoints", team.isFantasy_points()));
                            } else if (v.getId() == R.id.cb_scoring_opportunity) {
                                boolean enabled = team.isScoring_opportunity();
                                team.setScoring_opportunity(enabled ? false : true);
                                SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameNotificationsEnabledDisabledOption(gaTeamName, "ScoringOpportunity", team.isScoring_opportunity()));
                            } else if (v.getId() == R.id.breaking_news) {
                                boolean enabled = team.isBreaking_news();
                                team.setBreaking_news(enabled ? false : true);
                                SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameNotificationsEnabledDisabledOption(gaTeamName, "BreakingNews", team.isBreaking_news()));
                            }
                            // Re-syncs all checkboxes and the visible panel from the selected team
                            // after the flip.
                            updateChecks(team);
                        }
                    }

                }
            }
    }

    /**
     * The adapter's own enable and disable helpers set the state of each team, and
     * notifyDataSetChanged redraws the grid; both panels are hidden because no team is selected
     * after this runs.
     */
    private void unEnabledDisableGridTeams() {
        if (!notifications_enabled) {
            NotificationTeamAdapter adapter = (NotificationTeamAdapter) gridView.getAdapter();
            // Callers check first that the adapter is non-null, because this cast-and-call does
            // not.
            adapter.disableAllTeams();
            adapter.notifyDataSetChanged();
        } else {
            NotificationTeamAdapter adapter = (NotificationTeamAdapter) gridView.getAdapter();
            adapter.enableAllTeams();
            adapter.notifyDataSetChanged();
        }
        container_options.setVisibility(View.GONE);
        container_options_fantasy.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // While the master switch is off, team taps do nothing, so no team can be selected.
        if (notifications_enabled) {
            NotificationTeamAdapter adapter = (NotificationTeamAdapter) gridView.getAdapter();
            if (adapter != null) {
                Notifications notificationTeam = (Notifications) adapter.getItem(position);
                teamIdSelected = notificationTeam.getTeamID();

                // Disabling all teams and then enabling only the tapped one leaves exactly one
                // team highlighted in the grid.
                adapter.disableAllTeams();
                notificationTeam.setEnabledTeam(true);
                updateChecks(notificationTeam);
                adapter.notifyDataSetChanged();
                // Posted so the scroll runs after the options panel shown by updateChecks has been
                // laid out, scrolling to the bottom of the scroll view's first child where the
                // options sit.
                scroll_container.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll_container.smoothScrollTo(0, scroll_container.getChildAt(0).getBottom());
                    }
                });

                SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameNotificationSelectTeam(notificationTeam.getTeamName().replace(" ", "-").toLowerCase()));
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the four regular-team flags are copied from the result; the fantasy flags are left
        // unchanged.
        if (requestCode == REQUEST_CODE_NOTIFICATION_TEAM) {
            if (resultCode == RESULT_OK) {

                Bundle extras = data.getExtras();
                if (extras != null) {
                    String team_id = extras.getString(ARG_NOTIFICATION_TEAM_ID);
                    // Bundle.getBoolean returns false for a missing key, so an absent flag turns
                    // that option off.
                    boolean enabled_rumors = extras.getBoolean("STATE_NOTIFICATION_RUMORS");
                    boolean enabled_match_start = extras.getBoolean("STATE_NOTIFICATION_GAME_MATCH_START");
                    boolean enabled_match_end = extras.getBoolean("STATE_NOTIFICATION_GAME_MATCH_END");
                    boolean enabled_qph = extras.getBoolean("STATE_NOTIFICATION_QPH");

                    if (gridView.getAdapter() != null) {
                        NotificationTeamAdapter adapter = (NotificationTeamAdapter) gridView.getAdapter();
                        Notifications notificationResult = (Notifications) adapter.getItemById(team_id);

                        // A team id that is not in the adapter is ignored.
                        if (notificationResult != null) {
                            notificationResult.setRumors(enabled_rumors);
                            notificationResult.setGame_match_start(enabled_match_start);
                            notificationResult.setGame_match_end(enabled_match_end);
                            notificationResult.setQuarter_period_half(enabled_qph);
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every team in the adapter is sent, not only the changed ones; with no adapter or an
        // empty list, no request is made.
        if (gridView.getAdapter() != null) {
            NotificationTeamAdapter adapter = (NotificationTeamAdapter) gridView.getAdapter();

            ArrayList<Notifications> notificationsTeams = adapter.getData();

            if (notificationsTeams != null && notificationsTeams.size() > 0) {
                // The task is started and then the activity finishes straight away, so the save
                // completes and shows its toast after the screen has closed.
                new SyncUpdateNotifications(notifications_enabled, notificationsTeams).execute();
            }
        }

        finish();
        // The exit animation is applied right after finish.
        overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
    }

    /**
     * A null team leaves the UI untouched; otherwise the panel for the team's kind is shown and
     * all eight checkboxes are set from the model, including the ones in the hidden panel.
     */
    public void updateChecks(Notifications notificationTeam) {
        if (notificationTeam != null) {

            if (container_options != null && !notificationTeam.isFantasyTeam()) {
                container_options.setVisibility(View.VISIBLE);
                // For a regular team the fantasy panel is made INVISIBLE, which keeps its space in
                // the layout, while for a fantasy team the regular panel is made GONE.
                container_options_fantasy.setVisibility(View.INVISIBLE);
            } else if (container_options != null && container_options_fantasy != null) {
                container_options.setVisibility(View.GONE);
                container_options_fantasy.setVisibility(View.VISIBLE);
            }

            if (cb_rumors != null)
                cb_rumors.setChecked(notificationTeam.isRumors());

            if (cb_game_match_start != null)
                cb_game_match_start.setChecked(notificationTeam.isGame_match_start());

            if (cb_game_match_end != null)
                cb_game_match_end.setChecked(notificationTeam.isGame_match_end());

            if (cb_qph != null)
                cb_qph.setChecked(notificationTeam.isQuarter_period_half());

            if (cb_general_scoring != null)
                cb_general_scoring.setChecked(notificationTeam.isGeneral_scoring());

            if (cb_fantasy_points != null)
                cb_fantasy_points.setChecked(notificationTeam.isFantasy_points());

            if (cb_scoring_opportunity != null)
                cb_scoring_opportunity.setChecked(notificationTeam.isScoring_opportunity());

            if (breaking_news != null)
                breaking_news.setChecked(notificationTeam.isBreaking_news());
        }
    }

    /**
     * Posts the full settings for all teams on a background thread and reports the outcome with a
     * toast on the main thread.
     */
    class SyncUpdateNotifications extends AsyncTask<Void, Void, Boolean> {

        ArrayList<Notifications> data;
        boolean generalNotification;

        /**
         * Set to false by any exception in doInBackground; onPostExecute treats that the same as a
         * server failure.
         */
        boolean isConnected = true;

        public SyncUpdateNotifications(boolean generalNotification, ArrayList<Notifications> data) {
            this.data = data;
            this.generalNotification = generalNotification;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            boolean isSuccess;
            HttpsURLConnection con = null;
            try {

                // An empty list returns false before any network call; isConnected stays true, but
                // the error toast is still shown.
                if (data == null || data.size() == 0)
                    return false;

                // The body has the shape {"userId":..., "enableNotifications":true/false,
                // "notifications":[{"teamId":..., "pushNotifications":{...}}]}, with one array
                // entry per team.
                JSONArray teamsListConf = new JSONArray();
                for (Notifications notificationTeam : data) {

                    JSONObject conf = new JSONObject();
                    JSONObject teamConf = new JSONObject();
                    teamConf.put("teamId", notificationTeam.getTeamID());

                    // Each flag is sent as 1 or 0, and a team gets only the four keys for its
                    // kind; for example, a regular team with only rumors on sends rumors 1,
                    // game_match_start 0, game_match_end 0 and quarter_period_half 0.
                    if (!notificationTeam.isFantasyTeam()) {
                        conf.put("rumors", (notificationTeam.isRumors() ? 1 : 0));
                        conf.put("game_match_start", (notificationTeam.isGame_match_start() ? 1 : 0));
                        conf.put("game_match_end", (notificationTeam.isGame_match_end() ? 1 : 0));
                        conf.put("quarter_period_half", (notificationTeam.isQuarter_period_half() ? 1 : 0));
                    } else {
                        conf.put("general_scoring", (notificationTeam.isGeneral_scoring() ? 1 : 0));
                        conf.put("fantasy_points", (notificationTeam.isFantasy_points() ? 1 : 0));
                        conf.put("scoring_opportunity", (notificationTeam.isScoring_opportunity() ? 1 : 0));
                        conf.put("breaking_news", (notificationTeam.isBreaking_news() ? 1 : 0));
                    }

                    teamConf.put("pushNotifications", conf);
                    teamsListConf.put(teamConf);
                }

                JSONObject json = new JSONObject();
                json.put("userId", userId);
                json.put("enableNotifications", generalNotification);
                json.put("notifications", teamsListConf);

                String url = "https://www.app-backend.example/api/user/update-settings-notifications/";
                URL obj = new URL(url);
                con = (HttpsURLConnection) obj.openConnection();

                // Output is enabled so the JSON body can be written as the POST payload; the body
                // is written as UTF-8 to match the JSON content type.
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept", "application/json");
                con.connect();

                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
                wr.write(json.toString());
                wr.flush();
                wr.close();

                // getInputStream throws for an HTTP error status, which the catch below turns into
                // a failed save.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                JSONObject res = new JSONObject(response.toString());
                // Success is read only from the boolean success field of the reply; a missing
                // field or a non-JSON body throws and counts as a failure.
                isSuccess = res.getBoolean("success");

            } catch (Exception e) {
                isSuccess = false;
                isConnected = false;
            } finally {
                // The connection is closed on every path, including the early return for empty
                // data.
                if (con != null)
                    con.disconnect();
            }

            return isSuccess;
        }


        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Success needs both a true success flag and no exception; any other outcome shows the
            // error message.
            if (isSuccess && isConnected) {
                Toast.makeText(getApplicationContext(), MSG_SUCCESS_SAVE_NOTIFICATIONS, Toast.LENGTH_SHORT).show();

                // Tracking errors are caught and printed so they cannot affect the toast that is
                // already shown.
                try {
                    SportsmaniasApplication.getInstance().getMixPanelTracking().setUserIdAndIdentify(userId);
                    SportsmaniasApplication.getInstance().getMixPanelTracking().notificationsEnabled(generalNotification);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), MSG_ERROR_LOAD_NOTIFICATIONS, Toast.LENGTH_SHORT).show();
            }
        }

        public String convertBooleanToString(boolean b) {
            return (b ? "true" : "false");
        }
    }

    /**
     * Loads the user's settings on a background thread, merges regular and fantasy teams into one
     * list, and fills the grid and master switch on the main thread.
     */
    class SyncCheckNotifications extends AsyncTask<String, Void, ArrayList<Notifications>> {

        boolean isConnected = true;
        /**
         * Holds the server's global enable flag; it stays false when the load fails.
         */
        boolean enabledLoaded = false;

        @Override
        protected ArrayList<Notifications> doInBackground(String... urls) {

            ArrayList<Notifications> notifications;
            try {

                // The user id is placed in the request path, and the Gson converter lets
                // RestTemplate map the JSON reply onto RestData.
                String url = String.format("https://www.app-backend.example/api/user/settings-notifications/%s.json", userId);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                RestData res = restTemplate.getForObject(url, RestData.class);

                notifications = res.getResult().getNotifications();
                // Regular teams are kept even when the app's team lookup does not know them; they
                // then keep whatever league fields the reply gave them.
                if (notifications != null) {
                    for (Notifications team : notifications) {
                        DBTeam dbTeam = SportsmaniasApplication.getInstance().getTeamById(team.getTeamID());
                        if (dbTeam != null) {
                            team.setLeagueCode(dbTeam.getStrLeagueCode());
                            team.setIsFantasyTeam(false);
                            team.setLeagueId(dbTeam.getStrLeagueid());
                        }
                    }
                } else {
                    // A missing regular list becomes an empty list so fantasy teams can still be
                    // appended.
                    notifications = new ArrayList<>();
                }

                ArrayList<Notifications> notificationsFantasy = res.getResult().getNotificationsFantasy();
                if (notificationsFantasy != null) {
                    // Fantasy teams are added only when the team lookup finds them, and they come
                    // after all regular teams; for example, 2 regular teams plus 3 fantasy teams
                    // of which 1 is unknown give a list of 4.
                    for (Notifications team : notificationsFantasy) {
                        DBTeam dbTeam = SportsmaniasApplication.getInstance().getTeamById(team.getTeamID());
                        if (dbTeam != null) {
                            team.setLeagueCode(dbTeam.getStrLeagueCode());
                            team.setIsFantasyTeam(true);
                            team.setLeagueId(dbTeam.getStrLeagueid());
                            notifications.add(team);
                        }
                    }
                }

                enabledLoaded = res.getResult().isEnableNotifications();


            } catch (ResourceAccessException e) {
                e.printStackTrace();
                enabledLoaded = false;
                notifications = new ArrayList<>();
                isConnected = false;
            } catch (Exception e) {
                e.printStackTrace();
                enabledLoaded = false;
                notifications = new ArrayList<>();
            }

            return notifications;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (btn_no_connect != null)
                btn_no_connect.setVisibility(View.GONE);
            if (txt_no_results != null)
                txt_no_results.setVisibility(View.GONE);
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPostExecute(ArrayList<Notifications> notifications) {
            try {

                progressBar.setVisibility(View.GONE);

                // A reload always clears the selection, and the master switch takes the server's
                // value, which is false after a failure.
                teamIdSelected = "";
                notifications_enabled = enabledLoaded;
                cb_enabled_disabled_notification.setChecked(notifications_enabled);

                // A connection failure shows the retry button, an empty list shows the no-results
                // text, and only a non-empty list replaces data_notifications and the grid
                // contents.
                if (!isConnected) {
                    btn_no_connect.setVisibility(View.VISIBLE);
                } else if (notifications == null || notifications.size() == 0) {
                    txt_no_results.setVisibility(View.VISIBLE);
                } else {

                    data_notifications = notifications;

                    NotificationTeamAdapter mAdapter = (NotificationTeamAdapter) gridView.getAdapter();
                    // The first load creates the adapter; later loads, such as a retry, swap the
                    // adapter's data and redraw it.
                    if (mAdapter == null) {
                        mAdapter = new NotificationTeamAdapter(NotificationSettingActivity.this, notifications);
                        gridView.setAdapter(mAdapter);
                    } else {
                        mAdapter.setData(notifications);
                        mAdapter.notifyDataSetChanged();
                    }

                    // Applies the freshly loaded master flag to every team and hides both options
                    // panels, matching the cleared selection.
                    if (gridView != null && gridView.getAdapter() != null && container_options != null && container_options_fantasy != null)
                        unEnabledDisableGridTeams();

                }
            } catch (Exception ex) {

            }
        }
    }
}
