/*
 * Confirmation screen shown after a team has been added or edited, with a message built from the
 * team name and the action. The team id, team name, league name, league id and action are read
 * from saved state first, then from intent extras, else from defaults, and are written back on
 * recreation. Both the finish button and back open MainActivity with these values as the root of a
 * cleared task. The finish button also launches GetYourEmojis the first time, guarded by a count
 * stored in the "login_count" preferences. The other button restarts the fantasy provider list.
 */
package com.caltavo.sportsmanias;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.caltavo.sportsmanias.widgets.TextViewWithFont;

public class SuccessfulAddedTeamsActivity extends AppCompatActivity {
    private TextViewWithFont action_back;
    /**
     * Filled in onCreate and read later by openTeamPageFantasy and onSaveInstanceState.
     */
    String teamId, teamName, leagueName, leagueId, action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_successful_added_teams_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_fantasy, toolbar, false);
        toolbar.addView(customViewToolbar);
        ((TextViewWithFont) findViewById(R.id.big_title)).setText("PICK MY TEAMS");
        TextViewWithFont small_title = (TextViewWithFont) findViewById(R.id.small_title);
        small_title.setVisibility(View.GONE);

        if (action_back == null) {
            action_back = (TextViewWithFont) findViewById(R.id.action_back);
            action_back.setVisibility(View.GONE);
        }

        Bundle extras = getIntent().getExtras();
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getString("id", "-1");
            teamName = savedInstanceState.getString("teamName", "MY TEAMS");
            leagueName = savedInstanceState.getString("leagueName", "");
            leagueId = savedInstanceState.getString("leagueId", "");
            action = savedInstanceState.getString("action");
        } else if (extras != null) {
            teamId = extras.getString("id", "-1");
            teamName = extras.getString("teamName", "MY TEAMS");
            leagueName = extras.getString("leagueName", "");
            leagueId = extras.getString("leagueId", "");
            action = extras.getString("action");
        } else {
            // With neither state nor extras, action stays null and falls to "add" below.
            teamId = "-1";
            teamName = "MY TEAMS";
            leagueName = "";
            leagueId = "";
        }

        if (action == null) {
            action = "add";
        }

        // Any action other than "add", ignoring case, shows the edited message. For example,
        // "EDIT" or "remove" both give "... HAS BEEN EDITED FROM YOUR FEEDS".
        if (action.equalsIgnoreCase("add")) {
            ((TextViewWithFont) findViewById(R.id.txt_added_team_message)).setText(teamName + " HAS BEEN ADDED TO YOUR FEEDS");
        } else {
            ((TextViewWithFont) findViewById(R.id.txt_added_team_message)).setText(teamName + " HAS BEEN EDITED FROM YOUR FEEDS");
        }
        TextViewWithFont btnFinishImport = (TextViewWithFont) findViewById(R.id.btn_finish_import);
        btnFinishImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity is started first, so GetYourEmojis, when launched, is started after
                // it. A missing count reads as 0, and it is set to 1 afterwards so later taps skip
                // the emoji screen.
                openTeamPageFantasy();
                SharedPreferences.Editor editor = getSharedPreferences("login_count", MODE_PRIVATE).edit();
                SharedPreferences pref = getSharedPreferences("login_count", MODE_PRIVATE);
                int count = pref.getInt("count", 0);
                if (count == 0) {
                    Intent intent = new Intent(SuccessfulAddedTeamsActivity.this, GetYourEmojis.class);
                    startActivity(intent);
                    editor.putInt("count", 1);
                    editor.apply();
                }
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);

            }
        });

        TextViewWithFont btnBackFantasy = (TextViewWithFont) findViewById(R.id.btn_pick_other_fantasy_team);
        // Only "edit", ignoring case, relabels the button; other non-add actions keep the layout's
        // label.
        if (action.equalsIgnoreCase("edit")) {
            btnBackFantasy.setText("EDIT ANOTHER TEAM FANTASY");
        }
        btnBackFantasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openActivity;
                openActivity = new Intent(SuccessfulAddedTeamsActivity.this, FantasyTeamProviderListActivity.class);
                openActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(openActivity);
                finish();
                overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("id", teamId);
        outState.putString("teamName", teamName);
        outState.putString("teamNameLabel2", teamName);
        outState.putString("leagueName", leagueName);
        outState.putString("leagueId", leagueId);
        outState.putString("action", action);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Same destination as the finish button, but it never shows the emoji screen or touches
        // the counter.
        openTeamPageFantasy();
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
    }

    public void openTeamPageFantasy() {
        final Intent i = new Intent(this, MainActivity.class);
        i.putExtra("fantasy", "fantasy");
        i.putExtra("teamId", teamId);
        i.putExtra("cityOrLeague", leagueName);
        i.putExtra("teamNameLabel2", teamName);
        i.putExtra("teamName", teamName);
        i.putExtra("leagueId", leagueId);
        // NEW_TASK with CLEAR_TASK starts MainActivity as the root of a fresh task, dropping the
        // existing stack. The team name goes under both teamName and teamNameLabel2, and the
        // league name goes under "cityOrLeague".
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
    }
}
