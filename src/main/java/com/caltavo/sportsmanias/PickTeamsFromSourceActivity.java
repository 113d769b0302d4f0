/*
 * Lists the fantasy teams found on an external account and lets the user pick one to import. The
 * caller passes the server response as a JSON string under "jsonObject", plus a "sportId". An
 * "error" of "1" shows the server message and closes the screen, and an "error" of "0" with an
 * empty list shows a notice and closes it. Otherwise the list feeds TeamsFromSourceListAdapter, a
 * heading depends on whether there is one team or several, and a screen tracker is created for the
 * provider named in the first team's feed. Tapping a row either warns that the team was already
 * imported or wraps it in an MFantasyTeam and opens TeamPlayersListActivity with it and the sport
 * id.
 */
package com.caltavo.sportsmanias;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.MFantasyTeam;
import com.caltavo.sportsmanias.adapters.list.TeamsFromSourceListAdapter;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.enums.FantasyTeamsProviders;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PickTeamsFromSourceActivity extends AppCompatActivity {

    /**
     * Starts null, so the block in onCreate that wires the back control runs when the activity is
     * created.
     */
    private TextViewWithFont action_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pick_teams_from_source_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_fantasy, toolbar, false);
        toolbar.addView(customViewToolbar);

        /* ACTION TOOLBAR set big & small title */
        TextViewWithFont big_title = (TextViewWithFont) findViewById(R.id.big_title);
        TextViewWithFont team_sign = (TextViewWithFont) findViewById(R.id.sign);


        big_title.setText("PICK MY TEAMS");

        TextViewWithFont small_title = (TextViewWithFont) findViewById(R.id.small_title);
        small_title.setVisibility(View.GONE);

        /* ACTION TOOLBAR set ...(back) settings */
        if(action_back == null){
            action_back = (TextViewWithFont) findViewById(R.id.action_back);
            action_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar back control goes through onBackPressed, so it gets the same
                    // closing animation as the system Back.
                    onBackPressed();
                }
            });

            View parentDelegateView = (View) action_back.getParent();
            // RunnableGeneralTouch is posted to the parent's queue, so it runs after onCreate has
            // returned.
            parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, action_back));
        }
        // The intent must carry extras. Without a "jsonObject" string, the screen shows no list
        // and gets no click handling.
        Bundle extras = getIntent().getExtras();
        final JSONObject data;

        final String dataString = extras.getString("jsonObject");
        final String sportId = extras.getString("sportId");

        if(dataString!=null){
            try {
                data = new JSONObject(dataString);
                ListView fantasyTeamsList = (ListView) findViewById(R.id.retrieved_teams_list_view);
                // "error" is read as a string and compared ignoring case. Any value other than "1"
                // or "0" sets up no list, and a missing key throws into the outer catch, which
                // only logs it.
                if(data.getString("error").equalsIgnoreCase("1")){
                    Toast.makeText(PickTeamsFromSourceActivity.this, data.getString("message"), Toast.LENGTH_LONG).show();
                    // finish() does not stop onCreate: the code below still runs, including
                    // attaching the click listener.
                    PickTeamsFromSourceActivity.this.finish();
                    overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
                }else if(data.getString("error").equalsIgnoreCase("0")){

                    if(data.getJSONObject("result").getJSONArray("list").length()>0){

                        // For example, a list of length 1 gets the single-team text, and a list of
                        // length 3 gets the multiple-teams text.
                        if(data.getJSONObject("result").getJSONArray("list").length()==1){
                            team_sign.setText("LOOKS LIKE YOU HAVE A SINGLE TEAM ON THIS PLATFORM.PLEASE CLICK TO IMPORT THIS TEAM.");
                        }else{
                            team_sign.setText("LOOKS LIKE YOU HAVE MULTIPLE TEAMS PLEASE CHOOSE THE TEAM THAT YOU WOULD LIKE TO IMPORT.");
                        }

                        TeamsFromSourceListAdapter adapter = new TeamsFromSourceListAdapter(this,
                                data.getJSONObject("result").getJSONArray("list"), sportId);
                        fantasyTeamsList.setAdapter(adapter);
                        // The provider is taken only from the first team's feed, which is matched
                        // by substring, ignoring case, against three keywords in a fixed order. If
                        // none matches, no screen tracker is created.
                        String labelProvider = data.getJSONObject("result").getJSONArray("list").getJSONObject(0).getString("feed");
                        String provider = "";
                        if (StringUtils.containsIgnoreCase(labelProvider,"espn")) {
                            provider = FantasyTeamsProviders.ESPN.name().toLowerCase();
                        } else if (StringUtils.containsIgnoreCase(labelProvider,"cbs")) {
                            provider = FantasyTeamsProviders.CBS.name().toLowerCase();
                        } else if (StringUtils.containsIgnoreCase(labelProvider,"yahoo")) {
                            provider = FantasyTeamsProviders.YAHOO.name().toLowerCase();
                        }
                        if (!provider.isEmpty()) {
                            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameFantasyTeamList(provider));
                        }
                    } else{
                        Toast.makeText(PickTeamsFromSourceActivity.this, "NO TEAMS FOR THIS ACCOUNT ", Toast.LENGTH_LONG).show();
                        PickTeamsFromSourceActivity.this.finish();
                        overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
                    }
                }

                // Java assertions are disabled unless they are switched on, so this line normally
                // checks nothing.
                assert fantasyTeamsList != null;
                // The listener reads the team from data by row position, so row positions must
                // match the order of the list array given to the adapter.
                fantasyTeamsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent i = new Intent(PickTeamsFromSourceActivity.this, TeamPlayersListActivity.class);
                        try {
                            JSONObject team = data.getJSONObject("result").getJSONArray("list").getJSONObject(position);
                            Log.e("import list", data.getJSONObject("result").toString());
                            // getBoolean also accepts the strings "true" and "false", and the same
                            // value is copied below as a string.
                            if(team.getBoolean("import")){
                                AlertDialog.Builder dialog = new AlertDialog.Builder(PickTeamsFromSourceActivity.this);
                                dialog.setMessage("This Fantasy team was already imported");
                                dialog.setCancelable(false);
                                // The Ok button only dismisses the dialog, and the user stays on
                                // this list.
                                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                    }
                                });
                                dialog.show();
                            }
                            else{
                                // A one-element list is sent because the extra is a parcelable
                                // ArrayList, so MFantasyTeam must implement Parcelable.
                                ArrayList<MFantasyTeam> fantasyTeams = new ArrayList<MFantasyTeam>();
                                MFantasyTeam fantasyTeam = new MFantasyTeam();
                                fantasyTeam.setLeagueId(team.getString("leagueId"));
                                fantasyTeam.setLeagueName(team.getString("leagueName"));
                                fantasyTeam.setTeamNickname(team.getString("teamNickname"));

                                // teamId is optional. Every other key read here is required, and a
                                // missing one throws into the catch that shows the
                                // import-unavailable toast.
                                if(team.has("teamId")) fantasyTeam.setTeamId(team.getString("teamId"));

                                fantasyTeam.setLogoUrl(team.getString("logoUrl"));
                                fantasyTeam.setFeed(team.getString("feed"));
                                fantasyTeam.setImported(team.getString("import"));
                                fantasyTeams.add(fantasyTeam);

                                i.putParcelableArrayListExtra("teamData", fantasyTeams);
                                i.putExtra("sportId", sportId);

                                PickTeamsFromSourceActivity.this.startActivity(i);
                                // The new screen slides in while this one stays; onBackPressed
                                // applies the reverse pair.
                                PickTeamsFromSourceActivity.this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(PickTeamsFromSourceActivity.this, "Import is not available at the moment. Please try again later", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                // A malformed string or a missing key during setup is only logged, and the screen
                // keeps whatever was set before the failure.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the closing transition replaces the default animation.
        overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
    }
}
