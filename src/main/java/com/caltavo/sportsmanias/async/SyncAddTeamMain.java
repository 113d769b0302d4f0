/*
 * Adds teams for a user from the main screen and shows the outcome in a loading panel and an info
 * label. onPreExecute hides the label and shows the loader. doInBackground calls the REST endpoint
 * and, when the server succeeds, stores the teams through AddTeam. onPostExecute sends true to
 * responseOk and false to responseFail. Both update the views on the UI thread, and responseOk
 * also sends an analytics team-added event from a worker thread.
 */
package com.caltavo.sportsmanias.async;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.caltavo.sportsmanias.MainActivity;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class SyncAddTeamMain extends AsyncTask<String, Void, Boolean> {

    private static final String VERSION = "1.0";
    private static final String SEPARATOR = "/";
    private static final String END_URL = ".json";

    private String userId;
    private List<String> teamsIds;
    private MainActivity activity;

    private View panelBarLoading;
    private TextView textAddInfo;

    public SyncAddTeamMain(String userId, List<String> teamsIds, TextView textAddInfo, View panelBarLoading, MainActivity activity) {
        this.userId = userId;
        this.teamsIds = teamsIds;
        this.textAddInfo = textAddInfo;
        this.activity = activity;
        this.panelBarLoading = panelBarLoading;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean response = false;
        String url = "";
        // An empty id list returns false without a request, so the failure message is shown.
        if (teamsIds.size() > 0) {
            //Mounting url to request
            url = params[0] + SEPARATOR + VERSION + SEPARATOR + userId + SEPARATOR;
            // agregando teams

            if (teamsIds.size() > 0) {
                int size = teamsIds.size();
                for (int i = 0; i < size; i++) {
                    url += teamsIds.get(i);
                    if (i < size - 1) {
                        url += ",";
                    }
                }
                url +=END_URL;
                RestData res = new RestData();
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                // Any exception, including a null body or a missing result, leaves response false.
                try {
                    res = restTemplate.getForObject(url, RestData.class);

					if(res.getResult().isSuccess()) {
                        // The task result comes from the local AddTeam call, so a local failure
                        // still shows the error text.
                        response = SportsmaniasApplication.getInstance().AddTeam(userId, teamsIds);
                    }
                    else{
                        response = false;
                    }
                } catch (Exception e) {
                }
            }
        }
        return response;
    }

    @Override
    protected void onPreExecute() {
        textAddInfo.setVisibility(View.INVISIBLE);
        panelBarLoading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result)//Valor del response
            responseOk();
        else
            responseFail();
    }

    /**
     * The work runs on a new thread so the database and team lookups for analytics stay off the UI
     * thread. The view changes are posted back with runOnUiThread. The click listener is cleared
     * so the label no longer reacts once the team is added.
     */
    public void responseOk() {
        new Thread() {
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            panelBarLoading.setVisibility(View.INVISIBLE);
                            textAddInfo.setOnClickListener(null);
                            textAddInfo.setVisibility(View.VISIBLE);
                            String str = "TEAM ADDED";
                            textAddInfo.setText(str);
                        }
                    });

                    // Preparando información para mixpanel
                    if (teamsIds.size() > 0) {
                        List<String> listTeamNameAdded = new ArrayList<>();
                        List<String> listLeagues = new ArrayList<>();
                        // Stored team count plus the number of ids in this request. For example, 3
                        // stored and 2 requested give 5.
                        int total_teams_added = SportsmaniasApplication.getInstance().getDataContext().userObjectSet.getByUserId(userId).getTeams().size() + teamsIds.size();
                        for (String teamId : teamsIds) {
                            DBTeam dbTeam = SportsmaniasApplication.getInstance().getTeamById(teamId);
                            listTeamNameAdded.add(dbTeam.getStrName());
                            listLeagues.add(dbTeam.getStrLeagueName());
                        }
                        // Leagues are de-duplicated through a HashSet, so their order in the event
                        // is not fixed.
                        Set<String> hs = new HashSet<>();
                        hs.addAll(listLeagues);
                        listLeagues.clear();
                        listLeagues.addAll(hs);
                        SportsmaniasApplication.getInstance().getMixPanelTracking().teamAddedEvent(listLeagues, listTeamNameAdded, total_teams_added);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * On failure the label keeps its click listener, which leaves it tappable again.
     */
    public void responseFail() {
        new Thread() {
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            panelBarLoading.setVisibility(View.INVISIBLE);
                            textAddInfo.setVisibility(View.VISIBLE);
                            String str = "An error has occurred. Try again.";
                            textAddInfo.setText(str);
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }
}
