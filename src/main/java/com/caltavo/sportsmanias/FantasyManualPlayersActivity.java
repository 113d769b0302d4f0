/*
 * Loads the players of one sport, lets the user tick them, and passes the ticked ones on. onCreate
 * reads its tag_* values from the saved state or the intent, then either reuses a restored player
 * list or starts SyncPlayers. SyncPlayers fills players and calls showPlayers, which builds the
 * position bar and hands off to filterPlayers. filterPlayers copies the matching players into
 * shownPlayers and installs a fresh adapter over it. Both lists hold the same player objects, so a
 * tick made through shownPlayers is seen when selectedPlayers walks players. The confirm step's
 * RESULT_OK is passed back up through onActivityResult.
 */
package com.caltavo.sportsmanias;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.SMFantasyPlayer;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the players of a manual fantasy team. It follows FantasyManualActivity ("add") and opens a
 * team from EditFantasyManualTeamActivity or the my-teams pencil ("edit", with tag_team_id). The
 * players of the sport come from the backend, already marked "selected" for the edited team; a tap
 * ticks or unticks a player, and the position bar filters the list and shows each player's rank at
 * that position. NEXT hands the ticked players to FantasyConfirmRosterActivity as tag_data_players,
 * with the same tag_* extras this screen got.
 */
