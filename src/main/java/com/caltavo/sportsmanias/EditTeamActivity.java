/*
 * Screen where the user adds or removes the teams they follow. onResume wires each view once and
 * then runs AsyncTeams, which fetches the user's teams and merges in their fantasy versions. It
 * saves them to the local database, reloads "my teams" and "all teams" from there, and publishes
 * both lists through AppGlobalSettings. On success it binds an expandable leagues list and a grid
 * of the user's teams. Edits act on the global my-teams list. Done compares that list with the
 * snapshot taken at load time and either syncs the additions and removals or just closes the
 * screen.
 */
package com.caltavo.sportsmanias;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.FantasyMyTeams;
import com.caltavo.sportsmanias.Models.GroupActivityEditTeams;
import com.caltavo.sportsmanias.Models.League;
import com.caltavo.sportsmanias.Models.Leagues;
import com.caltavo.sportsmanias.Models.MFantasyLog;
import com.caltavo.sportsmanias.Models.MFantasyRes;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.Team;
import com.caltavo.sportsmanias.Models.UserTeamsDTO;
import com.caltavo.sportsmanias.adapters.list.EditTeamsExpandableAdapter;
import com.caltavo.sportsmanias.adapters.list.GridMyTeamsAdapter;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.async.ReachabilityTest;
import com.caltavo.sportsmanias.async.SyncAddRemoveTeams;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.db.datacontext.ApplicationDataContext;
import com.caltavo.sportsmanias.enums.Action;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.util.Utils;
import com.caltavo.sportsmanias.widgets.ExpandableHeightExpandListView;
import com.caltavo.sportsmanias.widgets.ExpandableHeightGridView;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.mobandme.ada.exceptions.AdaFrameworkException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * The SearchView callbacks all return false and do no filtering here; the grid adapter calls back
 * into removeTeamListener when a team is picked for removal.
 */
public class EditTeamActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, GridMyTeamsAdapter.AdapterRemoveGridMyTeamsInterface{

    /**
     * Key used both for the launching intent's extra and for the saved instance state; a true
     * value selects the "add teams" title and analytics screen name and is also passed to the list
     * adapter and the sync tasks.
     */
    public static String TAG_IS_ADD_TEAM_OR_EDIT_TEAM = "is_add_or_edit_teams";
    /**
     * Toolbar and dialog labels, each looked up lazily in onResume so a later resume does not
     * attach its listeners again.
     */
    private TextViewWithFont
            action_back,
            action_search,
            small_title,
            big_title,
            removeButton,
            cancelButton,
            done;

    /**
     * The Done bar and the remove-confirm panel are shown one at a time: remove mode hides the
     * first and shows the second, and cancel swaps them back.
     */
    private View
        wrapperBtnDone,
        wrapperDialogRemoveConfirm;

    private boolean isAddTeam;

    private Button btn_no_connect;

    /**
     * Set by the load methods and by AsyncTeams; updateMyTeamsInDB reads its user id when it
     * starts the sync tasks.
     */
    private DBUser dbUser;

    /**
     * Filled with the same UserTeamsDTO objects as myteamsListOriginal, and this list is the one
     * handed to AppGlobalSettings as the global my-teams list.
     */
    private List<Object>                myteamsList         = new ArrayList<>();
    /**
     * Load-time snapshot of the user's teams; it is never published, so it stays the baseline that
     * Done compares the edited global list against.
     */
    private List<Object>                myteamsListOriginal = new ArrayList<>();
    /**
     * Every team in the local Teams table, published as the global all-teams list and passed to
     * the search screen.
     */
    private List<Object>                allteamsList        = new ArrayList<>();
    /**
     * Replaced by each load method, by checkTeamLeagues and by the background task, so it always
     * points at the most recently opened context.
     */
    private ApplicationDataContext      dataContext;
    private TextView                    txt_no_results;
    private ProgressBar                 progressBar;
    private GridMyTeamsAdapter          gridMyTeamsAdapter;
    /**
     * Holds a single "LEAGUES" group at key 0, built by createData and shown by the expandable
     * adapter; onPostExecute expands group 0.
     */
    SparseArray<GroupActivityEditTeams> groups    = new SparseArray<>();

