/*
 * Loads a list of fantasy providers from a remote JSON feed on a background thread and shows it in
 * a list. Tapping a provider opens the sport chooser for a result. onActivityResult reads the
 * chosen provider and sport back, then either opens manual entry at once or sets one of four
 * provider flags and runs UserExistsTask. That task checks the user's account on a background
 * thread and sends the user to team picking, manual entry or the provider login screen. Both tasks
 * share the empty-state views, and the list's click listener is only attached once the feed has
 * loaded, then turned off while an account check runs.
 */
package com.caltavo.sportsmanias;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.FantasyProviderModel;
import com.caltavo.sportsmanias.Models.FantasySport;
import com.caltavo.sportsmanias.adapters.list.FantasyProvidersAdapter;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.enums.FantasyTeamsProviders;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class FantasyTeamProviderListActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Passed to startActivityForResult when a provider is tapped and matched again in
     * onActivityResult to recognise the sport chooser's reply.
     */
    public static final int REQUEST_CODE_CHOOSE_SPORT = 0;
    private TextViewWithFont big_title;
    private TextViewWithFont small_title;
    private ListView list;
    /**
     * Built fresh by JSONAsyncTask on each successful feed load and handed to the list adapter in
     * its onPostExecute.
     */
    private ArrayList<FantasyProviderModel> fantasyLogs;
    /**
     * Used only as scratch space inside the feed parsing loop and reset for every provider entry.
     */
    private String urlLogin;

    private TextViewWithFont action_back;
    /**
     * In onActivityResult exactly one of these four is set true before UserExistsTask starts; the
     * task reads them in the background to pick the request path and again in onPostExecute to
     * pick the next screen.
     */
    private boolean yahooFlag = false;
    private boolean cbsFlag = false;
    private boolean espnFlag = false;
    private boolean manualFlag = false;
    /**
     * Container for the progress bar, the no-results text and the retry button; both tasks show it
     * while working and hide it when done.
     */
    View emptyViewList;
    /**
     * Read once when the activity object is constructed and placed in the path of each account
     * check request.
     */
    String userId = SportsmaniasApplication.getInstance().getUser_2().getUserId();

    ProgressBar progressBar;
    TextView txt_no_results;
    Button btn_no_connect;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameFantasyTeamAdd());
        setContentView(R.layout.layout_fantasy_provider_list_activity);

        list = (ListView) findViewById(R.id.provider_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_fantasy, toolbar, false);
        toolbar.addView(customViewToolbar);
        ((TextViewWithFont) findViewById(R.id.big_title)).setText("PICK MY TEAMS");

        // This is a local variable, so the small_title field stays null until onResume looks the
        // view up again.
        TextViewWithFont small_title = ((TextViewWithFont) findViewById(R.id.small_title));
        small_title.setVisibility(View.GONE);

        emptyViewList = findViewById(R.id.list_empty);
        progressBar = (ProgressBar) emptyViewList.findViewById(R.id.progressbar);
        txt_no_results = (TextView) emptyViewList.findViewById(R.id.no_results);
        btn_no_connect = (Button) emptyViewList.findViewById(R.id.no_connect);
        // Retry re-runs the same feed request that onCreate makes.
        btn_no_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new JSONAsyncTask().execute("https://www.fantasy-hub.example/FantasyMobile/getListFeed/1.2");
            }
        });
        // All three start hidden; JSONAsyncTask.onPreExecute then makes the container and progress
        // bar visible.
        progressBar.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);

        // Until this load finishes the list has no adapter and no click listener, so taps cannot
        // reach onItemClick.
        new JSONAsyncTask().execute("https://www.fantasy-hub.example/FantasyMobile/getListFeed/1.2");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks make these lookups run on the first resume only, so the back listener
        // and touch runnable are not added again on later resumes.
        if (small_title == null) {
            small_title = ((TextViewWithFont) findViewById(R.id.small_title));
            small_title.setVisibility(View.GONE);
        }

        if (big_title == null) {
            big_title = ((TextViewWithFont) findViewById(R.id.big_title));
            big_title.setText("PICK MY TEAMS");
        }

        if (action_back == null) {
            action_back = (TextViewWithFont) findViewById(R.id.action_back);
            action_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            View parentDelegateView = (View) action_back.getParent();
            // Posted to the parent's message queue so it runs after the current layout pass, when
            // the parent and back button have their sizes.
            parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, action_back));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with one that slides this screen away to the right.
        overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the provider list are handled; any other adapter view is ignored.
        switch (parent.getId()) {
            case R.id.provider_list: {

                FantasyProvidersAdapter adapter = (FantasyProvidersAdapter) parent.getAdapter();
                FantasyProviderModel fantasyProviderModel = (FantasyProviderModel) adapter.getItem(position);
                if (fantasyProviderModel != null) {

                    Intent chooseSport = new Intent(FantasyTeamProviderListActivity.this,
                            FantasyTeamChooseSportActivity.class);


                    // These extras go to the sport chooser; onActivityResult expects it to return
                    // fantasyProvider and sportLabel, and reads fantasyProviderId, fantasyUrlLogin
                    // and typeLogin if present.
                    chooseSport.putExtra("sportsList", fantasyProviderModel.getSports());
                    chooseSport.putExtra("fantasyProvider", fantasyProviderModel.getName());
                    chooseSport.putExtra("fantasyProviderId", fantasyProviderModel.getId());
                    chooseSport.putExtra("fantasyUrlLogin", fantasyProviderModel.getUrlLogin());
                    chooseSport.putExtra("typeLogin", fantasyProviderModel.getTypeLogin());


                    startActivityForResult(chooseSport, REQUEST_CODE_CHOOSE_SPORT);


                }

                break;

            }
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_SPORT:
                if (resultCode == Activity.RESULT_OK) {
                    // Both fantasyProvider and sportLabel must be present; the other extras are
                    // read with getStringExtra and are null when missing.
                    if (data != null && data.getExtras() != null && data.getExtras()
                            .containsKey("fantasyProvider") && data.getExtras()
                            .containsKey("sportLabel")) {
                        String providerFantasy = data.getStringExtra("fantasyProvider");
                        String providerFantasyId = data.getStringExtra("fantasyProviderId");
                        String providerFantasyUrlLogin = data.getStringExtra("fantasyUrlLogin");
                        String typeLogin = data.getStringExtra("typeLogin");
                        String sport = data.getStringExtra("sportLabel");


                        final Intent i;

                        // The login type is checked before the name, so any provider whose
                        // typeLogin contains "nologin" skips the account check; containsIgnoreCase
                        // returns false for a null typeLogin.
                        if (StringUtils.containsIgnoreCase(typeLogin, "nologin")) {
                            i = new Intent(FantasyTeamProviderListActivity.this,
                                    FantasyManualActivity.class);
                            i.putExtra("sportId", sport);
                            i.putExtra("providerFantasyId", providerFantasyId);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);

                        } else if (StringUtils.containsIgnoreCase(providerFantasy, "espn")) {
                            // Names match by case-insensitive substring in the order espn, cbs,
                            // yahoo, Manual Import, so a name such as "ESPN Fantasy" takes this
                            // branch; a name matching none of them starts nothing.
                            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens
                                    .getScreenNameFantasySelectPlatform(FantasyTeamsProviders.ESPN.name().toLowerCase()));
                            yahooFlag = false;
                            cbsFlag = false;
                            espnFlag = true;
                            manualFlag = false;
                            new UserExistsTask(sport, providerFantasyId, providerFantasyUrlLogin)
                                    .execute();


                        } else if (StringUtils.containsIgnoreCase(providerFantasy, "cbs")) {

                            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens
                                    .getScreenNameFantasySelectPlatform(FantasyTeamsProviders.CBS.name().toLowerCase()));

                            yahooFlag = false;
                            cbsFlag = true;
                            espnFlag = false;
                            manualFlag = false;
                            new UserExistsTask(sport, providerFantasyId, providerFantasyUrlLogin)
                                    .execute();

                        } else if (StringUtils.containsIgnoreCase(providerFantasy, "yahoo")) {
                            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens
                                    .getScreenNameFantasySelectPlatform(FantasyTeamsProviders.YAHOO.name().toLowerCase()));
                            yahooFlag = true;
                            cbsFlag = false;
                            espnFlag = false;
                            manualFlag = false;
                            new UserExistsTask(sport, providerFantasyId, providerFantasyUrlLogin)
                                    .execute();
                        } else if (StringUtils.containsIgnoreCase(providerFantasy, "Manual Import")) {

                            // Manual import still goes through UserExistsTask, which skips the
                            // network and reports success so onPostExecute opens manual entry.
                            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens
                                    .getScreenNameFantasySelectPlatform(FantasyTeamsProviders.MANUAL.name().toLowerCase()));

                            yahooFlag = false;
                            cbsFlag = false;
                            espnFlag = false;
                            manualFlag = true;
                            new UserExistsTask(sport, providerFantasyId, providerFantasyUrlLogin)
                                    .execute();
                        }

                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled chooser that returns an errorMsg has it shown as a short toast;
                    // a plain cancel shows nothing.
                    if (data != null && data.getExtras() != null && data.getExtras().containsKey("errorMsg")) {
                        Toast.makeText(this, data.getStringExtra("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Checks on a background thread whether the user is known to the chosen provider, then picks
     * the next screen from success, errorCode and requestFailed, which doInBackground stores in
     * the fields below.
     */
    class UserExistsTask extends AsyncTask<String, Void, JSONObject> {
        String sportId;
        String providerFantasyId;
        String providerFantasyUrlLogin;
        int errorCode;
        String errorMessage;
        boolean success;
        /**
         * Set only when doInBackground throws; onPostExecute uses it to show a retry message.
         */
        boolean requestFailed;

        public UserExistsTask(String sportId, String providerFantasyId, String providerFantasyUrlLogin) {
            this.sportId = sportId;
            this.providerFantasyId = providerFantasyId;
            this.providerFantasyUrlLogin = providerFantasyUrlLogin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clicks are turned off so a second check cannot start while this one runs;
            // onPostExecute turns them back on.
            if (list != null) {
                list.setOnItemClickListener(null);
            }
            if (emptyViewList != null)
                emptyViewList.setVisibility(View.VISIBLE);
            if (btn_no_connect != null)
                btn_no_connect.setVisibility(View.GONE);
            if (txt_no_results != null)
                txt_no_results.setVisibility(View.GONE);
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // success starts false and is only set true by the manual branch or by the response's
            // success field.
            success = false;
            errorMessage = "";
            JSONObject data = null;
            try {
                String website = "";
                // Manual import needs no request, so data stays null and success is true.
                if (manualFlag) {
                    success = true;
                } else {
                    if (yahooFlag) {
                        website = "https://www.fantasy-hub.example/FantasyMobile/userExists/yahoo/" + userId + "/" + sportId;
                    } else if (cbsFlag) {
                        website = "https://www.fantasy-hub.example/FantasyMobile/userExists/cbssports/" + userId + "/" + sportId;
                    } else if (espnFlag) {
                        website = "https://www.fantasy-hub.example/FantasyMobile/userExists/espn/" + userId + "/" + sportId;
                    }
                    if (!manualFlag) {
                        RestTemplate restTemplate = new RestTemplate();
                        // Adds a String converter so the body comes back as raw text for
                        // JSONObject to parse.
                        restTemplate.getMessageConverters().add(
                                new StringHttpMessageConverter());
                        String dataString = restTemplate.getForObject(website, String.class);
                        if (dataString != null) {
                            data = new JSONObject(dataString);
                            // If success, error or message is missing, a JSONException is thrown
                            // and caught below, with success still false.
                            success = data.getBoolean("success");
                            errorCode = data.getInt("error");
                            errorMessage = data.getString("message");

                            // These three codes force success to false whatever the response said;
                            // onPostExecute sends 1001 and 1003 to the login screen and shows the
                            // message for 1002.
                            if (errorCode == 1001 || errorCode == 1002 || errorCode == 1003) {
                                success = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // RestTemplate request errors and JSON parse errors both land here; data may then
                // be null or partly read.
                requestFailed = true;
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            super.onPostExecute(data);
            if (list != null) {
                list.setOnItemClickListener(FantasyTeamProviderListActivity.this);
            }
            // Manual import reaches this branch with data null, so data is used only in the branch
            // below.
            if (success && manualFlag) {
                Intent i = new Intent(FantasyTeamProviderListActivity.this, FantasyManualActivity.class);
                i.putExtra("sportId", sportId);
                i.putExtra("providerFantasyId", providerFantasyId);
                startActivity(i);
                overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
            } else if (success) {
                // On success for a non-manual provider, the whole response is passed on as a JSON
                // string along with the sport id.
                Intent i = new Intent(FantasyTeamProviderListActivity.this, PickTeamsFromSourceActivity.class);
                i.putExtra("sportId", sportId);
                i.putExtra("jsonObject", data.toString());
                startActivity(i);
                overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
            } else {
                Intent i = new Intent(FantasyTeamProviderListActivity.this, FantasyProviderActivity.class);
                // Opens the provider login screen with the provider enum; only Yahoo is also given
                // the login URL from the feed.
                if (errorCode == 1001 || errorCode == 1003) {
                    if (cbsFlag) {
                        i.putExtra("providerID", FantasyTeamsProviders.CBS);
                    } else if (yahooFlag) {
                        i.putExtra("providerID", FantasyTeamsProviders.YAHOO);
                        i.putExtra("url", providerFantasyUrlLogin);
                    } else if (espnFlag) {
                        i.putExtra("providerID", FantasyTeamsProviders.ESPN);
                    }
                    i.putExtra("sportId", sportId);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                } else if (errorCode == 1002) {
                    Toast.makeText(FantasyTeamProviderListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                } else if (requestFailed) {
                    Toast.makeText(FantasyTeamProviderListActivity.this,
                            "Could not check your account. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
            // The empty-state views are hidden on every outcome so the list is visible again.
            if (emptyViewList != null)
                emptyViewList.setVisibility(View.GONE);
            if (btn_no_connect != null)
                btn_no_connect.setVisibility(View.GONE);
            if (txt_no_results != null)
                txt_no_results.setVisibility(View.GONE);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches the provider feed from the URL given to execute, parses it into fantasyLogs, and on
     * success attaches an adapter and click listener to the list.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (emptyViewList != null)
                emptyViewList.setVisibility(View.VISIBLE);
            if (btn_no_connect != null)
                btn_no_connect.setVisibility(View.GONE);
            if (txt_no_results != null)
                txt_no_results.setVisibility(View.GONE);
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Set on any exception in doInBackground, including JSON errors as well as network
         * failures.
         */
        boolean connectionFailed;

        @Override
        protected Boolean doInBackground(String... urls) {
            boolean pass;
            try {
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(
                        new StringHttpMessageConverter());
                // Only the first URL passed to execute is used.
                String response = restTemplate.getForObject(urls[0], String.class);

                // The body must be an object whose result object holds a list array; otherwise
                // getJSONObject or getJSONArray throws and the load fails.
                JSONObject root = new JSONObject(response);
                JSONObject result = root.getJSONObject("result");


                JSONArray arr = result.getJSONArray("list");
                fantasyLogs = new ArrayList<FantasyProviderModel>();

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject object = arr.getJSONObject(i);

                    // name, id and typeLogin are required for each entry; a missing one throws and
                    // fails the whole load, not just that entry.
                    String name = object.getString("name");
                    String id = object.getString("id");
                    String type = object.getString("typeLogin");
                    // urlLogin is optional; resetting it to null stops one provider's login URL
                    // carrying over to the next entry.
                    if (object.has("urlLogin")) {
                        urlLogin = object.getString("urlLogin");
                    } else {
                        urlLogin = null;
                    }

                    ArrayList<FantasySport> listFantasySport = new ArrayList<>();

                    // Without a sports array the provider gets an empty sport list.
                    if (object.has("sports")) {
                        JSONArray arrSports = object.getJSONArray("sports");
                        for (int j = 0; j < arrSports.length(); j++) {
                            JSONObject jsonObjectSport = arrSports.getJSONObject(j);
                            String nameSport = jsonObjectSport.getString("name");
                            String idSport = jsonObjectSport.getString("id");
                            FantasySport fantasySport = new FantasySport(nameSport, idSport);
                            listFantasySport.add(fantasySport);

                        }
                    }

                    FantasyProviderModel mFantasyLog = new FantasyProviderModel(name, id, null, urlLogin, listFantasySport, type);

                    fantasyLogs.add(mFantasyLog);
                }
                pass = true;
            } catch (Exception e) {
                connectionFailed = true;
                e.printStackTrace();
                pass = false;
            }
            return pass;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // connectionFailed and a false result always occur together, so a failed load shows
            // both the retry button and the no-results text.
            if (connectionFailed && progressBar != null && btn_no_connect != null) {
                progressBar.setVisibility(View.GONE);
                btn_no_connect.setVisibility(View.VISIBLE);
            }
            if (!result) {
                if (progressBar != null && txt_no_results != null) {
                    progressBar.setVisibility(View.GONE);
                    txt_no_results.setVisibility(View.VISIBLE);
                }
                return;
            }
            // Reached only on success; the empty-state container is hidden and the list is filled
            // from fantasyLogs.
            emptyViewList.setVisibility(View.GONE);
            FantasyProvidersAdapter adapter = new FantasyProvidersAdapter(FantasyTeamProviderListActivity.this, fantasyLogs);
            list.setAdapter(adapter);
            // Clicks are enabled only now, so onItemClick always finds a FantasyProvidersAdapter
            // on the list.
            list.setOnItemClickListener(FantasyTeamProviderListActivity.this);
        }
    }

}
