/*
 * Sends the chosen team ids to a REST endpoint in the background and, when the server reports
 * success, applies the same change to the locally stored user. onPreExecute shows a progress
 * dialog that cannot be cancelled. doInBackground builds the request URL and calls it through
 * RestTemplate with a Gson converter. It then adds or removes teams in the user's stored list,
 * sends one analytics event, saves the user, and deletes locally stored fantasy teams the user no
 * longer holds. onPostExecute reads dbUser and userCountTeams, both set by doInBackground, to pick
 * the next screen, or shows a toast on failure.
 */
package com.caltavo.sportsmanias.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.GetYourEmojis;
import com.caltavo.sportsmanias.MainActivity;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.db.datacontext.ApplicationDataContext;
import com.caltavo.sportsmanias.enums.Action;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class SyncAddRemoveTeams extends AsyncTask<String, Void, Boolean> {

    /**
     * These three constants are the path pieces of the request URL, which has the form
     * base/VERSION/userId/ids plus END_URL.
     */
    private static final String VERSION = "1.0";
    private static final String SEPARATOR = "/";
    private static final String END_URL = ".json";

    private String userId;
    private List<String> teamsIds;
    private Activity activity;
    private Action action;
    private boolean isAddTeam;
    private ProgressDialog progressUpdating;
    /**
     * Size of the user's team list after the local update. doInBackground writes it and
     * onPostExecute reads it. It stays 0 when the request fails or the user is not found, and that
     * stops the add flow from navigating.
     */
    private int userCountTeams;
    /**
     * Loaded in doInBackground. onPostExecute reads its provider name only when userCountTeams is
     * above 0, and that can only happen after this user was found and saved.
     */
    DBUser dbUser;

    /**
     * action picks add or remove for each team in the local update, while isAddTeam picks the
     * screen flow afterwards. The dialog is created here, so the task must be constructed where a
     * dialog can be built for this activity, normally on the UI thread.
     */
    public SyncAddRemoveTeams(Activity activity, String userId, List<String> teamsIds, Action action, boolean isAddTeam) {
        this.activity = activity;
        this.userId = userId;
        this.teamsIds = teamsIds;
        this.action = action;
        this.isAddTeam = isAddTeam;
        userCountTeams = 0;
        progressUpdating = new ProgressDialog(activity);
        progressUpdating.setCancelable(false);
        progressUpdating.setMessage("Updating...");
    }

    @Override
    protected void onPreExecute() {
        // Showing a dialog on an activity that is finishing would fail, so the dialog is skipped
        // in that case.
        if (progressUpdating != null && activity != null && !activity.isFinishing())
            progressUpdating.show();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        boolean success = false;
        try {
            success = true;

            StringBuilder url = new StringBuilder();
            RestData res = new RestData();

            //Mounting url to request


            url.append(urls[0]).append(SEPARATOR);
            url.append(VERSION).append(SEPARATOR);
            url.append(userId).append(SEPARATOR);

            if (teamsIds.size() > 0) {
                int size = teamsIds.size();
                for (int i = 0; i < size; i++) {
                    url.append(teamsIds.get(i));
                    if (i < size - 1) {
                        url.append(",");
                    }
                }

                url.append(END_URL);
            }

            Log.d("EDIT TEAMS URL", url.toString());
            RestTemplate restTemplate = new RestTemplate();
            restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
            res = restTemplate.getForObject(url.toString(), RestData.class);
            // The early true above is always replaced here. A null body or a missing result counts
            // as failure, and the local update is skipped.
            success = res != null && res.getResult() != null
                    && res.getResult().isSuccess();
            if (success) {
                try {
                    ApplicationDataContext dc = SportsmaniasApplication.getInstance().getDataContext();
                    dbUser = dc.userObjectSet.getByUserId(userId);
                    List<DBTeam> myTeams = new ArrayList<>();
                    List<String> listTeamsNameAdded = new ArrayList<>();
                    List<String> listLeaguesAdded = new ArrayList<>();
                    List<String> listTeamsNameRemoved = new ArrayList<>();
                    if (dbUser != null) {
                        //The user already has teams
                        if (dbUser.getTeams() != null && dbUser.getTeams().size() > 0) {
                            // myTeams is the list object held by the user, so each add and remove
                            // below changes it in place before setTeams stores it.
                            myTeams = dbUser.getTeams();
                            for (String teamId : teamsIds) {
                                // Loads the rows for this id into teamObjectSet, and get(0) below
                                // is read as the team found.
                                dc.teamObjectSet.fillByTeamId(teamId);
                                //Add new team
                                if (action.equals(Action.ADD_TEAM) && !dc.teamObjectSet.isEmpty()) {
                                    myTeams.add(dc.teamObjectSet.get(0));
                                    listTeamsNameAdded.add(dc.teamObjectSet.get(0).getStrName());
                                    listLeaguesAdded.add(dc.teamObjectSet.get(0).getStrLeagueName());
                                    SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameAddTeamInBd(dc.teamObjectSet.get(0).getStrName()));
                                } else {
                                    //Remove team
                                    Iterator<DBTeam> itr = myTeams.iterator();
                                    // An iterator is used so entries can be removed during the
                                    // scan, and every entry with a matching id is removed. League
                                    // names of removed teams also go into listLeaguesAdded,
                                    // because that list feeds both events.
                                    while (itr.hasNext()) {
                                        if (itr.next().getStrId().equals(teamId)) {
                                            itr.remove();
                                            listTeamsNameRemoved.add(dc.teamObjectSet.get(0).getStrName());
                                            listLeaguesAdded.add(dc.teamObjectSet.get(0).getStrLeagueName());
                                            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameRemoveTeamInBd(dc.teamObjectSet.get(0).getStrName()));
                                        }
                                    }

                                }
                            }
                        } else {
                            //If the user doesn't have any team

                            for (String teamId : teamsIds) {
                                dc.teamObjectSet.fillByTeamId(teamId);
                                if (action.equals(Action.ADD_TEAM) && !dc.teamObjectSet.isEmpty()) {
                                    myTeams.add(dc.teamObjectSet.get(0));
                                    listTeamsNameAdded.add(dc.teamObjectSet.get(0).getStrName());
                                    listLeaguesAdded.add(dc.teamObjectSet.get(0).getStrLeagueName());

                                    SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameAddTeamInBd(dc.teamObjectSet.get(0).getStrName()));
                                }
                            }
                        }

                        //Add to mixPanel
                        if(listTeamsNameAdded.size() > 0)
                        {
                            Set<String> hs = new HashSet<>();
                            hs.addAll(listLeaguesAdded);
                            listLeaguesAdded.clear();
                            listLeaguesAdded.addAll(hs);
                            SportsmaniasApplication.getInstance().getMixPanelTracking().teamAddedEvent(listLeaguesAdded, listTeamsNameAdded, myTeams.size());
                        }
                        else if(listTeamsNameRemoved.size() > 0)
                        {
                            Set<String> hs = new HashSet<>();
                            hs.addAll(listLeaguesAdded);
                            listLeaguesAdded.clear();
                            listLeaguesAdded.addAll(hs);
                            SportsmaniasApplication.getInstance().getMixPanelTracking().teamRemovedEvent(listLeaguesAdded, listTeamsNameRemoved, myTeams.size());
                        }

                        dbUser.setTeams(myTeams);
                        dbUser.setStatus(2);
                        dc.userObjectSet.save(dbUser);

                        userCountTeams = myTeams.size();


                        // Removing fantasy team from DB
                        ArrayList<DBTeam> listFantasyTeams = new ArrayList<DBTeam>();
                        // Collects the fantasy teams still in the user's list. A locally stored
                        // fantasy team is removed when its id matches none of them, compared
                        // ignoring case. If no fantasy team remains, every stored one is removed.
                        for (DBTeam team : myTeams) {
                            if (team.isFantasyTeam())
                                listFantasyTeams.add(team);
                        }
                        ArrayList<DBTeam> dbFantasyTeams = SportsmaniasApplication.getInstance().getAllFantasyTeams();
                        if (!dbFantasyTeams.isEmpty()) {
                            if (listFantasyTeams.size() == 0) {
                                for (DBTeam dteam : dbFantasyTeams) {
                                    SportsmaniasApplication.getInstance().removeTeam(dteam.getStrId());
                                }
                            } else {
                                boolean found;
                                for (DBTeam dbTeamFantasyLocal : dbFantasyTeams) {
                                    found = false;
                                    for (DBTeam teamUser : listFantasyTeams) {
                                        if (dbTeamFantasyLocal.getStrId().equalsIgnoreCase(teamUser.getStrId())) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (found == false)
                                        SportsmaniasApplication.getInstance().removeTeam(dbTeamFantasyLocal.getStrId());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure in the local update makes the whole task fail, even though the
                    // server already accepted the change.
                    success = false;
                }
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Nothing is started on an activity that is already finishing (the other task of the
        // same DONE closed it); only a failed task shows the error toast.
        if (success && !activity.isFinishing()) {
            if (isAddTeam) {
                // In the add flow with no teams after the update, nothing is started and no toast
                // is shown, and only the dialog is closed below.
                if (userCountTeams > 0) {
                    //For MixPanel
                    SportsmaniasApplication.getInstance().getMixPanelTracking().loginEvent(dbUser.getStrProviderName());
                    SyncRegisterGCM taskGCM = new SyncRegisterGCM(SportsmaniasApplication.getAppContext(), true);
                    taskGCM.execute(SportsmaniasApplication.getInstance().getUser_2().getUserId());
                    Intent intent = new Intent(activity, MainActivity.class);
                    // The dialog is dismissed before new activities start, while this activity's
                    // window still exists.
                    if (progressUpdating != null && progressUpdating.isShowing())
                        progressUpdating.dismiss();
                    activity.startActivity(intent);
                    // The emoji screen is started after the main screen, so it sits on top of it.
                    // Finishing this activity then removes the team picker from the back stack.
                    Intent intent1 = new Intent(activity, GetYourEmojis.class);
                    activity.startActivity(intent1);
                    activity.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
                    activity.finish();
                }
            } else {
                // Sets a global flag that asks for the tabs to be refreshed, then returns to the
                // previous screen.
                AppGlobalSettings.getInstance().setRefresh_tabs(true);
                activity.finish();
            }//End if isAddTeam
        } else if (!success) {
            Toast.makeText(SportsmaniasApplication.getAppContext(), "An error has occurred. Please try again.", Toast.LENGTH_LONG).show();
        }

        try {

            // Wrapped in try because the window may already be gone after finish(). Any exception
            // from cancel is ignored.
            if (null != progressUpdating && progressUpdating.isShowing())
                progressUpdating.cancel();
        } catch (Exception e) {
        }
    }
}
