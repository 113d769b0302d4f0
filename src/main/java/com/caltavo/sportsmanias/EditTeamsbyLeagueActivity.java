/*
 * Shows the teams of one league in an expandable list: first a league-wide group, then one group
 * per division or conference. onCreate takes the league id, name, icon and mode from saved state
 * first, otherwise from the launch extras, and sends an analytics screen name. It builds the
 * groups in loadingTeamsByLeague before handing them to the adapter. loadingTeamsByLeague sets the
 * shared dataContext, then calls loadingTeamsLeague for the league group at key 0 before adding
 * the division or conference groups. The toolbar search button opens a team search with request
 * code 3001, and its result refreshes the list; going back returns result code 3000.
 */
package com.caltavo.sportsmanias;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;

import com.caltavo.sportsmanias.Models.GroupActivityEditTeams;
import com.caltavo.sportsmanias.Models.UserTeamsDTO;
import com.caltavo.sportsmanias.adapters.list.EditTeamsByLeagueExpandAdapter;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.db.datacontext.ApplicationDataContext;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;
import java.util.List;

public class EditTeamsbyLeagueActivity extends AppCompatActivity {
    String idLeague = "";
    String leagueName = "";
    /**
     * Groups keyed 0, 1, 2 and so on: key 0 is the whole league and later keys are division or
     * conference groups. It is filled before the adapter is created.
     */
    SparseArray<GroupActivityEditTeams> groups = new SparseArray();
    EditTeamsByLeagueExpandAdapter dataAdapter;
    /**
     * Set in loadingTeamsByLeague and read by loadingTeamsLeague, so loadingTeamsByLeague must
     * assign it before calling loadingTeamsLeague.
     */
    private ApplicationDataContext dataContext;
    int idIconResource = 0;
    boolean isAddTeam;

    private TextViewWithFont action_search;
    private TextViewWithFont small_title;
    private TextViewWithFont big_title;
    private TextViewWithFont action_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle objetoEnviado = getIntent().getExtras();

        // Saved state wins over extras, so a recreated activity uses the values
        // onSaveInstanceState wrote under these same keys.
        if (savedInstanceState != null) {
            this.idLeague =  savedInstanceState.getString("idLeague");
            this.leagueName =  savedInstanceState.getString("leagueName");
            this.idIconResource =  savedInstanceState.getInt("idIconResource");
            this.isAddTeam =  savedInstanceState.getBoolean("is_add_or_edit_teams");
        }else if (objetoEnviado != null) {
             this.idLeague = objetoEnviado.getString("idLeague");
             this.leagueName = objetoEnviado.getString("leagueName");
             this.idIconResource = objetoEnviado.getInt("idIconResource");
             this.isAddTeam = getIntent().getExtras().getBoolean(EditTeamActivity.TAG_IS_ADD_TEAM_OR_EDIT_TEAM, false);
        } else {
            // finish only schedules closing; the rest of onCreate still runs with the default
            // field values.
            finish();
        }

        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // gaGetPageName returns an empty string when leagueName is null, and then no screen
        // tracker is created.
        String pagename = gaGetPageName();
        if(!pagename.isEmpty())
            SportsmaniasApplication.createScreenTracker(gaGetPageName());

