/*
 * Shows the soccer leagues in one expandable group, in add or edit mode. onCreate reads the launch
 * extras and fills the group data in loadingSoccerLeagues before the adapter is built from it. It
 * then expands every group and blocks collapsing. onResume sets up the toolbar views once: it
 * hides the search button and small title and sets the big title from the mode flag. The back
 * arrow and the system back key both finish the activity.
 */
package com.caltavo.sportsmanias;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;

import com.caltavo.sportsmanias.Models.GroupActivityEditTeams;
import com.caltavo.sportsmanias.Models.League;
import com.caltavo.sportsmanias.Models.Leagues;
import com.caltavo.sportsmanias.adapters.list.EditTeamsLeagueListExpandAdapter;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.db.datacontext.ApplicationDataContext;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.List;

public class EditTeamsSoccerLeaguesActivity  extends AppCompatActivity {
    /**
     * Group data keyed by position. loadingSoccerLeagues fills key 0, and the adapter reads this
     * same instance, so it must be filled before the adapter is created.
     */
    SparseArray<GroupActivityEditTeams> groups = new SparseArray();
    EditTeamsLeagueListExpandAdapter dataAdapter;
    private ApplicationDataContext dataContext;

    String idLeague = "";
    String leagueName = "";
    /**
     * Chooses add or edit mode. It is passed to the adapter and also picks the toolbar title.
     */
    private boolean isAddTeam;
    int idIconResource = 0;

    private TextViewWithFont action_search;
    private TextViewWithFont small_title;
    private TextViewWithFont big_title;
    private TextViewWithFont action_back;
    private DBUser dbUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle objetoEnviado = getIntent().getExtras();
        // Without extras the activity finishes through onBackPressed, but onCreate still runs on
        // and builds the screen with the default field values.
        if (objetoEnviado != null) {
            this.idLeague = objetoEnviado.getString("idLeague");
            this.leagueName = objetoEnviado.getString("leagueName");
            this.idIconResource = objetoEnviado.getInt("idIconResource");
            // A missing flag defaults to false, which onResume treats as edit mode.
            this.isAddTeam = getIntent().getExtras().getBoolean(EditTeamActivity.TAG_IS_ADD_TEAM_OR_EDIT_TEAM, false);
        } else {
            onBackPressed();
        }

        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_editteams_teamsbyleague);


        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The custom title view is inflated with attachToRoot false and then added by hand, so it
        // ends up inside the toolbar.
        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_title_sm_great, toolbar, false);
        toolbar.addView(customViewToolbar);

        // Must run before the adapter is created, because the adapter is given the filled groups.
        loadingSoccerLeagues();

        dataAdapter = new EditTeamsLeagueListExpandAdapter(EditTeamsSoccerLeaguesActivity.this, groups, isAddTeam);
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.expandListView);
        listView.setAdapter(dataAdapter);
        // Every group starts expanded; here that opens the single soccer group.
        for(int i=0; i < dataAdapter.getGroupCount(); i++)
            listView.expandGroup(i);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes the click, so tapping a group header never collapses it.
                return true;
            }
        });
    }

    /**
     * Puts every league from the soccer list into one group titled SOCCER at key 0.
     * SparseArray.append with an existing key replaces the entry, so a second call replaces this
     * group rather than adding another.
     */
    public void loadingSoccerLeagues(){

        List<League> listSoccer = Leagues.getListSoccerList();
        GroupActivityEditTeams group = new GroupActivityEditTeams("SOCCER");
        for (League league : listSoccer) {

            group.children.add(league);
        }
        groups.append(0, group);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Each view is looked up and set up only on the first resume. On later resumes the field
        // is no longer null, so the block is skipped.
        if(this.action_search == null) {
            this.action_search = (TextViewWithFont) findViewById(R.id.action_search);
            this.action_search.setVisibility(View.GONE);
        }

        if(this.small_title == null) {
            this.small_title = (TextViewWithFont) findViewById(R.id.small_title);
            this.small_title.setVisibility(View.GONE);
        }

        if(this.big_title == null) {
            this.big_title = (TextViewWithFont) findViewById(R.id.big_title);
            // False (edit mode) shows the edit title; true shows the add title.
            if(!this.isAddTeam)
                this.big_title.setText(R.string.editTeams);
            else
                this.big_title.setText(R.string.addTeams);
        }
        if(this.action_back == null) {
            this.action_back = (TextViewWithFont) findViewById(R.id.action_back);
            this.action_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes to onBackPressed, so the toolbar arrow behaves the same as the system
                    // back key.
                    onBackPressed();
                }
            });
        }

    }
}
