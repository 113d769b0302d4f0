/*
 * Shows the signed-in user's fantasy rosters in a list and opens FantasyManualPlayersActivity in
 * edit mode for the tapped one. On first launch the user id comes from the stored DBUser, and
 * SyncTeamsRequest fetches the list. After recreation both are restored from the saved state, and
 * a non-empty restored list is shown without fetching again. listTeam is shared by the adapter,
 * the background task and the saved state; the task replaces it and then sets a new adapter. When
 * the player screen returns RESULT_OK, this screen closes too.
 */
package com.caltavo.sportsmanias;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavo.sportsmanias.Models.FantasyManualTeamEdit;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class EditFantasyManualTeamActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Keys for the saved state (user id and team list) and for the extras passed with each tapped
     * team.
     */
    private static final String TAG_DATA_USER_ID = "tag_user_id";
    private static final String TAG_ACTION = "tag_action";


    private static final String TAG_SPORT_ID = "tag_sport_id";
    private static final String TAG_TEAM_ID = "tag_team_id";

    private static final String TAG_TEAM_NAME = "tag_team_name";
    private static final String TAG_LEAGUE_NAME = "tag_league_name";
    private static final String TAG_PROVIDER_ID = "tag_provider_fantasy_id";

    private static final String TAG_DATA_TEAM ="tag_data_teams";

    /**
     * Request code for the player screen; onActivityResult closes this screen only for this code
     * together with RESULT_OK.
     */
    private static final int TAG_CODE_SUCCESS = 1000;

    String userId;
    ArrayList<FantasyManualTeamEdit> listTeam;

    private ListView listViewTeam;
    private View emptyViewList;
    private TextView txt_no_results;
    private Button btn_no_connect;
    private ProgressBar progressBar;

    private TextViewWithFont action_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored bundle carries the list saved in onSaveInstanceState, which is empty if the
        // earlier fetch failed or found no teams.
        if(savedInstanceState!=null){
            userId=savedInstanceState.getString(TAG_DATA_USER_ID);
            listTeam=savedInstanceState.getParcelableArrayList(TAG_DATA_TEAM);
        }else {
            //get current session
            userId = SportsmaniasApplication.getInstance().getDbUser().getStrUserId();
            listTeam = new ArrayList<>();
        }

        setContentView(R.layout.activity_edit_fantasy_team_manual);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View customViewToolbar =getLayoutInflater().inflate(R.layout.action_bar_fantasy, toolbar, false);
        toolbar.addView(customViewToolbar);
        TextViewWithFont small_title = (TextViewWithFont) findViewById(R.id.big_title);
        small_title.setText("EDIT FANTASY ROSTERS");
        small_title =(TextViewWithFont) findViewById(R.id.small_title);
        small_title.setVisibility(View.GONE);

        listViewTeam = (ListView) findViewById(R.id.list_team);
        emptyViewList = findViewById(R.id.list_empty);
        // The progress bar, the no-results text and the retry button all live inside the empty
        // view, and each state set in this class shows at most one of them.
        progressBar = (ProgressBar) emptyViewList.findViewById(R.id.progressbar);
        txt_no_results = (TextView) emptyViewList.findViewById(R.id.no_results);
        btn_no_connect = (Button) emptyViewList.findViewById(R.id.no_connect);
        btn_no_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying simply starts a new fetch, which resets the empty view to its loading
                // state.
                getTeamsRequest();
            }
        });

        progressBar.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);

        action_back = (TextViewWithFont) findViewById(R.id.action_back);
        action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View parentDelegateView = (View) action_back.getParent();
        parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView,action_back));

        // An empty list means either a first launch or a restored list with no teams; both cases
        // fetch again.
        if(listTeam.isEmpty()) {
            getTeamsRequest();

        } else {
            emptyViewList.setVisibility(View.GONE);
            btn_no_connect.setVisibility(View.GONE);
            txt_no_results.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            listViewTeam.setAdapter(new AdapterTeam());
            listViewTeam.setOnItemClickListener(this);
        }
    }

    /**
     * Stores the user id and list before calling super. The list field is an ArrayList of
     * parcelable teams, as putParcelableArrayList requires.
     */
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(TAG_DATA_USER_ID, userId);
        outState.putParcelableArrayList(TAG_DATA_TEAM, listTeam);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay,R.anim.slide_left_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the screen opened in onItemClick closes this one; any
        // other result leaves the list as it was.
        if (requestCode == TAG_CODE_SUCCESS && resultCode == RESULT_OK) {
            finish();
        }
    }

    public void getTeamsRequest(){
        new SyncTeamsRequest().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Acts only on clicks from the team list, since this activity is the listener.
        if (parent.getId() == listViewTeam.getId()) {
            AdapterTeam adapter = ((AdapterTeam) listViewTeam.getAdapter());
            if (adapter != null) {
                // The row's team supplies the extras: action "edit", team and sport ids, nickname
                // and league name, plus a fixed provider id string. The slide animation is applied
                // right after the launch.
                FantasyManualTeamEdit team =(FantasyManualTeamEdit) adapter.getItem(position);

                Intent i = new Intent(this, FantasyManualPlayersActivity.class);

                String teamNameValue = team.getTeamNickname();
                String leagueNameValue = team.getLeagueName();

                i.putExtra(TAG_ACTION, "edit");
                i.putExtra(TAG_TEAM_ID,team.getTeamId());
                i.putExtra(TAG_SPORT_ID,team.getSportId());
                i.putExtra(TAG_TEAM_NAME, teamNameValue);
                i.putExtra(TAG_LEAGUE_NAME,leagueNameValue);
                i.putExtra(TAG_PROVIDER_ID,"sportsmanias");
                startActivityForResult(i, TAG_CODE_SUCCESS);
                overridePendingTransition(R.anim.slide_right_to_left,R.anim.stay);
            }
        }

    }

    /**
     * Reads listTeam directly on every call instead of holding a copy; onPostExecute sets a new
     * adapter right after assigning a new list.
     */
    private class AdapterTeam extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list is treated as zero rows.
            return (listTeam == null) ? 0 : listTeam.size();
        }

        @Override
        public Object getItem(int position) {
           return listTeam.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            FantasyManualTeamEdit team = (FantasyManualTeamEdit) getItem(position);

            TextViewWithFont textBot, textSup;
            RoundedImageView imageView;

            // Inflates a row only when no recycled view is given, and caches its three views in
            // the tag so recycled rows skip findViewById.
            if (convertView == null) {

                convertView = getLayoutInflater().inflate(R.layout.nw_list_item_fantasy_team_edit, parent, false);

                textBot = (TextViewWithFont) convertView.findViewById(R.id.text_bot);
                textSup = (TextViewWithFont) convertView.findViewById(R.id.text_sup);
                imageView = (RoundedImageView) convertView.findViewById(R.id.icon_left);

                convertView.setTag(new ViewHolder(textBot, textSup, imageView));
            } else {

                ViewHolder holder = (ViewHolder) convertView.getTag();

                textBot = holder.textBot;
                textSup = holder.textSup;
                imageView = holder.imageView;
            }

             textBot.setText(team.getTeamNickname());
             textSup.setText(team.getLeagueName());

            // The sport id picks the placeholder and error logo by substring, tested in the order
            // football, basketball, baseball, so the first match wins. An id matching none of them
            // loads no image in this call.
            if (team.getSportId().contains("football")) {
                Glide.with(convertView.getContext())
                        .load(team.getLogoUrl())
                        .placeholder(R.drawable.ic_fantasy_default_logo)
                        .error(R.drawable.ic_fantasy_default_logo)
                        .into(imageView);
            }else if(team.getSportId().contains("basketball")){
                Glide.with(convertView.getContext())
                        .load(team.getLogoUrl())
                        .placeholder(R.drawable.ic_fantasy_default_logo_basketball)
                        .error(R.drawable.ic_fantasy_default_logo_basketball)
                        .into(imageView);
            }else if(team.getSportId().contains("baseball")){
                Glide.with(convertView.getContext())
                        .load(team.getLogoUrl())
                        .placeholder(R.drawable.ic_fantasy_default_logo_baseball)
                        .error(R.drawable.ic_fantasy_default_logo_baseball)
                        .into(imageView);
            }

            return convertView;


        }
        /**
         * Holds a row's views, found once when the row is inflated.
         */
        private class ViewHolder {
            public TextViewWithFont textBot;
            public TextViewWithFont textSup;
            public RoundedImageView imageView;

            public ViewHolder(TextViewWithFont textBot, TextViewWithFont textSup, RoundedImageView imageView) {
                this.textBot = textBot;
                this.textSup = textSup;
                this.imageView = imageView;
            }
        }
    }

    /**
     * Fetches the user's teams. Any arguments passed to execute are ignored, and the URL is built
     * from userId.
     */
    class SyncTeamsRequest extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {

            // userId is the last path segment before the .json suffix; for example, an id of 42
            // gives 42.json.
            String url = String.format("https://www.appservice.example/FantasyMobile/getTeams/1.0/%s.json", userId);

            StringBuffer response;
            HttpURLConnection con = null;
            BufferedReader in = null;
            try {
                java.net.URL obj = new URL(url);
                con = (HttpURLConnection) obj.openConnection();

                // Sends a POST with JSON content and accept headers but writes no body. The reply
                // is read line by line and joined without line breaks.
                con.setDoOutput(true);
                con.setDoInput(true);

                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept", "application/json");
                con.connect();

                in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

            } catch (Exception e) {
                // Any failure returns an empty string. The JSONObject constructor in onPostExecute
                // rejects it, which puts the screen into the retry state.
                e.printStackTrace();
                return "";
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
            }

            return response.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // While loading, only the progress bar inside the empty view is visible.
            emptyViewList.setVisibility(View.VISIBLE);
            btn_no_connect.setVisibility(View.GONE);
            txt_no_results.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                JSONObject response = new JSONObject(result);


                listTeam = new ArrayList<>();
                // A false "success" shows the retry button. A true "success" with an empty list
                // shows the no-results text, and otherwise the list appears. A missing key or a
                // body that is not JSON goes to the catch and also shows retry.
                boolean success = response.getBoolean("success");
                if (success) {

                    JSONObject resultJson = response.getJSONObject("result");
                    // Gson maps the result's "list" array to teams, and the fixed-size
                    // Arrays.asList view is copied into a new ArrayList so the field can be saved
                    // with putParcelableArrayList.
                    listTeam = new ArrayList<>(Arrays.asList(new Gson().fromJson(resultJson.get("list").toString(), FantasyManualTeamEdit[].class)));
                    if (listTeam.isEmpty()) {
                        emptyViewList.setVisibility(View.VISIBLE);
                        btn_no_connect.setVisibility(View.GONE);
                        txt_no_results.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                    } else {
                        emptyViewList.setVisibility(View.GONE);
                        btn_no_connect.setVisibility(View.GONE);
                        txt_no_results.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                    }

                    // Both success branches set the adapter and click listener, so an empty list
                    // also gets an adapter, with zero rows.
                    listViewTeam.setAdapter(new AdapterTeam());
                    listViewTeam.setOnItemClickListener(EditFantasyManualTeamActivity.this);

                } else {
                    emptyViewList.setVisibility(View.VISIBLE);
                    btn_no_connect.setVisibility(View.VISIBLE);
                    txt_no_results.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                emptyViewList.setVisibility(View.VISIBLE);
                btn_no_connect.setVisibility(View.VISIBLE);
                txt_no_results.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }


    }

}
