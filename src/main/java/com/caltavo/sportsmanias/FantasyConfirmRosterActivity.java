/*
 * Shows a fantasy roster handed in by the calling screen and, when the user confirms, posts it to
 * a remote save-team endpoint, then records the returned team locally and navigates on. Screen
 * state (ids, names, action, player list) comes from the saved-instance bundle on recreation or
 * from intent extras on first launch, and onSaveInstanceState writes the same keys back.
 * ListPlayerAdapter renders rows straight from the shared smFantasyPlayers list. Tapping confirm
 * runs SyncConfirmRoster: onPreExecute shows the progress bar, doInBackground sends the JSON
 * request, and onPostExecute stores the first returned team if it is new and opens either the
 * success screen (action "add") or the main screen.
 */
package com.caltavo.sportsmanias;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.Leagues;
import com.caltavo.sportsmanias.Models.SMFantasyPlayer;
import com.caltavo.sportsmanias.Models.Team;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.mobandme.ada.exceptions.AdaFrameworkException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for the confirm button; onClick checks the view id, so
 * only that button starts a save.
 */
public class FantasyConfirmRosterActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView list_players;
    TextViewWithFont descriptionView;

    TextViewWithFont btn_confirm_roster;
    /**
     * Roster shown by the adapter and sent to the server; the adapter, both JSON builders and the
     * saved-state bundle all read this one list.
     */
    public ArrayList<SMFantasyPlayer> smFantasyPlayers;

    /**
     * Besides showing progress, its visibility acts as the in-flight flag that onClick checks
     * before starting another save.
     */
    ProgressBar progressBar;

    private String sportId;
    private String teamNameValue;
    private String leagueNameValue;
    private String fantasyProviderId;
    private String userId;
    private String teamId;
    /**
     * Either "add" or "edit" (compared case-insensitively): it decides whether team_id is sent and
     * which screen opens after a successful save.
     */
    private String action;

    /**
     * These keys are used both for the incoming intent extras and for the saved-instance bundle,
     * so both sources are read the same way.
     */
    private static final String TAG_SPORT_ID = "tag_sport_id";
    private static final String TAG_TEAM_ID = "tag_team_id";
    private static final String TAG_DATA_PLAYERS = "tag_data_players";
    private static final String TAG_DATA_USER_ID = "tag_user_id";
    private static final String TAG_TEAM_NAME = "tag_team_name";
    private static final String TAG_LEAGUE_NAME = "tag_league_name";
    private static final String TAG_PROVIDER_ID = "tag_provider_fantasy_id";
    private static final String TAG_ACTION = "tag_action";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved bundle means the activity is being recreated, so every value, userId included,
        // comes from it rather than from the intent.
        if(savedInstanceState!= null){
            userId = savedInstanceState.getString(TAG_DATA_USER_ID);
            teamId = savedInstanceState.getString(TAG_TEAM_ID);
            sportId = savedInstanceState.getString(TAG_SPORT_ID);
            teamNameValue = savedInstanceState.getString(TAG_TEAM_NAME);
            leagueNameValue = savedInstanceState.getString(TAG_LEAGUE_NAME);
            smFantasyPlayers = savedInstanceState.getParcelableArrayList(TAG_DATA_PLAYERS);
            fantasyProviderId = savedInstanceState.getString(TAG_PROVIDER_ID);
            action = savedInstanceState.getString(TAG_ACTION);
        }else{
            if(getIntent().getExtras()!=null){
                Bundle extras = getIntent().getExtras();
                this.sportId = extras.getString(TAG_SPORT_ID);
                this.teamId = getIntent().getExtras().getString(TAG_TEAM_ID);
                teamNameValue = extras.getString(TAG_TEAM_NAME);
                leagueNameValue = extras.getString(TAG_LEAGUE_NAME);
                fantasyProviderId = extras.getString(TAG_PROVIDER_ID);
                smFantasyPlayers = extras.getParcelableArrayList(TAG_DATA_PLAYERS);
                // On first launch the user id is taken from the application's current database
                // user, not from the intent.
                userId = SportsmaniasApplication.getInstance().getDbUser().getStrUserId();
                action = getIntent().getExtras().getString(TAG_ACTION);

            }else{
                // Without extras there is nothing to show or save, so the screen closes and
                // returns before any layout is inflated.
                Toast.makeText(this,"Has ocurred an error. Try again.",Toast.LENGTH_LONG).show();
                finish();
                overridePendingTransition(R.anim.stay,R.anim.slide_left_to_right);
                return;
            }
        }

        // Locks to portrait only when the resource flag is true for the current configuration.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_fantasy_confirm_roster);

        Typeface myTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/MetronicSlabNarrowRegular.otf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        View customViewToolbar = (getLayoutInflater().inflate(R.layout.action_bar_back_title, toolbar, false));
        toolbar.addView(customViewToolbar);

        TextViewWithFont menuTitle = (TextViewWithFont) findViewById(R.id.menuTitle);
        menuTitle.setTypeface(myTypeface);
        menuTitle.setText("YOUR TEAM ROSTER");

        TextViewWithFont closeButton = (TextViewWithFont) findViewById(R.id.ic_back_pressed);
        if(closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
                }
            });

            // The helper runnable is posted to the parent's message queue, so it runs after
            // onCreate finishes, and gets both the parent and the back button.
            View parentDelegateView = (View) closeButton.getParent();
            parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView,closeButton));
        }

        descriptionView = (TextViewWithFont) findViewById(R.id.team_league_description);
        btn_confirm_roster = (TextViewWithFont) findViewById(R.id.dialog_btn_1);
        btn_confirm_roster.setText("CONFIRM ROSTER");
        btn_confirm_roster.setOnClickListener(this);

        // Must run after descriptionView is looked up just above, since initDescription writes
        // into it.
        initDescription(leagueNameValue,teamNameValue);

        LinearLayoutManager layoutManagerListPlayer = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list_players = (RecyclerView) findViewById(R.id.listview_player);
        list_players.setHasFixedSize(true);
        list_players.setLayoutManager(layoutManagerListPlayer);
        list_players.setAdapter(new ListPlayerAdapter());

        // On a fresh create the field is always null here, so the bar is found and hidden, which
        // lets the first confirm tap pass the visibility check in onClick.
        if (progressBar == null) {
            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the header text from upper-cased names, e.g. "Office League" and "Sharks" become
     * "OFFICE LEAGUE | SHARKS"; both names must be non-null because toUpperCase is called on each.
     */
    private void initDescription(String leagueNameValue, String teamNameValue) {
        descriptionView.setText(leagueNameValue.toUpperCase() + " | " + teamNameValue.toUpperCase());
    }


    /**
     * Writes all eight values under the same keys onCreate reads, so a recreated screen restores
     * the roster and ids without the intent or a database lookup.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString(TAG_SPORT_ID, this.sportId);
        outState.putString(TAG_TEAM_NAME, teamNameValue);
        outState.putString(TAG_LEAGUE_NAME,leagueNameValue);
        outState.putString(TAG_PROVIDER_ID,fantasyProviderId);
        outState.putParcelableArrayList(TAG_DATA_PLAYERS, smFantasyPlayers);
        outState.putString(TAG_DATA_USER_ID,this.userId);
        outState.putString(TAG_TEAM_ID,this.teamId);
        outState.putString(TAG_ACTION,this.action);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // A visible progress bar means a save is already running, so repeated taps are ignored
        // until onPostExecute hides it again.
        if(btn_confirm_roster.getId() == v.getId() && progressBar.getVisibility() != View.VISIBLE){
            SyncConfirmRoster syncConfirmRoster=new SyncConfirmRoster();
            syncConfirmRoster.execute();
        }
    }

    /**
     * Adapter with no list of its own: it reads smFantasyPlayers from the enclosing activity on
     * every count and bind.
     */
    private class ListPlayerAdapter extends RecyclerView.Adapter<ListPlayerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_player_roster, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Position indexes directly into the shared list, so its size must match what
            // getItemCount last reported.
            SMFantasyPlayer smPlayer = smFantasyPlayers.get(position);
            holder.player_name.setText(smPlayer.getName());
            holder.player_team.setText(smPlayer.getTeam());
            holder.position.setText(smPlayer.getPrimaryPosition());
        }

        @Override
        public int getItemCount() {
            // A missing list is treated as empty, so the view shows no rows instead of failing.
            return (smFantasyPlayers == null) ? 0 : smFantasyPlayers.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextViewWithFont position;
            public TextViewWithFont player_name;
            public TextViewWithFont player_team;

            public ViewHolder(View v) {
                super(v);
                position = (TextViewWithFont) v.findViewById(R.id.position);
                player_name = (TextViewWithFont) v.findViewById(R.id.player_name);
                player_team = (TextViewWithFont) v.findViewById(R.id.player_team);
            }
        }
    }

    /**
     * Performs the save request off the UI thread and handles the reply on it; the result is an
     * empty JSONObject whenever the request fails.
     */
    class SyncConfirmRoster extends AsyncTask<Void, Void, JSONObject> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Showing the bar here also blocks further confirm taps through the check in onClick.
            progressBar.setVisibility(View.VISIBLE);
        }

        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonParams = new JSONObject();
            JSONObject responseJson =  new JSONObject();
            HttpURLConnection con = null;
            try {
                // team_id is only sent when editing; for "add" the server is given no id. A null
                // action throws here and ends in the catch block below.
                if (action.equalsIgnoreCase("edit")) {
                    jsonParams.put("team_id", teamId);
                }
                jsonParams.put("action", action);
                jsonParams.put("userId", userId);
                jsonParams.put("feed_id", fantasyProviderId);
                jsonParams.put("team_name",teamNameValue);
                jsonParams.put("league_name",leagueNameValue);
                // Players are sent as a JSON array of ids only, built from the current roster
                // list.
                jsonParams.put("players", getJSONFantasyPlayersId());
                jsonParams.put("sport",sportId);

                String url ="https://www.teamhub.example/FantasyMobile/saveTeam";
                URL obj = new URL(url);
                con = (HttpURLConnection) obj.openConnection();
                // Output must be enabled before getOutputStream, and the request body is written
                // as UTF-8 JSON.
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept", "application/json");
                con.connect();
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
                wr.write(jsonParams.toString());
                wr.flush();
                wr.close();

                // A non-success HTTP status makes getInputStream throw, which lands in the catch
                // block and leaves responseJson empty.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuffer response = new StringBuffer();
                String inputLine;
                // Lines are joined without separators; JSON parsing does not depend on the dropped
                // newlines.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseJson = new JSONObject(response.toString());
                return responseJson;
            }catch (Exception e){
                // Toasts can only be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FantasyConfirmRosterActivity.this, "error.", Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                // Runs on success and failure alike, releasing the connection once the body has
                // been read or the attempt abandoned.
                if (con != null) {
                    con.disconnect();
                }
            }
            return responseJson;
        }

        /**
         * Expects a reply shaped like {"success":true,"result":{"teams":[{...}]}} and uses only
         * the first team; an empty object from a failed request has no "success" key, so
         * getBoolean throws and the catch below just hides the progress bar.
         */
        protected void onPostExecute(JSONObject responseFinal) {
            try {
                if (responseFinal.getBoolean("success")) {
                    JSONArray teamsList = responseFinal.getJSONObject("result").getJSONArray("teams");
                    ArrayList<Team> importedTeams = new ArrayList<Team>();

                    final String idTeam = teamsList.getJSONObject(0).getString("id");
                    final String teamName = teamsList.getJSONObject(0).getString("name");
                    final String leagueName = teamsList.getJSONObject(0).getString("leaguename");
                    // The local database is checked by the returned id to decide between importing
                    // the team and reusing the stored record.
                    DBTeam teamExistInBd = SportsmaniasApplication.getInstance().getTeamById(idTeam);

                    if (teamExistInBd == null) {

                        // A new team is built entirely from the server's first entry; a missing
                        // field throws JSONException and skips both saving and navigation.
                        Team team =new Team();
                        team.setId(teamsList.getJSONObject(0).getString("id"));
                        team.setStrName(teamsList.getJSONObject(0).getString("name"));
                        team.setStrShortName(teamsList.getJSONObject(0).getString("short"));
                        team.setStrAlias(teamsList.getJSONObject(0).getString("alias"));
                        team.setStrColor(teamsList.getJSONObject(0).getString("color"));
                        team.setBoolStatus(teamsList.getJSONObject(0).getBoolean("status"));
                        team.setBolSuggested(teamsList.getJSONObject(0).getBoolean("suggested"));
                        team.setStrLeagueid(teamsList.getJSONObject(0).getString("leagueid"));
                        team.setStrLeagueName(teamsList.getJSONObject(0).getString("leaguename"));
                        // League code is fixed to "fantasy" rather than taken from the reply,
                        // marking the team as a fantasy team locally.
                        team.setStrLeagueCode("fantasy");
                        team.setStrConferenceId(teamsList.getJSONObject(0).getString("conferenceid"));
                        team.setStrConferenceName(teamsList.getJSONObject(0).getString("conferencename"));
                        team.setStrDivisionId(teamsList.getJSONObject(0).getString("divisionid"));
                        team.setStrDivisionName(teamsList.getJSONObject(0).getString("divisionname"));
                        //we set 0 to lastTweet
                        team.setLastTweet(0L);

                        importedTeams.add(team);
                        final String leagueId=team.getStrLeagueid();

                        try {
                            // The team is first added to the local team table and then linked to
                            // the current user; the user's team count read below depends on both
                            // having run.
                            SportsmaniasApplication.getInstance().addTeamsToLocalDatabase(importedTeams);
                            SportsmaniasApplication.getInstance().SyncTeamsUserToLocalDataBase(SportsmaniasApplication.getInstance().getDbUser(), importedTeams);

                            // Screen name uses the team name lowercased with spaces turned into
                            // hyphens, e.g. "Big Blue" becomes "big-blue".
                            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameFantasyTeamConfirm(fantasyProviderId,team.getStrName().toLowerCase().replace(" ","-")));

                            SportsmaniasApplication.getInstance().getMixPanelTracking().setUserIdAndIdentify(SportsmaniasApplication.getInstance().getUser_2().getUserId());
                            SportsmaniasApplication.getInstance().getMixPanelTracking().fantasyTeamEventImported(fantasyProviderId,sportId, Leagues.getLeagueNameFantasy(leagueId));
                            DBUser dbUser = SportsmaniasApplication.getInstance().getDataContext().userObjectSet.getByUserId(SportsmaniasApplication.getInstance().getUser_2().getUserId());
                            // Counts the user's teams after the sync above, so the newly imported
                            // team is included in the tracked total.
                            int countTotalMyTeams = dbUser.getTeams().size();
                            SportsmaniasApplication.getInstance().getMixPanelTracking().fantasyTeamImportedPeopleProps(fantasyProviderId, countTotalMyTeams);
                        }catch (NullPointerException npe){
                        }catch (AdaFrameworkException ade){
                        }


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                // "add" opens the success screen and finishes this one with
                                // RESULT_OK so the caller can react; any other action goes to the
                                // main screen instead.
                                if(action.equalsIgnoreCase("add")){
                                    Intent i = new Intent(FantasyConfirmRosterActivity.this, SuccessfulAddedTeamsActivity.class);
                                    i.putExtra("action", action);
                                    i.putExtra("fantasy", "fantasyTeam");
                                    i.putExtra("id", idTeam);
                                    i.putExtra("teamName", teamName);
                                    i.putExtra("leagueName", leagueName);
                                    i.putExtra("leagueId", leagueId);

                                    startActivity(i);
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                    overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                                }else{
                                Intent i = new Intent(FantasyConfirmRosterActivity.this, MainActivity.class);
                                i.putExtra("fantasy", "fantasy");
                                // In this branch the team id passed on is the activity's own
                                // teamId field, while the names come from the server reply.
                                i.putExtra("teamId", teamId);
                                i.putExtra("cityOrLeague", leagueName);
                                i.putExtra("teamNameLabel2", teamName);
                                i.putExtra("teamName",teamName);
                                i.putExtra("leagueId", leagueId);
                                // CLEAR_TASK together with NEW_TASK clears the existing task
                                // before MainActivity starts, which also removes this screen
                                // without an explicit finish.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

                                startActivity(i);

                                overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                                }
                            }
                        });

                    } else {

                        // The team is already stored locally, so nothing is written and every
                        // value passed on comes from the stored record rather than the reply.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                if(action.equalsIgnoreCase("add")){
                                    Intent i = new Intent(FantasyConfirmRosterActivity.this, SuccessfulAddedTeamsActivity.class);
                                    i.putExtra("action", action);
                                    i.putExtra("fantasy", "fantasyTeam");
                                    i.putExtra("id", teamExistInBd.getStrId());
                                    i.putExtra("teamName", teamExistInBd.getStrName());
                                    i.putExtra("leagueName", teamExistInBd.getStrLeagueName());
                                    i.putExtra("leagueId", teamExistInBd.getStrLeagueid());

                                    startActivity(i);
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                    overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                                }else{
                                Intent i = new Intent(FantasyConfirmRosterActivity.this, MainActivity.class);
                                i.putExtra("fantasy", "fantasy");
                                // Here the id comes from the stored record, unlike the new-team
                                // branch, which forwards the activity's teamId.
                                i.putExtra("teamId", teamExistInBd.getStrId());
                                i.putExtra("cityOrLeague", teamExistInBd.getStrLeagueName());
                                i.putExtra("teamNameLabel2", teamExistInBd.getStrName());
                                i.putExtra("teamName",teamExistInBd.getStrName());
                                i.putExtra("leagueId", teamExistInBd.getStrLeagueid());
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

                                    startActivity(i);

                                overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                               }
                            }
                        });
                    }
                } else {
                    // The server answered but reported failure; the bar is hidden so the user can
                    // tap confirm again.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(FantasyConfirmRosterActivity.this, "error.", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Malformed or missing fields in the reply end here, also re-enabling the confirm
                // button by hiding the bar.
                progressBar.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    /**
     * Produces the "players" array for the request, one id per roster entry in list order; the
     * list must be non-null for the loop.
     */
    public JSONArray getJSONFantasyPlayersId(){
        JSONArray jPlayerIds = new JSONArray();
        for (SMFantasyPlayer player : smFantasyPlayers) {
            jPlayerIds.put(player.getId());
        }

        return jPlayerIds;
    }

    /**
     * Builds full player objects with _id, name and team; if putting a field fails, the partly
     * filled object is still appended, so the array always has one entry per player.
     */
    public JSONArray getJSONFromFantasyPlayers() {
        JSONArray jPlayer =new JSONArray();
        for (SMFantasyPlayer player : smFantasyPlayers) {
            JSONObject objectPlayer= new JSONObject();
            try {
                objectPlayer.put("_id", player.getId());
                objectPlayer.put("name",player.getName());
                objectPlayer.put("team",player.getTeam());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jPlayer.put(objectPlayer);
        }

        return jPlayer;
    }
}
