/*
 * Controls two main-screen panels: the "add team" panel and a reporter suggestion. onPreExecute
 * hides the reporter panel. doInBackground checks whether the team id in global settings belongs
 * to the user, treating "-1" or an error as belonging. onPostExecute shows the add panel when the
 * team is not the user's. Otherwise it hides that panel and, when reporters exist, starts
 * AsyncCheckTwitter. That task picks a source for currentTeamId, at random when no Twitter session
 * is active, or else among listed handles the user has no connection with.
 */
package com.caltavo.sportsmanias.async;

import android.os.AsyncTask;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.MainActivity;
import com.caltavo.sportsmanias.Models.Reporters;
import com.caltavo.sportsmanias.Models.Sources;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.twitter_api.SMTwitterApiClient;
import com.caltavo.sportsmanias.util.Utils;
import com.crashlytics.android.Crashlytics;
import com.google.gson.internal.LinkedTreeMap;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.Arrays;

public class SyncCheckMyTeamAndReporters extends AsyncTask<Void, Boolean, Boolean> {

    private MainActivity activity;
    public ArrayList<Reporters> listReporters;
    public String currentTeamId;

    public SyncCheckMyTeamAndReporters(MainActivity activity, ArrayList<Reporters> listReporters, String currentTeamId) {
        this.activity = activity;
        this.listReporters = listReporters;
        this.currentTeamId = currentTeamId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.slideDownPanelReporterAdd();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Starts true so that an exception in the check hides the add panel and does not offer to
        // add the team.
        boolean response = true;
        try {
            String teamId = AppGlobalSettings.getInstance().getTeam_Id();
            if (!teamId.equalsIgnoreCase("-1")) {
                response = SportsmaniasApplication.getInstance().isMyTeam(teamId);
            } else {
                response = true;
            }
        } catch (Exception ex) {
        }
        return response;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        try {
            // false means the current team is not the user's, so the add panel is slid up.
            if (!result) {
                activity.slideUpPanelAdd();
            } else {
                activity.slideDownPanelAdd();

                //muestro tip de reporters
                if (listReporters != null && listReporters.size() > 0) {
                    AsyncCheckTwitter asyncCheckTwitter = new AsyncCheckTwitter(listReporters);
                    asyncCheckTwitter.execute();
                }

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the outer task's activity and currentTeamId. Its fields carry the pick from
     * doInBackground to onPostExecute.
     */
    private class AsyncCheckTwitter extends AsyncTask<Void, Void, Void> {

        ArrayList<Reporters> listReporters;
        ArrayList<Sources> sources;
        Sources source;
        String color;
        boolean isLoginInTwitter = false;
        String screenNames;

        public AsyncCheckTwitter(ArrayList<Reporters> recoleccion) {
            this.listReporters = recoleccion;
            screenNames = "";
        }

        @Override
        protected Void doInBackground(Void... params) {
            Reporters reporter = null;
            // Uses the first reporter entry whose team id equals currentTeamId. If none match, no
            // source is picked.
            for (Reporters r : listReporters) {
                if (currentTeamId.equals(r.getTeamId())) {
                    reporter = r;
                    break;
                }
            }
            isLoginInTwitter = SMTwitterApiClient.isLogInInTwitter();
            if (reporter != null && reporter.getSources() != null && reporter.getSources().length > 0) {
                String teamId = reporter.getTeamId();
                DBTeam dbTeam = SportsmaniasApplication.getInstance().getTeamById(teamId);
                if (dbTeam != null) {
                    color = dbTeam.getStrColor();
                    if (color == null || color.isEmpty()) {
                        // Fallback panel color when the team has none stored.
                        color = "EEEEEE";
                    }
                    sources = new ArrayList<Sources>(Arrays.asList(reporter.getSources()));

                    if (!isLoginInTwitter) {
                        int size = sources.size();
                        // Picks a source by an index drawn with Utils.intRandomBetween between 0
                        // and the source count.
                        int index = Utils.intRandomBetween(0, size);
                        source = sources.get(index);
                    } else {
                        for (Sources s : sources) {
                            // Handles lose their "@" and are joined with a trailing comma, so "@a"
                            // and "@b" become "a,b,".
                            screenNames += s.getTwitterHandle().replace("@", "") + ",";
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Without a Twitter session, the picked source is shown, or the panel is hidden when
            // nothing was picked.
            if (!isLoginInTwitter) {
                if (source != null) {
                    System.out.println("Mostrando reporter: " + source.getStrName());
                    activity.slideUpPanelReporterAdd(source, color);
                } else {
                    activity.slideDownPanelReporterAdd();
                }
            } else {
                // With a session but no handles gathered, nothing is called, and the panel stays
                // hidden from onPreExecute.
                if (screenNames.length() > 0) {
                    // Builds a session from the active session's token, user id and user name to
                    // create the API client.
                    TwitterSession ts = new TwitterSession(
                            ((TwitterSession) Twitter.getSessionManager().getActiveSession()).getAuthToken(),
                            ((TwitterSession) Twitter.getSessionManager().getActiveSession()).getUserId(),
                            ((TwitterSession)Twitter.getSessionManager().getActiveSession()).getUserName());
                    SMTwitterApiClient twitterApiClient = new SMTwitterApiClient(ts);

                    twitterApiClient.getCustomService().friendshipLookup(screenNames, new Callback() {
                        @Override
                        public void success(Result result) {
                            if (result.data != null) {
                                ArrayList<Sources> futureSources = new ArrayList<Sources>();
                                ArrayList<LinkedTreeMap> linkedData = (ArrayList<LinkedTreeMap>) result.data;
                                int size = linkedData.size();
                                for (int i = 0; i < size; i++) {
                                    ArrayList<String> connections = (ArrayList<String>) linkedData.get(i).get("connections");
                                    // A handle is a candidate only when its first connection entry
                                    // is "none", meaning there is no relationship yet. Only
                                    // candidates can be suggested.
                                    if (connections.size() > 0 && connections.get(0).equalsIgnoreCase("none")) {
                                        //El usuario en twitter no me sigue y se puede sugerir
                                        Sources candidateSource = new Sources();
                                        candidateSource.setId((String) linkedData.get(i).get("id_str"));
                                        candidateSource.setStrName((String) linkedData.get(i).get("name"));
                                        candidateSource.setTwitterHandle((String) linkedData.get(i).get("screen_name"));
                                        candidateSource.setPublicationName("");
                                        futureSources.add(candidateSource);
                                    }
                                }
                                // One candidate is picked at random and shown. If there are none,
                                // the panel stays hidden.
                                if (futureSources.size() > 0) {
                                    int size1 = futureSources.size();
                                    int index = Utils.intRandomBetween(0, size1);
                                    source = futureSources.get(index);
                                    activity.slideUpPanelReporterAdd(source, color);
                                }

                            }
                        }

                        @Override
                        public void failure(TwitterException e) {
                            // Lookup failures are only logged, and the reporter panel stays
                            // hidden.
                            Crashlytics.log(1, "TWITTER EXCEPTION", e.getMessage());
                        }
                    });
                }
            }
        }
    }
}