    private ExpandableHeightExpandListView  listView;

    EditTeamsExpandableAdapter              dataAdapter;

    private ExpandableHeightGridView gridTeams;


    /**
     * A saved state wins over the intent extra, and the mode flag defaults to false when neither
     * has it. View lookups and listeners are deferred to onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait only when the resource flag for this configuration says so.
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (savedInstanceState != null){
            isAddTeam = savedInstanceState.getBoolean(TAG_IS_ADD_TEAM_OR_EDIT_TEAM);
        }else{
            isAddTeam = false;

            if (getIntent() != null && getIntent().getExtras() != null) {
                isAddTeam = getIntent().getExtras().getBoolean(TAG_IS_ADD_TEAM_OR_EDIT_TEAM, false);
            }
        }

        // Must run after isAddTeam is set, because the screen name is chosen from that flag.
        String APP_SCREEN_NAME = this.gaGetPageName();
        SportsmaniasApplication.createScreenTracker(APP_SCREEN_NAME);

        // Sets the window's soft-input mode before the content is attached, so the keyboard starts
        // hidden.
        this.hideKeyboard(getWindow());
        this.setContentView(R.layout.activity_editteams_pagemain);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_title_sm_great, toolbar, false);
        toolbar.addView(customViewToolbar);

    }

    /**
     * Each block is guarded by a null check so views are found and listeners attached only on the
     * first resume. The final block starts a fetch only when either team list is still empty.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (this.action_search == null) {
            this.action_search = (TextViewWithFont) this.findViewById(R.id.action_search);

            this.action_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Search opens only once the teams are loaded and the list is not in remove
                    // mode. 3000 is both the request code and an extra, and onActivityResult
                    // checks for the same value.
                    if (allteamsList != null && allteamsList.size() > 0) {
                        if (dataAdapter != null && !dataAdapter.isModeRemoveTeams()) {
                            Intent openActivity = new Intent(EditTeamActivity.this, SearchTeamActivity.class);
                            // The cast is needed because putExtra takes a Serializable;
                            // allteamsList is always an ArrayList, which qualifies.
                            openActivity.putExtra(SearchTeamActivity.TAG_ALL_TEAMS_FILTER, (Serializable) allteamsList);
                            openActivity.putExtra(SearchTeamActivity.TAG_CODE_RESULT_SEARCH, 3000);
                            openActivity.putExtra("GOOGLE_TRACKER_SCREEN_NAME", gaGetPageName());
                            EditTeamActivity.this.startActivityForResult(openActivity, 3000);
                            EditTeamActivity.this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                        }
                    }
                }
            });
        }

        if (this.small_title == null) {
            this.small_title = (TextViewWithFont) this.findViewById(R.id.small_title);
            this.small_title.setVisibility(View.GONE);
        }

        if (this.big_title == null) {
            this.big_title = (TextViewWithFont) this.findViewById(R.id.big_title);

            // Title follows the mode: add teams or edit teams.
            if (isAddTeam)
                this.big_title.setText(R.string.addTeams);
            else
                this.big_title.setText(R.string.editTeams);
        }

        if (this.action_back == null) {
            this.action_back = (TextViewWithFont) this.findViewById(R.id.action_back);
            this.action_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditTeamActivity.this.onBackPressed();
                }
            });

            // Posted to the parent's message queue, so the runnable gets the parent and the back
            // view after the current layout pass.
            View parentDelegateView = (View) this.action_back.getParent();
            parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, this.action_back));
        }

        if (this.listView == null) {
            this.listView = (ExpandableHeightExpandListView) this.findViewById(R.id.expandListView);

            this.listView.setExpanded(true); // true ou false, expansion complète ou limité
            // Returning true consumes the header tap, so the single LEAGUES group cannot be
            // collapsed by the user.
            this.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });

            this.listView.setTextFilterEnabled(true);
            this.listView.setEmptyView(this.findViewById(R.id.empty));
        }

        if (this.gridTeams == null) {

            this.gridTeams = (ExpandableHeightGridView) this.findViewById(R.id.grid_myteams);

            // Grid taps only log their position; removal is started through the adapter's callback
            // instead.
            this.gridTeams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.e("POSITION", String.valueOf(i));
                }
            });

            this.gridTeams.setExpanded(true); // true ou false, expansion complète ou limité
        }

        // Reuses the two-button layout as a single Done button by hiding the second button.
        if (this.done == null || this.wrapperBtnDone == null) {

            wrapperBtnDone = this.findViewById(R.id.wrapper_one_button);
            wrapperBtnDone.findViewById(R.id.dialog_btn_2).setVisibility(View.GONE);
            this.done = (TextViewWithFont) wrapperBtnDone.findViewById(R.id.dialog_btn_1);


            this.done.setText("DONE");
            this.done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateMyTeamsInDB();
                }
            });
        }


        // The confirm panel starts hidden; removeTeamListener later puts the chosen team in
        // removeButton's tag.
        if (this.wrapperDialogRemoveConfirm == null) {


            wrapperDialogRemoveConfirm = this.findViewById(R.id.wrapper_dialog_confirm);
            wrapperDialogRemoveConfirm.setVisibility(View.GONE);

            removeButton = (TextViewWithFont) wrapperDialogRemoveConfirm.findViewById(R.id.dialog_btn_2);
            cancelButton = (TextViewWithFont) wrapperDialogRemoveConfirm.findViewById(R.id.dialog_btn_1);

            removeButton.setText("REMOVE");
            cancelButton.setText("CANCEL");

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the tagged team from the global my-teams list, refreshes the grid,
                    // and then reuses the cancel handler to leave remove mode and restore the
                    // layout.
                    if (gridMyTeamsAdapter != null) {
                        UserTeamsDTO team = (UserTeamsDTO) v.getTag();
                        if (team != null) {
                            AppGlobalSettings.removeGlobal_myTeams(team);
                            gridMyTeamsAdapter.notifyDataSetChanged();
                            cancelButton.performClick();
                        }
                    }
                }
            });

            // Reverses each step of removeTeamListener. Both adapters are dereferenced without
            // checks, which holds because this panel becomes visible only after remove mode was
            // entered.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.setAlpha(1.0F);
                    listView.setClickable(true);
                    gridMyTeamsAdapter.enabledAllTeams();
                    gridMyTeamsAdapter.setModeEnabledRemove(false);
                    dataAdapter.setModeEnabledRemove(false);
                    wrapperBtnDone.setVisibility(View.VISIBLE);
                    wrapperDialogRemoveConfirm.setVisibility(View.GONE);
                }
            });
        }


        // The spinner stays visible until AsyncTeams finishes.
        if (this.progressBar == null) {
            this.progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
            this.progressBar.setVisibility(View.VISIBLE);
        }

        if (this.txt_no_results == null) {
            this.txt_no_results = (TextView) this.findViewById(R.id.no_results);
            this.txt_no_results.setVisibility(View.GONE);
        }

        // Retry button, shown only when a load fails; it reruns the same fetch with the same two
        // endpoints.
        if (this.btn_no_connect == null) {
            this.btn_no_connect = (Button) this.findViewById(R.id.no_connect);
            this.btn_no_connect.setVisibility(View.GONE);
            this.btn_no_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AsyncTeams().execute("https://www.teamsapp.example/AppUser/my_teams/", "https://www.teamsapp.example/FantasyMobile/getListFeed/1.2");
                }
            });
        }

        // The fetch runs on the first resume and again after a failed load has emptied the lists.
        // Returning from search with both lists filled does not refetch.
        if ((this.allteamsList == null   || this.allteamsList.size() == 0)
                || (this.myteamsList == null || this.myteamsList.size() == 0)) {


            new AsyncTeams().execute("https://www.teamsapp.example/AppUser/my_teams/", "https://www.teamsapp.example/FantasyMobile/getListFeed/1.2");
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(TAG_IS_ADD_TEAM_OR_EDIT_TEAM, this.isAddTeam);
        super.onSaveInstanceState(outState);
    }

    /**
     * Works on the activity's own window; always-hidden keeps the soft keyboard closed when the
     * screen opens.
     */
    private void hideKeyboard(Window window)
    {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Puts every league into the single LEAGUES group. SparseArray.append with key 0 falls back to
     * put when the key is not above the existing ones, so a second run replaces group 0 instead of
     * adding another. It relies on dataContext having been set by the load methods just before.
     */
    public void createData(ArrayList<MFantasyLog>  listLogin) {

        GroupActivityEditTeams group2 = new GroupActivityEditTeams("LEAGUES");
        Leagues allLeagues = new Leagues(dataContext);

        ArrayList<League> leagues = allLeagues.getListLeagues();

        for (League l : leagues) {
            group2.children.add(l);
        }

        groups.append(0, group2);
    }


    /**
     * Returns true when the selection still holds at least one id that is not a league-type team.
     * Example: result [A, L1] with league teams {L1} gives count 1 against size 2, so true. Result
     * [L1], or an empty result, makes count equal size, so false. A null league list gives true,
     * and any exception gives false.
     */
    public boolean checkTeamLeagues(List<String> teamsResult) {
        boolean check;
        try {
            this.dataContext = new ApplicationDataContext(this);
            List<DBTeam> leaguesTeams = this.dataContext.teamObjectSet.fillTeamsAsLeague();
            if (leaguesTeams == null) {
                check = true;
            }else {
                int count = 0;
                for (DBTeam  dbTeamLeague : leaguesTeams){
                    if (teamsResult.contains(dbTeamLeague.getStrId())) {
                        count++;
                    }
                }

                if (count != teamsResult.size()) {
                    check = true;
                }else{
                    check = false;
                }
            }



        } catch (Exception e) {
            check = false;
            e.printStackTrace();
        }

        return check;

    }

    /**
     * Nothing is sent unless the reachability test passes. The diff uses List.contains, so it
     * depends on UserTeamsDTO equality; loading puts the same objects in both lists, so an
     * unchanged team always matches.
     */
    public void updateMyTeamsInDB() {


        new ReachabilityTest(this, new ReachabilityTest.Callback() {
            @Override
            public void onReachabilityTestPassed() {

                // Without a logged-in user the Done tap does nothing.
                if (SportsmaniasApplication.getInstance().getUser_2() != null) {

                    List<String> teamsForAdd;
                    List<String> teamsForRemove;
                    List<String> teamsResult;
                    teamsForAdd = new ArrayList<>();
                    teamsForRemove = new ArrayList<>();
                    teamsResult = new ArrayList<>();


                    // Example: original {A, B}, edited {B, C} gives add [C], remove [A] and result
                    // [B, C]. The result list is then checked against league-only selections.
                    for (Object object_team : AppGlobalSettings.getGlobal_myTeams()) {

                        if (!myteamsListOriginal.contains(object_team)) {
                            teamsForAdd.add(((UserTeamsDTO) object_team).getTeamId());
                        }

                        teamsResult.add(((UserTeamsDTO) object_team).getTeamId());
                    }

                    for (Object object_team : myteamsListOriginal) {
                        if (!AppGlobalSettings.getGlobal_myTeams().contains(object_team)) {
                            teamsForRemove.add(((UserTeamsDTO) object_team).getTeamId());
                            teamsResult.remove(((UserTeamsDTO) object_team).getTeamId());
                        }
                    }

                    // When there are both additions and removals, two independent sync tasks
                    // start. This branch does not finish the activity itself.
                    if (checkTeamLeagues(teamsResult)){
                        if (teamsForAdd.size() > 0 || teamsForRemove.size() > 0) {

                            if (teamsForAdd.size() > 0) {
                                new SyncAddRemoveTeams(EditTeamActivity.this, dbUser.getStrUserId(), teamsForAdd, Action.ADD_TEAM, isAddTeam).execute(new String[]{"https://www.teamsapp.example/AppUser/add_teams"});
                            }

                            if (teamsForRemove.size() > 0) {
                                new SyncAddRemoveTeams(EditTeamActivity.this, dbUser.getStrUserId(),
                                        teamsForRemove, Action.REMOVE_TEAM, isAddTeam).execute(new String[]{"https://www.teamsapp.example/AppUser/remove_teams"});
                            }
                        } else {
                            // With no change the screen just closes, using the same animation as
                            // back.
                            EditTeamActivity.this.finish();
                            EditTeamActivity.this.overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
                        }
                    }else{
                        // Reached when the final selection is empty or holds only league-type
                        // teams.
                        Toast.makeText(EditTeamActivity.this,"Must add at least one team to continue",Toast.LENGTH_LONG).show();
                    }
                }
            }


            @Override
            public void onReachabilityTestFailed() {
                // The offline dialog is shown only while the activity is not finishing.
                if (!EditTeamActivity.this.isFinishing())
                {
                    Dialog diag = Utils.deviceOfflineDialog(EditTeamActivity.this, "Close");
                    diag.show();
                }
            }
        }).execute();

    }


    /**
     * Closes with the slide-out animation; edits reach the server only through Done.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        this.overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
    }

    @Override
    public boolean onQueryTextChange(String queryText) {

        return false;
    }


    @Override
    public boolean onClose() {

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Only the grid is refreshed, since it reads the global my-teams list that the search screen
     * works with; resultCode and data are not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 3000) {
            if (dataAdapter != null && gridMyTeamsAdapter != null) {
                gridMyTeamsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Enters remove mode: the leagues list is dimmed and made unclickable, the grid marks the
     * chosen team, Done gives way to the confirm panel, and the team is stored in the remove
     * button's tag for its click handler.
     */
    @Override
    public void removeTeamListener(UserTeamsDTO userTeam) {

        listView.setAlpha(0.3F);
        listView.setClickable(false);
        gridMyTeamsAdapter.hiddenTeamsForRemove(userTeam);
        gridMyTeamsAdapter.setModeEnabledRemove(true);
        dataAdapter.setModeEnabledRemove(true);
        wrapperBtnDone.setVisibility(View.GONE);
        wrapperDialogRemoveConfirm.setVisibility(View.VISIBLE);
        removeButton.setTag(userTeam);
    }


    /**
     * Reads the strId, strName and strLeagueCode columns of every Teams row, sorts them with
     * DBTeam's natural order and rebuilds allteamsList. The list is cleared only when a user
     * exists. An exception part-way through is only logged, so the list can be left partial.
     */
    public void loadingAllTeams() {


        try {
            this.dataContext = new ApplicationDataContext(this);



            if (SportsmaniasApplication.getInstance().getUser_2() != null) {

                this.dbUser = dataContext.userObjectSet.getByUserId(SportsmaniasApplication.getInstance().getUser_2().getUserId());

                List<DBTeam>  dbteam = dataContext.teamObjectSet.search("Teams", true, new String[]{"strId", "strName", "strLeagueCode"}, null, null, null, null, null, null, null);



                Collections.sort(dbteam);

                allteamsList.removeAll(allteamsList);

                if (!dbteam.isEmpty()) {
                    for (DBTeam team : dbteam) {
                        UserTeamsDTO userTeam = new UserTeamsDTO();
                        userTeam.setUserId(this.dbUser.getStrUserId());
                        userTeam.setTeamId(team.getStrId());
                        userTeam.setTeamName(team.getStrName());
                        userTeam.setLeagueCode(team.getStrLeagueCode());
                        userTeam.setIsFantasyTeam(team.isFantasyTeam());
                        userTeam.setLeagueId(team.getStrLeagueid());
                        allteamsList.add(userTeam);
                    }

                }
            }

        } catch (AdaFrameworkException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The lists are cleared and refilled only when the user has at least one stored team;
     * otherwise they keep their earlier contents. A null user from the lookup fails on getTeams
     * and ends in the generic catch, leaving the lists unchanged.
     */
    public void loadingMyTeams(){

        try {

            this.dataContext = new ApplicationDataContext(this);

            if (SportsmaniasApplication.getInstance().getUser_2() != null) {

                this.dbUser = dataContext.userObjectSet.getByUserId(SportsmaniasApplication.getInstance().getUser_2().getUserId());


                if (!this.dataContext.userObjectSet.isEmpty() && this.dbUser.getTeams() != null && this.dbUser.getTeams().size() > 0) {

                    myteamsList.removeAll(myteamsList);
                    myteamsListOriginal.removeAll(myteamsListOriginal);

                    List<DBTeam> teams = this.dbUser.getTeams();

                    // Sorts the user's stored team list in place, so both lists come out in that
                    // order.
                    Collections.sort(teams);

                    for (DBTeam team : teams) {
                        UserTeamsDTO userTeam = new UserTeamsDTO();
                        userTeam.setUserId(this.dbUser.getStrUserId());
                        userTeam.setTeamId(team.getStrId());
                        userTeam.setTeamName(team.getStrName());
                        userTeam.setLeagueCode(team.getStrLeagueCode());
                        userTeam.setIsFantasyTeam(team.isFantasyTeam());
                        userTeam.setLeagueId(team.getStrLeagueid());
                        myteamsList.add(userTeam);

                        // The same object goes into both lists, so the equality checks in
                        // updateMyTeamsInDB match every unchanged team.
                        myteamsListOriginal.add(userTeam);
                    }
                }
            }

        } catch (AdaFrameworkException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * urls[0] is the base of the my-teams endpoint, to which the version and user id are appended;
     * urls[1] is used as given for the fantasy feed. The Boolean result drives onPostExecute.
     */
    class AsyncTeams extends AsyncTask<String, Void, Boolean> {

        /**
         * Used to build the request path as urls[0] + "/" + VERSION + "/" + userId + ".json".
         */
        private static final String SEPARATOR = "/";
        private static final String VERSION   = "1.1";
        private static final String END_URL   = ".json";

        /**
         * Runs on the UI thread before each fetch, so a retry hides the retry button and
         * no-results text and shows the spinner again.
         */
        protected void onPreExecute() {
            super.onPreExecute();

            if (EditTeamActivity.this.btn_no_connect != null) {
                EditTeamActivity.this.btn_no_connect.setVisibility(View.GONE);
            }

            if (EditTeamActivity.this.txt_no_results != null) {
                EditTeamActivity.this.txt_no_results.setVisibility(View.GONE);
            }

            if (EditTeamActivity.this.progressBar != null) {
                EditTeamActivity.this.progressBar.setVisibility(View.VISIBLE);
            }
        }


        @Override
        protected Boolean doInBackground(String... urls) {

            boolean isSuccess = true;

            try {

                // If the application cannot supply a data context, the rest of the work is skipped
                // and the task reports failure.
                EditTeamActivity.this.dataContext = SportsmaniasApplication.getInstance().getDataContext();

            } catch (Exception e) {
                EditTeamActivity.this.dataContext = null;
                isSuccess = false;
            }


            if (EditTeamActivity.this.dataContext != null) {

                // A missing user sends the task to the else branch, which resets every list to
                // empty and reports failure.
                EditTeamActivity.this.dbUser = SportsmaniasApplication.getInstance().getDbUser();


                if (EditTeamActivity.this.dbUser != null) {


                    RestData res = new RestData();


                    StringBuilder url = new StringBuilder();
                    url.append(urls[0]).append(SEPARATOR);
                    url.append(VERSION).append(SEPARATOR);
                    url.append(EditTeamActivity.this.dbUser.getStrUserId()).append(END_URL);

                    RestTemplate restTemplate = new RestTemplate();
                    // Adds the Gson converter to the template's converters so JSON responses map
                    // onto RestData and MFantasyRes.
                    restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());

                    try {
                        // Server errors and connection failures leave res null. That skips the
                        // merge and save, but the fantasy fetch and the reload from the local
                        // database still run.
                        res = restTemplate.getForObject(url.toString(), RestData.class);

                    } catch (HttpServerErrorException | ResourceAccessException e) {
                        res = null;

                    }

                    if (res != null) {
                        // Nothing is saved unless both the result and its fantasy part are
                        // present, even when plain teams came back.
                        if (res.getResult() != null && res.getResult().getFantasy() != null) {
                            ArrayList<Team> teamsList = new ArrayList<>(Arrays.asList(res.getResult().getMyteams()));
                            FantasyMyTeams fmyteams  = res.getResult().getFantasy();

                            // teams that are also fantasy teams are replaced by their fantasy version
                            ArrayList<Team> listFantasyTeams = fmyteams.getTeamList();

                            if (listFantasyTeams != null && listFantasyTeams.size() > 0) {

                                // Example: teams [X, Y] with fantasy [Y'], where Y'.id equals Y.id
                                // ignoring case. Y' takes Y's two labels, gets league code and
                                // name "fantasy", and replaces Y at index 1, giving [X, Y'].
                                // Fantasy teams that match no team are not added. The index j runs
                                // beside the for-each loop, and break stops at the first match.
                                for (int i = 0; i < listFantasyTeams.size(); i++) {

                                    Team myFantasyTeam = listFantasyTeams.get(i);

                                    int j = 0;
                                    for (Team myTeam : teamsList){

                                        if (myFantasyTeam.getId().equalsIgnoreCase(myTeam.getId())) {

                                            myFantasyTeam.setLabel1(myTeam.getLabel1());
                                            myFantasyTeam.setLabel2(myTeam.getLabel2());
                                            myFantasyTeam.setStrLeagueCode("fantasy");
                                            myFantasyTeam.setStrLeagueName("fantasy");
                                            teamsList.set(j,myFantasyTeam);
                                            break;
                                        }
                                        j++;


                                    }
                                }

                            }

                            // Only a non-empty list is stored. The teams are saved, attached to
                            // the user, the user's status is set to 2 and the user is saved.
                            try {
                                if (teamsList.size() > 0) {
                                    EditTeamActivity.this.dataContext.teamObjectSet.fillByTeams(teamsList);
                                    EditTeamActivity.this.dataContext.teamObjectSet.save();
                                    EditTeamActivity.this.dbUser.setTeams(EditTeamActivity.this.dataContext.teamObjectSet);
                                    EditTeamActivity.this.dbUser.setStatus(2);
                                    EditTeamActivity.this.dataContext.usersSet.save(EditTeamActivity.this.dbUser);
                                }
                            } catch (AdaFrameworkException e) {
                                e.printStackTrace();
                            }


                        }
                    }


                    String urlFantasy = urls[1];

                    MFantasyRes mRes = new MFantasyRes();
                    ArrayList<MFantasyLog> mFantasyListLogIn = new ArrayList<>();

                    // Any failure of the fantasy feed is swallowed, and createData then gets an
                    // empty list.
                    try {
                        mRes = restTemplate.getForObject(urlFantasy, MFantasyRes.class);

                        if (mRes != null) {

                            if(mRes.isSuccess()){

                                if(mRes.getResult() != null){

                                    mFantasyListLogIn = mRes.getResult().getList();

                                }
                            }

                        }

                    }catch (Exception e){

                    }


                    // Reload order matters: both lists come from the database just written, and
                    // createData uses the data context that loadingAllTeams left behind.
                    EditTeamActivity.this.loadingMyTeams();
                    EditTeamActivity.this.loadingAllTeams();

                    EditTeamActivity.this.createData(mFantasyListLogIn);


                    AppGlobalSettings.setGlobal_allteams(allteamsList);
                    AppGlobalSettings.setGlobal_myTeams(myteamsList);

                    // Failure only when there are no teams at all in the database and the user has
                    // none. Example: my teams 0 and all teams 50 still succeeds, so the user can
                    // pick teams.
                    if ((myteamsList.size() == 0 || myteamsListOriginal.size() == 0)
                            && allteamsList.size() == 0) {
                        isSuccess = false;
                        // Fresh empty lists replace the fields and are republished, so the globals
                        // point at the new instances.
                        myteamsList = new ArrayList<>();
                        myteamsListOriginal = new ArrayList<>();
                        allteamsList = new ArrayList<>();
                        AppGlobalSettings.setGlobal_allteams(allteamsList);
                        AppGlobalSettings.setGlobal_myTeams(myteamsList);
                    }

                } else {
                    isSuccess = false;
                    myteamsList = new ArrayList<>();
                    myteamsListOriginal = new ArrayList<>();
                    allteamsList = new ArrayList<>();
                    AppGlobalSettings.setGlobal_allteams(allteamsList);
                    AppGlobalSettings.setGlobal_myTeams(myteamsList);
                }
            }

            return isSuccess;
        }

        /**
         * Runs on the UI thread. The adapters are created once and reused, but each success pushes
         * the current global lists into the expandable adapter before binding.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (EditTeamActivity.this.progressBar != null) {
                EditTeamActivity.this.progressBar.setVisibility(View.GONE);
            }


            if (aBoolean) {

                if (EditTeamActivity.this.dataAdapter == null) {

                    // On the success path the user was found in doInBackground, so its id is
                    // available here.
                    EditTeamActivity.this.dataAdapter = new EditTeamsExpandableAdapter(EditTeamActivity.this, groups, AppGlobalSettings.getGlobal_allteams(), AppGlobalSettings.getGlobal_myTeams(), EditTeamActivity.this.dbUser.getStrUserId(), isAddTeam);
                }

                if (EditTeamActivity.this.gridMyTeamsAdapter == null) {

                    EditTeamActivity.this.gridMyTeamsAdapter = new GridMyTeamsAdapter(EditTeamActivity.this, AppGlobalSettings.getGlobal_myTeams(), EditTeamActivity.this);
                }

                EditTeamActivity.this.dataAdapter.setAllteams(AppGlobalSettings.getGlobal_allteams());
                EditTeamActivity.this.dataAdapter.setMyTeamList(AppGlobalSettings.getGlobal_myTeams());

                if (EditTeamActivity.this.listView != null) {
                    EditTeamActivity.this.listView.setAdapter(dataAdapter);
                    EditTeamActivity.this.listView.expandGroup(0);
                }

                if (EditTeamActivity.this.gridTeams != null)
                    EditTeamActivity.this.gridTeams.setAdapter(EditTeamActivity.this.gridMyTeamsAdapter);

                // An empty query is applied after binding to set the adapter's initial filter
                // state.
                EditTeamActivity.this.dataAdapter.filterData("");

            } else {

                // Any failure just shows the retry button; the lists already emptied by
                // doInBackground make the next resume fetch again.
                if (EditTeamActivity.this.btn_no_connect != null) {
                    EditTeamActivity.this.btn_no_connect.setVisibility(View.VISIBLE);
                }
            }

        }
    }


    /**
     * Used both for the screen tracker in onCreate and as the tracker name passed to the search
     * screen.
     */
    public String gaGetPageName() {
        return this.isAddTeam ? AnalyticsAppScreens.getScreenNameAddTeam() : AnalyticsAppScreens.getScreenNameEditTeams();
    }

}
