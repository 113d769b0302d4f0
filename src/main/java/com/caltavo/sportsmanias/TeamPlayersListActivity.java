/*
 * Shows the players of a fantasy team picked on an earlier screen and, on confirmation, imports
 * that team into the user's teams. onCreate reads the parcelled team list and sport id from the
 * intent, derives a provider name from the first team's feed, and calls fetchPlayers, whose
 * response either fills the player list and enables the confirm button or closes the screen with a
 * message. Tapping confirm reaches onClick, which reads the same list back from the button's tag
 * and hands it to sendSelectedTeams. That method posts the teams, then on a worker thread checks
 * local storage, confirms the team against the user's server-side team list, stores it, sends
 * tracking events and opens the success screen on the UI thread.
 */
package com.caltavo.sportsmanias;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.FantasyMyTeams;
import com.caltavo.sportsmanias.Models.Leagues;
import com.caltavo.sportsmanias.Models.MFantasyTeam;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.Team;
import com.caltavo.sportsmanias.adapters.list.TeamPlayersListAdapter;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.enums.FantasyTeamsProviders;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mobandme.ada.exceptions.AdaFrameworkException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class TeamPlayersListActivity extends AppCompatActivity implements View.OnClickListener {

    private TextViewWithFont action_back;
    ProgressBar progressBar;
    private TextViewWithFont btnConfirmTeam;
    /**
     * idTeam is written by the import worker thread and then read inside the UI runnable that
     * builds the success intent; sportId comes from the intent and is sent with both requests;
     * teamName and leagueName come from the first team in the list.
     */
    private String idTeam, teamName, leagueName, sportId;
    TextView txt_no_results;
    Button btn_no_connect;
    /**
     * Container holding the progress bar, the no-results text and the retry button; both requests
     * show it while they run and hide it when they end.
     */
    View emptyViewList;
    /**
     * Lowercased name of a FantasyTeamsProviders constant chosen from the first team's feed, or
     * null when the feed holds none of the three keywords; it is passed into every tracking call.
     */
    private String provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_team_players_list_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Inflated with attachToRoot false and then added explicitly, so the custom title views
        // become children of the toolbar.
        final View customViewToolbar = getLayoutInflater().inflate(
                R.layout.action_bar_fantasy, toolbar, false);
        toolbar.addView(customViewToolbar);
        TextViewWithFont big_title = (TextViewWithFont) this
                .findViewById(R.id.big_title);
        big_title.setText("PICK MY TEAMS");
        TextViewWithFont small_title = (TextViewWithFont) this
                .findViewById(R.id.small_title);
        small_title.setVisibility(View.GONE);


        // Fields start null, so on a fresh activity instance this block always runs.
        if (this.action_back == null) {
            this.action_back = (TextViewWithFont) this
                    .findViewById(R.id.action_back);
            this.action_back
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onBackPressed();

                        }
                    });

            final View parentDelegateView = (View) this.action_back
                    .getParent();
            // Posting to the parent's message queue delays the runnable until the current UI work,
            // including this onCreate, has finished.
            parentDelegateView.post(new RunnableGeneralTouch(
                    parentDelegateView, this.action_back));
        }
        btnConfirmTeam = (TextViewWithFont) findViewById(R.id.btn_confirm_team);
        // This first listener opens the success screen with no extras; when the intent data is
        // read without an exception, the listener set further down replaces it.
        btnConfirmTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TeamPlayersListActivity.this, SuccessfulAddedTeamsActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
            }
        });
        // The intent must carry a parcelable list under "teamData" and a string under "sportId".
        Bundle extras = getIntent().getExtras();
        try {
            ArrayList<MFantasyTeam> fantasyTeamsList = extras.getParcelableArrayList("teamData");
            sportId=extras.getString("sportId");
            assert fantasyTeamsList != null;
            // The list must hold at least one team; its first entry alone supplies the nickname,
            // league name and feed used for the whole screen.
            teamName = fantasyTeamsList.get(0).getTeamNickname();
            leagueName = fantasyTeamsList.get(0).getLeagueName();

            // Checks run in order and the first keyword found wins, so a feed containing two
            // keywords takes the earlier one; the value stored is the matching enum constant's
            // name lowercased.
            if(StringUtils.containsIgnoreCase(fantasyTeamsList.get(0).getFeed(),"espn")){
                provider=FantasyTeamsProviders.ESPN.name().toLowerCase();
            }else if(StringUtils.containsIgnoreCase(fantasyTeamsList.get(0).getFeed(),"cbs")){
                provider=FantasyTeamsProviders.CBS.name().toLowerCase();
            }else if(StringUtils.containsIgnoreCase(fantasyTeamsList.get(0).getFeed(),"yahoo")){
                provider=FantasyTeamsProviders.YAHOO.name().toLowerCase();
            }


            ((TextViewWithFont) findViewById(R.id.league_and_team_nickname)).
                    setText(teamName + " | " + fantasyTeamsList.get(0).getLeagueName());
            // fetchPlayers is called before the empty-view fields are looked up below, which is
            // why its handler checks each of them for null.
            fetchPlayers(fantasyTeamsList);
            btnConfirmTeam = (TextViewWithFont) findViewById(R.id.btn_confirm_team);
            btnConfirmTeam.setTag(fantasyTeamsList);
            // The tag keeps the whole list so onClick can read it back; registering this activity
            // as the listener routes the confirm tap to onClick.
            btnConfirmTeam.setOnClickListener((View.OnClickListener) this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //EMPTY VIEW LIST
        emptyViewList = findViewById(R.id.list_empty);
        progressBar = (ProgressBar) emptyViewList.findViewById(R.id.progressbar);
        txt_no_results = (TextView) emptyViewList.findViewById(R.id.no_results);
        btn_no_connect = (Button) emptyViewList.findViewById(R.id.no_connect);
        btn_no_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the activity's own onResume directly from the retry button.
                onResume();
            }
        });

        // All three parts of the empty view start hidden; the request handlers turn them on and
        // off.
        progressBar.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // The reversed transition matches the one used when fetchPlayers closes the screen on an
        // error.
        super.onBackPressed();
        overridePendingTransition(R.anim.stay,
                R.anim.slide_left_to_right);
    }

    /**
     * Builds a body of the form {"teams":[{teamId, leagueId, feed, sport}, ...], "userId": ...}
     * with one object per selected team and posts it as JSON; the response handler drives the rest
     * of the import.
     */
    private void sendSelectedTeams(final ArrayList<MFantasyTeam> fantasyTeamsList) throws JSONException, UnsupportedEncodingException {
        JSONObject data = new JSONObject();
        JSONArray teams = new JSONArray();
        for (MFantasyTeam currentTeam : fantasyTeamsList) {
            JSONObject team = new JSONObject();
            // A team without an id is sent with only leagueId, feed and sport.
            if (currentTeam.getTeamId() != null) {
                team.put("teamId", currentTeam.getTeamId());
            }
            team.put("leagueId", currentTeam.getLeagueId());
            team.put("feed", currentTeam.getFeed());
            team.put("sport", sportId);
            teams.put(team);
        }

        data.put("teams", teams);
        data.put("userId", SportsmaniasApplication.getInstance().getUser_2().getUserId());

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        // The StringEntity constructor with a charset declares UnsupportedEncodingException, which
        // is why this method lists it.
        HttpEntity entity = new StringEntity(data.toString(), "UTF-8");
        client.post(this, "https://www.app-backend.example/FantasyMobile/import", entity, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Disabling the button stops a second import from starting while this one is
                // pending; it is enabled again by either failure handler or by the worker thread's
                // finally block.
                btnConfirmTeam.setEnabled(false);
                emptyViewList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                final JSONObject responseFinal = response;
                // The team lookup below uses a blocking request, so it runs off the UI thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing "success" key throws JSONException, which the outer catch
                            // turns into the error toast.
                            if (responseFinal.getBoolean("success")) {
                                final JSONArray teamsList = responseFinal.getJSONObject("result").
                                        getJSONArray("teams");
                                ArrayList<Team> importedTeams = new ArrayList<Team>();
                                // Only the first entry of the returned teams array is used, even
                                // when several teams were sent.
                                idTeam = teamsList.getJSONObject(0).getString("id");
                                // A null result means the team is not stored locally yet, which is
                                // the only case that continues the import.
                                DBTeam teamExistInBd = SportsmaniasApplication.getInstance().getTeamById(idTeam);

                                // When the team is already stored locally, a message says so and
                                // no navigation happens.
                                if (teamExistInBd == null) {
                                    // The Team is filled from the first response entry; the league
                                    // code is fixed to "fantasy" and the last tweet time starts at
                                    // 0.
                                    final Team team = new Team();
                                    team.setId(teamsList.getJSONObject(0).getString("id"));
                                    team.setStrName(teamsList.getJSONObject(0).getString("name"));
                                    team.setStrShortName(teamsList.getJSONObject(0).getString("short"));
                                    team.setStrAlias(teamsList.getJSONObject(0).getString("alias"));
                                    team.setStrColor(teamsList.getJSONObject(0).getString("color"));
                                    team.setBoolStatus(teamsList.getJSONObject(0).getBoolean("status"));
                                    team.setBolSuggested(teamsList.getJSONObject(0).getBoolean("suggested"));
                                    team.setStrLeagueid(teamsList.getJSONObject(0).getString("leagueid"));
                                    team.setStrLeagueName(teamsList.getJSONObject(0).getString("leaguename"));
                                    team.setStrLeagueCode("fantasy");
                                    team.setStrConferenceId(teamsList.getJSONObject(0).getString("conferenceid"));
                                    team.setStrConferenceName(teamsList.getJSONObject(0).getString("conferencename"));
                                    team.setStrDivisionId(teamsList.getJSONObject(0).getString("divisionid"));
                                    team.setStrDivisionName(teamsList.getJSONObject(0).getString("divisionname"));
                                    team.setLastTweet(0L);

                                    String url = String.format(
                                            "https://www.app-backend.example/AppUser/my_teams/1.1/%s.json",
                                            SportsmaniasApplication.getInstance().getUser_2().getUserId());
                                    RestTemplate restTemplate = new RestTemplate();
                                    // The Gson converter lets the JSON body map onto RestData; a
                                    // failed request throws, and the outer catch shows the error
                                    // toast.
                                    restTemplate.getMessageConverters().add(
                                            new GsonHttpMessageConverter());
                                    RestData res = restTemplate.getForObject(url,
                                            RestData.class);
                                    FantasyMyTeams fmyteams = res.getResult().getFantasy();

                                    boolean found=false;
                                    // Ids are compared ignoring case, so "AB12" matches "ab12"; on
                                    // a match the league id from the user's team list replaces the
                                    // one taken from the import response.
                                    for (Team fantasyTeam : fmyteams.getTeamList()) {
                                        if (fantasyTeam.getId().equalsIgnoreCase(teamsList.getJSONObject(0).getString("id"))) {
                                            team.setStrLeagueid(fantasyTeam.getStrLeagueid());
                                            found=true;
                                            break;
                                        }
                                    }

                                    // A team missing from the user's server-side list is reported
                                    // as an import error and is not stored.
                                    if(found){
                                        importedTeams.add(team);
                                        // Captured in a final local so the UI runnable below can
                                        // pass it on.
                                        final String leagueId = team.getStrLeagueid();

                                        // A NullPointerException or AdaFrameworkException from
                                        // storage or tracking goes to the outer catch, which
                                        // shows the error message instead of navigating.
                                        try{
                                            // The team is stored first and then linked to the
                                            // current local user, before any tracking event is
                                            // sent.
                                            SportsmaniasApplication
                                                    .getInstance()
                                                    .addTeamsToLocalDatabase(importedTeams);

                                            SportsmaniasApplication
                                                    .getInstance()
                                                    .SyncTeamsUserToLocalDataBase(
                                                            SportsmaniasApplication
                                                                    .getInstance()
                                                                    .getDbUser(), importedTeams);

                                            // The screen name is built from the provider and the
                                            // team name lowercased with spaces turned to hyphens,
                                            // so "Blue Sox" becomes "blue-sox".
                                            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameFantasyTeamConfirm(provider,team.getStrName().toLowerCase().replace(" ", "-")));

                                            SportsmaniasApplication.getInstance().getMixPanelTracking().setUserIdAndIdentify(SportsmaniasApplication.getInstance().getUser_2().getUserId());

                                            SportsmaniasApplication.getInstance().getMixPanelTracking().fantasyTeamEventImported(provider, sportId, Leagues.getLeagueNameFantasy(leagueId));

                                            // The local user is fetched again here, and the number
                                            // of teams linked to it is sent as a tracking
                                            // property.
                                            DBUser dbUser = SportsmaniasApplication.getInstance().getDataContext().userObjectSet.getByUserId(SportsmaniasApplication.getInstance().getUser_2().getUserId());
                                            int countTotalMyTeams = dbUser.getTeams().size();

                                            SportsmaniasApplication.getInstance().getMixPanelTracking().fantasyTeamImportedPeopleProps(provider, countTotalMyTeams);
                                        }catch (NullPointerException e){
                                            throw e;
                                        }catch (AdaFrameworkException e){
                                            throw e;
                                        }


                                        // Starting the next screen and the transition are posted
                                        // to the UI thread because this code runs on the worker
                                        // thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent i = new Intent(
                                                        TeamPlayersListActivity.this,
                                                        SuccessfulAddedTeamsActivity.class);
                                                // The success screen receives the team id, nickname,
                                                // league name and the league id chosen by the lookup
                                                // above.
                                                i.putExtra("fantasy", "fantasyTeam");
                                                i.putExtra("id", idTeam);
                                                i.putExtra("teamName", teamName);
                                                i.putExtra("leagueName", leagueName);
                                                i.putExtra("leagueId", leagueId);
                                                startActivity(i);
                                                overridePendingTransition(
                                                        R.anim.slide_right_to_left, R.anim.stay);
                                            }
                                        });
                                        // Returning still runs the finally block, so the confirm
                                        // button is re-enabled even after navigating.
                                        return;
                                    }else{
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SportsmaniasApplication.getInstance().getMixPanelTracking().fantasyTeamImportError(provider, sportId, "Error on import, please try again.");
                                                Toast.makeText(TeamPlayersListActivity.this, "Error on import, please try again.",
                                                        Toast.LENGTH_LONG).show();

                                            }
                                        });
                                        return;
                                    }
                                } else {
                                    // Already-stored branch: only a toast is shown and nothing is
                                    // tracked.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(TeamPlayersListActivity.this, "This team is already in your teams.",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            } else {
                                // Branch for a response whose "success" flag is false; it is
                                // tracked as an import error.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SportsmaniasApplication.getInstance().getMixPanelTracking().fantasyTeamImportError(provider, sportId, "Error on import, please try again.");
                                        Toast.makeText(TeamPlayersListActivity.this, "Error on import, please try again.",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                        } catch (Exception e) {
                            // Catches every exception from this thread, including JSON parsing
                            // errors, failed lookups and the rethrown storage errors, and shows
                            // the same generic toast.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(TeamPlayersListActivity.this, "Error on import, please try again.", Toast.LENGTH_LONG).show();
                                }
                            });
                        } finally {
                            // Runs after every branch, so the confirm button always becomes usable
                            // again once the worker thread ends.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnConfirmTeam.setEnabled(true);
                                }
                            });
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(TeamPlayersListActivity.this, "Error on import, please try again.", Toast.LENGTH_LONG).show();
                btnConfirmTeam.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(TeamPlayersListActivity.this, "Error on import, please try again.", Toast.LENGTH_LONG).show();
                btnConfirmTeam.setEnabled(true);
            }

            @Override
            public void onFinish() {
                // The JSON body is parsed on another thread, so this runs before onSuccess. The
                // button is enabled again by onFailure, or by the lookup thread when it ends.
                emptyViewList.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                super.onFinish();
            }

        });
    }

    /**
     * Sends the first team's feed, team id and league id, plus the user id and sport id, as form
     * parameters and shows the returned players; every error path closes the screen.
     */
    private void fetchPlayers(ArrayList<MFantasyTeam> data) throws JSONException {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("feed", data.get(0).getFeed());
        params.add("teamId", data.get(0).getTeamId());
        params.add("leagueId", data.get(0).getLeagueId());
        params.add("userId", SportsmaniasApplication.getInstance().getUser_2().getUserId());
        params.add("sport", sportId);

        // Allows up to 3 retries with a 60000 ms timeout, which is longer than the import
        // request's 30000 ms.
        client.setMaxRetriesAndTimeout(3, 60000);
        client.post("https://www.app-backend.example/FantasyMobile/listPlayers",
                params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // Each view is checked for null because this request is started before
                        // onCreate assigns these fields.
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
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // The empty view and all its parts are hidden first, whatever the response
                        // holds.
                        super.onSuccess(statusCode, headers, response);

                        if (emptyViewList != null) {
                            emptyViewList.setVisibility(View.GONE);
                        }
                        if (btn_no_connect != null) {
                            btn_no_connect.setVisibility(View.GONE);
                        }
                        if (txt_no_results != null) {
                            txt_no_results.setVisibility(View.GONE);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }

                        try {
                            // The error flag is compared as a string, so only a value reading "1"
                            // counts; if it is set but the message is missing or empty, nothing
                            // more happens and the screen stays open with no list and the confirm
                            // button untouched.
                            if (response.has("error")
                                    && response.getString("error").equalsIgnoreCase(
                                    "1")) {
                                if (response.has("message")) {
                                    if (response.getString("message") != null
                                            && !response.getString("message")
                                            .equalsIgnoreCase("")) {
                                        Toast.makeText(TeamPlayersListActivity.this,
                                                response.getString("message"),
                                                Toast.LENGTH_LONG).show();
                                        SportsmaniasApplication.getInstance().getMixPanelTracking().fantasyTeamImportError(provider, sportId, response.getString("message"));
                                        finish();
                                        overridePendingTransition(R.anim.stay,
                                                R.anim.slide_left_to_right);
                                    }
                                }
                            } else if (response.getJSONObject("result").getJSONArray("list").length() == 0) {
                                Toast.makeText(TeamPlayersListActivity.this, "No players found.  Please go back and select another team to import", Toast.LENGTH_LONG).show();
                                SportsmaniasApplication.getInstance().getMixPanelTracking().fantasyTeamImportError(provider, sportId, "No players found.  Please go back and select another team to import");
                                finish();
                                overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
                            } else {
                                ListView list = (ListView) findViewById(R.id.players_list);
                                // The adapter receives the raw JSON array of players from
                                // result.list.
                                TeamPlayersListAdapter adapter = new TeamPlayersListAdapter(TeamPlayersListActivity.this, response.getJSONObject("result").getJSONArray("list"));
                                list.setAdapter(adapter);

                                // The confirm button becomes usable only once a non-empty player
                                // list is shown.
                                btnConfirmTeam.setTextColor(getResources().getColor(R.color.nw_button_state_text_selector));
                                btnConfirmTeam.setEnabled(true);
                            }

                        } catch (JSONException e) {
                            // Reached when "result" or "list" is missing or has the wrong type;
                            // the screen closes.
                            Toast.makeText(TeamPlayersListActivity.this, "Please try again later ", Toast.LENGTH_LONG).show();
                            finish();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        // Any failure to load the players closes the screen after the toast.
                        Toast.makeText(TeamPlayersListActivity.this, "Please try again later  ", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        Toast.makeText(TeamPlayersListActivity.this, "Please try again later  ", Toast.LENGTH_LONG).show();
                        finish();
                    }

                });
    }

    @Override
    public void onClick(View v) {

        try {
            // The cast is unchecked; the tag holds the same ArrayList passed in through the
            // intent.
            ArrayList<MFantasyTeam> fantasyTeamsList = (ArrayList<MFantasyTeam>) btnConfirmTeam.getTag();
            sendSelectedTeams(fantasyTeamsList);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }
}