        setContentView(R.layout.activity_editteams_teamsbyleague);


        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_title_sm_great, toolbar, false);
        toolbar.addView(customViewToolbar);

        // Must run before the adapter is created, because the adapter is given the filled groups.
        loadingTeamsByLeague();

        dataAdapter = new EditTeamsByLeagueExpandAdapter(this, groups);
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.expandListView);
        listView.setAdapter(dataAdapter);
        for(int i=0; i < dataAdapter.getGroupCount(); i++)
            listView.expandGroup(i);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Consumes group clicks so every group stays expanded.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.action_search == null) {
            this.action_search = (TextViewWithFont) findViewById(R.id.action_search);
            // The null check means this is set once per activity instance. The handler reads
            // dataAdapter at click time, not at setup.
            this.action_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dataAdapter != null){
                        ArrayList<UserTeamsDTO> allTeamForFilter = dataAdapter.getOnlyTeams();
                        // With no teams nothing is launched, so this call never sends the search
                        // screen an empty list.
                        if(!allTeamForFilter.isEmpty()){
                            Intent intent = new Intent(EditTeamsbyLeagueActivity.this, SearchTeamActivity.class);
                            intent.putExtra(SearchTeamActivity.TAG_ALL_TEAMS_FILTER, allTeamForFilter);
                            // The same 3001 is passed both as an extra and as the request code,
                            // and onActivityResult matches on it.
                            intent.putExtra(SearchTeamActivity.TAG_CODE_RESULT_SEARCH, 3001);
                            intent.putExtra("GOOGLE_TRACKER_SCREEN_NAME", gaGetPageName());

                            startActivityForResult(intent, 3001);
                            // The search screen slides in from the right while this one stays put;
                            // onBackPressed uses the reverse slide.
                            overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                        }
                    }
                }
            });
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
                    onBackPressed();
                }
            });
        }

    }

    /**
     * Builds all groups from the local database, but only when an app user is set; otherwise
     * groups stays empty and the list shows nothing. Any exception is printed and stops the build,
     * leaving only the groups added so far.
     */
    public void loadingTeamsByLeague(){
        try {
            dataContext=  SportsmaniasApplication.getInstance().getDataContext();

            if(SportsmaniasApplication.getInstance().getUser_2() != null){
                // The stored user record supplies the user id copied into each team entry.
                DBUser dbUser = dataContext.userObjectSet.getByUserId(SportsmaniasApplication.getInstance().getUser_2().getUserId());
                int index = 0;
                // Each returned entry acts as a division or conference descriptor and yields one
                // group.
                List<DBTeam> divisConfs = dataContext.teamObjectSet.fillConferencesDivision(idLeague, leagueName);

                // the league-wide group comes first, division/conference groups follow it
                index = loadingTeamsLeague(dbUser,idLeague);
                // index continues from the value loadingTeamsLeague returned. For example, after a
                // league group it is 1, so the division groups take keys 1, 2, 3.
                for (DBTeam dbDivsConf : divisConfs) {
                    String strGroupName = "";
                    String[] whereArgs = null;
                    String orderBy = "strName ASC";
                    // The league name picks both the group title and the filter values passed to
                    // fillTeamsDivConf. Matching ignores case, so MLB and mlb take the same
                    // branch.
                    if(leagueName.equalsIgnoreCase("mlb")){
                        // The title is the conference name, a space, and the spelled-out division
                        // letter; for example, conference X with division E gives "X East".
                        strGroupName = dbDivsConf.getStrConferenceName()+" "+this.getConferenceMlb(dbDivsConf.getStrDivisionName());
                        whereArgs = new String[]{dbDivsConf.getStrDivisionId(),dbDivsConf.getStrConferenceName()};
                    }else if(leagueName.equalsIgnoreCase("nhl")){
                        strGroupName = dbDivsConf.getStrDivisionName();
                        whereArgs = new String[]{dbDivsConf.getStrDivisionId()};
                    }else if(leagueName.equalsIgnoreCase("ncaaf")){
                        strGroupName = dbDivsConf.getStrConferenceName();
                        // College leagues filter by conference name plus the league id.
                        whereArgs = new String[]{dbDivsConf.getStrConferenceName(),idLeague};
                    }else if(leagueName.equalsIgnoreCase("ncaab")){
                        strGroupName = dbDivsConf.getStrConferenceName();
                        whereArgs = new String[]{dbDivsConf.getStrConferenceName(),idLeague};
                    }else if(leagueName.equalsIgnoreCase("liga mx")
                            || leagueName.equalsIgnoreCase("serie a")
                            || leagueName.equalsIgnoreCase("premier league")
                            || leagueName.equalsIgnoreCase("international")
                            || leagueName.equalsIgnoreCase("mls")
                            || leagueName.equalsIgnoreCase("liga bbva") ){
                        //solo muestra el league (todos los teams)
                        whereArgs = new String[]{idLeague};
                    }else {
                        // Any league not named above is grouped by division name and filtered by
                        // division id.
                        strGroupName = dbDivsConf.getStrDivisionName();
                        whereArgs = new String[]{dbDivsConf.getStrDivisionId()};
                    }

                    // For the listed soccer leagues strGroupName stays empty, so each of their
                    // groups has an empty title and is filtered only by league id, once per
                    // descriptor entry.
                    GroupActivityEditTeams group = new GroupActivityEditTeams(strGroupName);

                    // Teams come back sorted by name, ascending, as set in orderBy.
                    List<DBTeam> teams = dataContext.teamObjectSet.fillTeamsDivConf(leagueName, whereArgs,orderBy);
                    for (DBTeam dbTeam : teams) {

                        // Each team becomes a UserTeamsDTO holding the user id, team id and name,
                        // league code and fantasy flag.
                        UserTeamsDTO userTeamsDTO = new UserTeamsDTO();
                        userTeamsDTO.setUserId(dbUser.getStrUserId());
                        userTeamsDTO.setTeamId(dbTeam.getStrId());
                        userTeamsDTO.setTeamName((dbTeam.getStrName()));
                        userTeamsDTO.setLeagueCode(dbTeam.getStrLeagueCode());
                        userTeamsDTO.setIsFantasyTeam(dbTeam.isFantasyTeam());
                        group.children.add(userTeamsDTO);

                    }
                    // append expects increasing keys; index rises by one per group, so the keys
                    // stay consecutive.
                    groups.append(index, group);
                    index++;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the league-wide group, titled with leagueName, and stores it at key 0. It returns the
     * next free key: 1 when the query gives a list, even an empty one, and 0 when it gives null,
     * in which case the division groups start at key 0.
     */
    public int loadingTeamsLeague(DBUser dbUser,String idLeague){
        int index = 0;
        GroupActivityEditTeams group = new GroupActivityEditTeams(leagueName);
        List<DBTeam> teams = dataContext.teamObjectSet.fillTeamsAsLeague(idLeague);

        if(teams != null) {
            for (DBTeam dbTeam : teams) {
                UserTeamsDTO userTeamsDTO = new UserTeamsDTO();
                userTeamsDTO.setUserId(dbUser.getStrUserId());
                userTeamsDTO.setTeamId(dbTeam.getStrId());
                userTeamsDTO.setTeamName((dbTeam.getStrName()));
                userTeamsDTO.setLeagueCode(dbTeam.getStrLeagueCode());
                userTeamsDTO.setIsFantasyTeam(dbTeam.isFantasyTeam());
                group.children.add(userTeamsDTO);

            }
            groups.append(index, group);
            index++;
        }

        return index;
    }

    /**
     * Expands a one-letter MLB division code: C, E and W give Central, East and West. Any other
     * value gives an empty string, which leaves the group title with a trailing space. A null code
     * throws, and the catch in loadingTeamsByLeague absorbs it.
     */
    private String getConferenceMlb(String strDivisionName) {
        String strName = "";
        if(strDivisionName.equals("C"))
            strName = "Central";
        else if(strDivisionName.equals("E"))
            strName = "East";
        else if(strDivisionName.equals("W"))
            strName = "West";
        return strName;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the reads at the start of onCreate, which checks saved state before the
        // launch extras.
        outState.putString("idLeague",this.idLeague);
        outState.putString("leagueName",this.leagueName);
        outState.putInt("idIconResource",this.idIconResource);
        outState.putBoolean("is_add_or_edit_teams",this.isAddTeam);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart(){
        super.onStart();

    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Result code 3000, with an empty intent, is set before finish so the calling activity
        // receives it.
        setResult(3000, returnIntent);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Any result for the search request redraws the list from the adapter's current data,
        // whatever resultCode is.
        if(requestCode == 3001){

            if(dataAdapter != null)
                dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lower-cases the league name and turns spaces into hyphens, so "Premier League" becomes
     * "premier-league". It then picks the add or edit submenu screen name by isAddTeam. A null
     * leagueName gives an empty string.
     */
    public String gaGetPageName(){
        if(this.leagueName == null)
            return "";
        return this.isAddTeam ? AnalyticsAppScreens.getScreenNameAddTeamSubmenu(this.leagueName.toLowerCase().replace(" ", "-")) :
                AnalyticsAppScreens.getScreenNameEditTeamSubmenu(this.leagueName.toLowerCase().replace(" ", "-"));
    }
}