public class FantasyManualPlayersActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * These keys are used both for the extras this screen receives and sends on, and for its saved
     * instance state, so onCreate can read either bundle the same way.
     */
    private static final String TAG_ACTION = "tag_action";
    private static final String TAG_SPORT_ID = "tag_sport_id";
    private static final String TAG_TEAM_ID = "tag_team_id";
    private static final String TAG_TEAM_NAME = "tag_team_name";
    private static final String TAG_LEAGUE_NAME = "tag_league_name";
    private static final String TAG_PROVIDER_ID = "tag_provider_fantasy_id";
    private static final String TAG_DATA_PLAYERS = "tag_data_players";
    /**
     * Used only in the saved state; the confirm screen is not given the user id.
     */
    private static final String TAG_DATA_USER_ID = "tag_user_id";
    private static final String TAG_POSITION = "tag_position";

    /** The position filter that shows every player, ranked overall. */
    private static final String POSITION_ALL = "ALL";
    /**
     * Request code for FantasyConfirmRosterActivity, checked in onActivityResult.
     */
    private static final int TAG_CODE_CONFIRM = 1001;

    /**
     * Set once in onCreate and written back in onSaveInstanceState; teamId stays null when adding
     * a new team.
     */
    private String action, sportId, teamId, teamNameValue, leagueNameValue, fantasyProviderId, userId;
    private String positionFilter = POSITION_ALL;
    /** Every player of the sport, with the ticked ones selected. Null until the list is loaded. */
    ArrayList<SMFantasyPlayer> players;
    /** The players that the position filter lets through, in the backend's order. */
    private final ArrayList<SMFantasyPlayer> shownPlayers = new ArrayList<>();

    private ListView listPlayers;
    private LinearLayout positionsBar;
    private TextViewWithFont countView;
    private TextViewWithFont buttonNext;
    /**
     * Container of the spinner, the no-results text and the retry button; it covers the list until
     * a non-empty list is shown.
     */
    private View emptyViewList;
    private ProgressBar progressBar;
    private TextView txt_no_results;
    private Button btn_no_connect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is preferred because it carries the same keys plus the loaded players.
        // Without a sport id no list can be requested, so the screen closes at once.
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (state == null || state.getString(TAG_SPORT_ID) == null) {
            Toast.makeText(this, "Has ocurred an error. Try again.", Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
            return;
        }
        // Any action other than "edit" is treated as adding; only "edit" sends team_id to the
        // backend.
        action = state.getString(TAG_ACTION, "add");
        sportId = state.getString(TAG_SPORT_ID);
        teamId = state.getString(TAG_TEAM_ID);
        teamNameValue = state.getString(TAG_TEAM_NAME, "");
        leagueNameValue = state.getString(TAG_LEAGUE_NAME, "");
        fantasyProviderId = state.getString(TAG_PROVIDER_ID);
        // After recreation the ticks, the user id and the position filter come back from the
        // state, so no new request is made. On a first start the id comes from the stored user.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString(TAG_DATA_USER_ID);
            // Null if the activity was recreated before the load finished; the null check further
            // down then starts a new load.
            players = savedInstanceState.getParcelableArrayList(TAG_DATA_PLAYERS);
            positionFilter = savedInstanceState.getString(TAG_POSITION, POSITION_ALL);
        } else {
            userId = SportsmaniasApplication.getInstance().getDbUser().getStrUserId();
        }

        setContentView(R.layout.activity_fantasy_manual_players);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_back_title, toolbar, false);
        toolbar.addView(customViewToolbar);
        ((TextViewWithFont) findViewById(R.id.menuTitle)).setText("PICK YOUR PLAYERS");

        TextViewWithFont closeButton = findViewById(R.id.ic_back_pressed);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
                }
            });
            View parentDelegateView = (View) closeButton.getParent();
            parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, closeButton));
        }

        ((TextViewWithFont) findViewById(R.id.team_league_description))
                .setText(leagueNameValue.toUpperCase() + " | " + teamNameValue.toUpperCase());
        positionsBar = findViewById(R.id.positions_bar);
        countView = findViewById(R.id.players_count);
        listPlayers = findViewById(R.id.list_players);
        listPlayers.setOnItemClickListener(this);
        buttonNext = findViewById(R.id.dialog_btn_1);
        buttonNext.setText("NEXT");
        buttonNext.setOnClickListener(this);

        emptyViewList = findViewById(R.id.list_empty);
        progressBar = emptyViewList.findViewById(R.id.progressbar);
        txt_no_results = emptyViewList.findViewById(R.id.no_results);
        btn_no_connect = emptyViewList.findViewById(R.id.no_connect);
        btn_no_connect.setOnClickListener(this);

        // players is non-null here only when it was restored from saved state.
        if (players == null) {
            new SyncPlayers().execute();
        } else {
            showPlayers();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(TAG_ACTION, action);
        outState.putString(TAG_SPORT_ID, sportId);
        outState.putString(TAG_TEAM_ID, teamId);
        outState.putString(TAG_TEAM_NAME, teamNameValue);
        outState.putString(TAG_LEAGUE_NAME, leagueNameValue);
        outState.putString(TAG_PROVIDER_ID, fantasyProviderId);
        outState.putString(TAG_DATA_USER_ID, userId);
        // May store null when no list has loaded yet; it is then restored as null and the list is
        // loaded again.
        outState.putParcelableArrayList(TAG_DATA_PLAYERS, players);
        outState.putString(TAG_POSITION, positionFilter);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved new team closes this step too, and tells its own caller.
        if (requestCode == TAG_CODE_CONFIRM && resultCode == Activity.RESULT_OK) {
            // No data is attached; the caller only learns that the team was saved.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_connect) {
            // The retry button starts a new request; onPreExecute hides the button again.
            new SyncPlayers().execute();
        } else if (v.getId() == buttonNext.getId()) {
            // Built from the full list rather than the filtered one. For example, a QB ticked
            // under the QB filter is still sent after the user switches to RB.
            ArrayList<SMFantasyPlayer> roster = selectedPlayers();
            if (roster.isEmpty()) {
                Toast.makeText(this, "PICK AT LEAST ONE PLAYER", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent(this, FantasyConfirmRosterActivity.class);
            i.putExtra(TAG_ACTION, action);
            i.putExtra(TAG_SPORT_ID, sportId);
            i.putExtra(TAG_TEAM_ID, teamId);
            i.putExtra(TAG_TEAM_NAME, teamNameValue);
            i.putExtra(TAG_LEAGUE_NAME, leagueNameValue);
            i.putExtra(TAG_PROVIDER_ID, fantasyProviderId);
            i.putParcelableArrayListExtra(TAG_DATA_PLAYERS, roster);
            startActivityForResult(i, TAG_CODE_CONFIRM);
            overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes shownPlayers, the list the adapter shows, not players.
        SMFantasyPlayer player = shownPlayers.get(position);
        player.setSelected(!player.isSelected());
        ((BaseAdapter) listPlayers.getAdapter()).notifyDataSetChanged();
        // Counts over the whole list, so the total does not change when the filter changes.
        showCount();
    }

    /**
     * Keeps the backend's order. Returns an empty list while nothing is loaded.
     */
    private ArrayList<SMFantasyPlayer> selectedPlayers() {
        ArrayList<SMFantasyPlayer> roster = new ArrayList<>();
        if (players != null) {
            for (SMFantasyPlayer player : players) {
                if (player.isSelected()) {
                    roster.add(player);
                }
            }
        }
        return roster;
    }

    private void showCount() {
        countView.setText(selectedPlayers().size() + " PLAYERS PICKED");
    }

    /** Builds the position bar (ALL, then each position in the order the players bring them) and the list. */
    private void showPlayers() {
        // Positions appear in the order the players first bring them, without repeats, and players
        // with no position add none. For example, players QB, RB, QB, WR give the bar ALL, QB, RB,
        // WR.
        ArrayList<String> positions = new ArrayList<>();
        positions.add(POSITION_ALL);
        for (SMFantasyPlayer player : players) {
            String position = player.getPrimaryPosition();
            if (position != null && !positions.contains(position)) {
                positions.add(position);
            }
        }
        // Cleared first so that loading again does not add a second set of labels.
        positionsBar.removeAllViews();
        for (final String position : positions) {
            TextViewWithFont label = (TextViewWithFont) getLayoutInflater()
                    .inflate(R.layout.item_fantasy_manual_position, positionsBar, false);
            label.setText(position);
            // Highlights the filter restored from saved state, or ALL on a first load.
            label.setSelected(position.equalsIgnoreCase(positionFilter));
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionFilter = position;
                    // Only the tapped label stays selected.
                    for (int i = 0; i < positionsBar.getChildCount(); i++) {
                        positionsBar.getChildAt(i).setSelected(positionsBar.getChildAt(i) == v);
                    }
                    filterPlayers();
                }
            });
            positionsBar.addView(label);
        }
        // filterPlayers also refreshes the count. The empty view is hidden only once the list is
        // ready.
        filterPlayers();
        emptyViewList.setVisibility(View.GONE);
    }

    private void filterPlayers() {
        // Cleared in place because the adapter and onItemClick read this same list object.
        shownPlayers.clear();
        for (SMFantasyPlayer player : players) {
            // Case is ignored when matching. A player with no position matches only ALL, since
            // equalsIgnoreCase(null) is false.
            if (positionFilter.equalsIgnoreCase(POSITION_ALL) || positionFilter.equalsIgnoreCase(player.getPrimaryPosition())) {
                shownPlayers.add(player);
            }
        }
        listPlayers.setAdapter(new PlayersAdapter());
        showCount();
    }

    /**
     * Reads shownPlayers directly, so it shows whatever filterPlayers last put there. The item id
     * is just the row index.
     */
    private class PlayersAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shownPlayers.size();
        }

        @Override
        public Object getItem(int position) {
            return shownPlayers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused; every field is set below, so nothing from a previous
            // player stays on screen.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.list_item_fantasy_manual_player, parent, false);
            }
            SMFantasyPlayer player = shownPlayers.get(position);
            ((TextViewWithFont) view.findViewById(R.id.position)).setText(player.getPrimaryPosition());
            ((TextViewWithFont) view.findViewById(R.id.player_name)).setText(player.getName());
            ((TextViewWithFont) view.findViewById(R.id.player_team)).setText(player.getTeam());
            // The rank shown depends on the current filter. It is blank when the player has no
            // ranking or the label is empty; otherwise a label of "3" appears as "#3".
            String rank = player.getRanking() == null ? "" : player.getRankLabel(positionFilter);
            ((TextViewWithFont) view.findViewById(R.id.player_rank)).setText(rank.isEmpty() ? "" : "#" + rank);
            ((CheckBox) view.findViewById(R.id.player_selected)).setChecked(player.isSelected());
            return view;
        }
    }

    /**
     * POSTs {userId, sport, team_id (edit only)} as JSON to getPlayers and reads
     * {success, message?, result:{list:[SMFantasyPlayer]}}.
     */
    class SyncPlayers extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner and hides the results of any earlier attempt, so a retry starts
            // from a clean state.
            emptyViewList.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            txt_no_results.setVisibility(View.GONE);
            btn_no_connect.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Declared outside the try so that finally can disconnect on both success and failure.
            HttpURLConnection con = null;
            try {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("userId", userId);
                jsonParams.put("sport", sportId);
                // Sent only when editing, so the backend can mark that team's players as selected.
                if ("edit".equalsIgnoreCase(action)) {
                    jsonParams.put("team_id", teamId);
                }
                con = (HttpURLConnection) new URL("https://www.teamhub.example/FantasyMobile/getPlayers").openConnection();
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

                // Lines are joined without separators, which does not change the JSON.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                StringBuilder response = new StringBuilder();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                return response.toString();
            } catch (Exception e) {
                // Any network or JSON-building failure returns "", which makes onPostExecute take
                // its retry branch.
                e.printStackTrace();
                return "";
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden on every outcome, including a parse failure.
            progressBar.setVisibility(View.GONE);
            try {
                JSONObject response = new JSONObject(result);
                // A missing success field throws JSONException and leads to the retry button, not
                // to the message.
                if (!response.getBoolean("success")) {
                    Toast.makeText(FantasyManualPlayersActivity.this, response.optString("message", "Please try again later"),
                            Toast.LENGTH_LONG).show();
                    txt_no_results.setVisibility(View.VISIBLE);
                    return;
                }
                String list = response.getJSONObject("result").getJSONArray("list").toString();
                // Replaces any earlier list. It is copied into an ArrayList because Arrays.asList
                // has a fixed size and putParcelableArrayList needs an ArrayList.
                players = new ArrayList<>(Arrays.asList(new Gson().fromJson(list, SMFantasyPlayer[].class)));
                // An empty list leaves the empty view visible and shows the no-results text
                // instead of the position bar.
                if (players.isEmpty()) {
                    txt_no_results.setVisibility(View.VISIBLE);
                } else {
                    showPlayers();
                }
            } catch (JSONException e) {
                // no answer or not JSON: offer a retry
                btn_no_connect.setVisibility(View.VISIBLE);
            }
        }
    }
}
