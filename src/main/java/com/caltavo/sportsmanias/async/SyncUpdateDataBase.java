/*
 * Brings the local team table in line with the server's database version on a background thread.
 * doInBackground reads the stored version, asks the server whether it changed, and then takes one
 * of two paths. It either wipes and reloads every team (removeAllTeams, then syncTeams), or
 * fetches ADD, UPDATE and DELETE batches through updateBD, which hands each batch to addTeamInBd,
 * updateTeamsInBd or deleteTeamBd. The add and update helpers record per-team failures in the
 * shared teamsFailed flag. The server's version is written back only when the chosen path
 * succeeded and teamsFailed is still false, so after a failed sync the old version stays and the
 * same changes are requested on the next run.
 */
package com.caltavo.sportsmanias.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.RestDataBaseVersion;
import com.caltavo.sportsmanias.Models.Team;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.db.DBVersion;
import com.caltavo.sportsmanias.db.datacontext.ApplicationDataContext;
import com.mobandme.ada.exceptions.AdaFrameworkException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The Boolean result is the success field; it is also false when there is no network.
 */
public class SyncUpdateDataBase extends AsyncTask<Void, Void, Boolean> {

    /**
     * Action names in the change list; updateBD compares them ignoring case and skips any other
     * action.
     */
    private static final String TAG_ACTION_DELETE = "DELETE";
    private static final String TAG_ACTION_ADD = "ADD";
    private static final String TAG_ACTION_UPDATE = "UPDATE";
    Context context;

    boolean status;
    boolean reset;
    /**
     * Version reported by the server: saved after a successful sync, and sent as the first version
     * segment of the change-list request.
     */
    String dbVersion;
    /**
     * Locally stored version at the time of the check, sent as the second segment of the
     * change-list request.
     */
    String dbVersionTemp;
    ApplicationDataContext dataContext;
    /**
     * Outcome of doInBackground; it stays false when offline or when any step throws before it is
     * assigned.
     */
    boolean success;
    /**
     * Set by addTeamInBd and updateTeamsInBd when a single team fails, and cleared only at the
     * start of updateBD. While true it blocks the version save, even if updateBD returned true.
     */
    boolean teamsFailed;


    public SyncUpdateDataBase(Context c) {
        this.context = c;
        dataContext = SportsmaniasApplication.getInstance().getDataContext();
        this.success = false;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no connection; the task then returns false without touching
        // the database.
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            // Get Saved DataBase Version
            String currentVersionBD = "1000";
            try {

                dataContext.dbVersionSet.fill();
                if (dataContext.dbVersionSet != null
                        && !dataContext.dbVersionSet.isEmpty()) {
                    currentVersionBD = dataContext.dbVersionSet.get(0)
                            .getIdVersion();
                }
            } catch (Exception e) {
            }

            // Call to Check DB VERSION
            try {


                DBUser dbUser = SportsmaniasApplication.getInstance()
                        .getDbUser();
                // Sent as the user segment when no user is stored.
                String userId = "false";
                if (dbUser != null) {
                    userId = dbUser.getStrUserId();
                }

                // Kept so updateBD can send the old version alongside the new one.
                this.dbVersionTemp = currentVersionBD;
                String urlCheckVersion = String
                        .format("https://www.fanteams.example/AppTeam/check_db_version/1.1/%s/%s.json",
                                new Object[]{currentVersionBD, userId});

                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(
                        new GsonHttpMessageConverter());
                RestDataBaseVersion res = restTemplate.getForObject(
                        urlCheckVersion, RestDataBaseVersion.class);
                // A response without a version leaves success false, so neither a sync nor a
                // version save happens.
                if (res != null && res.getResult() != null
                        && res.getResult().getDbVersion() != null) {
                    this.dbVersion = res.getResult().getDbVersion();
                    this.status = res.getResult().isStatus();
                    this.reset = res.getResult().isReset();

                    if (this.reset) {
                        // borrar todo
                        success = removeAllTeams() && syncTeams();

                    } else {
                        // AplicarCambios!
                        if (!currentVersionBD.equals(dbVersion)
                                && this.status == true) {
                            success = updateBD();
                        } else {
                            success = true;
                        }
                    }
                    if (success == true && !teamsFailed) {

                        DBVersion dbVersionObject = new DBVersion();
                        dbVersionObject.setIdVersion(dbVersion);
                        // Clearing the set before adding keeps a single row, which is the row read
                        // back at index 0 on the next run.
                        dataContext.dbVersionSet.removeAll();
                        dataContext.dbVersionSet.add(dbVersionObject);
                        dataContext.dbVersionSet.save();

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Empties the team table and skips the save when it is already empty. Returns false only on a
     * database framework error.
     */
    public boolean removeAllTeams() {
        try {
            dataContext.teamsSet.fill();
            if (!dataContext.teamsSet.isEmpty()) {
                dataContext.teamsSet.removeAll();
                dataContext.teamsSet.save();
            }
        } catch (AdaFrameworkException e) {
            return false;
        }

        return true;
    }

    /**
     * Downloads the full team list, adds each team to the set and saves once at the end. Network
     * and conversion errors are not caught here; they reach doInBackground's catch and leave
     * success false. A missing team array returns false, while an empty one still saves and
     * returns true.
     */
    protected boolean syncTeams() {
        boolean response = false;

        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(
                new GsonHttpMessageConverter());

        DBTeam dbTeam;
        String urlSyncTeams = "https://www.fanteams.example/AppTeam/team_list/1.1.json";

        RestData resSyncTeams = restTemplate.getForObject(urlSyncTeams,
                RestData.class);

        if (resSyncTeams != null && resSyncTeams.getResult() != null
                && resSyncTeams.getResult().getTeams() != null) {
            Team[] teams = resSyncTeams.getResult().getTeams();

            for (Team team : teams) {
                dbTeam = new DBTeam(team);
                dataContext.teamsSet.add(dbTeam);
            }

            try {
                dataContext.teamsSet.save();
                response = true;
            } catch (AdaFrameworkException e) {
                response = false;
                e.printStackTrace();
            }

        }
        return response;
    }

    /**
     * Fetches the changes between the server and the stored version and applies them in list
     * order. Returns true once every entry was visited, even if single teams failed, because those
     * failures only set teamsFailed. Returns false for a null body, a missing or empty result
     * array, or any parse error.
     */
    public boolean updateBD() {
        // This local shadows the field; doInBackground assigns the returned value to the field.
        boolean success = false;
        // Cleared here so the flag reflects only this run of changes.
        teamsFailed = false;

        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(
                new StringHttpMessageConverter());

        String urlSyncTeams = String.format(
                "https://www.fanteams.example/AppTeam/get_last_db_version/1.1/%s/%s.json",
                new Object[]{dbVersion, dbVersionTemp});

        String json = restTemplate.getForObject(urlSyncTeams, String.class);
        JSONArray list = null;
        if (json != null) {
            try {
                JSONObject teamsResult = new JSONObject(json);
                list = teamsResult.getJSONArray("result");

                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject objectToUpdate = list.getJSONObject(i);

                        // Entries missing either key are skipped without failing the run.
                        if (objectToUpdate != null
                                && objectToUpdate.has("action")
                                && objectToUpdate.has("teams")) {
                            String action = objectToUpdate.getString("action");
                            JSONArray listTeams = objectToUpdate
                                    .getJSONArray("teams");

                            // Empty batches do nothing, and an unknown action is ignored.
                            if (listTeams != null && listTeams.length() > 0) {
                                // if is update
                                if (action
                                        .equalsIgnoreCase(SyncUpdateDataBase.TAG_ACTION_UPDATE)) {
                                    updateTeamsInBd(listTeams);
                                    // is add
                                } else if (action
                                        .equalsIgnoreCase(SyncUpdateDataBase.TAG_ACTION_ADD)) {
                                    addTeamInBd(listTeams);
                                    // is delete
                                } else if (action
                                        .equalsIgnoreCase(SyncUpdateDataBase.TAG_ACTION_DELETE)) {
                                    deleteTeamBd(listTeams);
                                }
                            }
                        }
                    }
                    success = true;
                } else {
                    // An empty change list counts as failure, so the version is not saved.
                    success = false;
                }
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            }

        }

        return success;
    }

    /**
     * Patches existing teams in place: only keys present in the JSON overwrite fields. Entries
     * without an id, or for a team not found locally, are skipped without marking a failure.
     */
    private void updateTeamsInBd(JSONArray listTeams) {
        for (int i = 0; i < listTeams.length(); i++) {
            try {
                JSONObject updateTeam = listTeams.getJSONObject(i);

                if (updateTeam.has("id")) {
                    DBTeam dbTeam = SportsmaniasApplication.getInstance()
                            .getTeamById(updateTeam.getString("id"));
                    if (dbTeam != null) {
                        if (updateTeam.has("name")) {
                            dbTeam.setStrName(updateTeam.getString("name"));
                        }
                        if (updateTeam.has("short")) {
                            dbTeam.setStrShortName(updateTeam
                                    .getString("short"));
                        }
                        if (updateTeam.has("alias")) {
                            dbTeam.setStrAlias(updateTeam.getString("alias"));
                        }
                        if (updateTeam.has("color")) {
                            dbTeam.setStrColor(updateTeam.getString("color"));
                        }
                        if (updateTeam.has("leagueid")) {
                            dbTeam.setStrLeagueid(updateTeam
                                    .getString("leagueid"));
                        }
                        if (updateTeam.has("leaguename")) {
                            dbTeam.setStrLeagueName(updateTeam
                                    .getString("leaguename"));
                        }
                        if (updateTeam.has("leaguecode")) {
                            dbTeam.setStrLeagueCode(updateTeam
                                    .getString("leaguecode"));
                        }
                        if (updateTeam.has("conferenceid")) {
                            dbTeam.setStrConferenceId(updateTeam
                                    .getString("conferenceid"));
                        }
                        if (updateTeam.has("conferencename")) {
                            dbTeam.setStrConferenceName(updateTeam
                                    .getString("conferencename"));
                        }
                        if (updateTeam.has("divisionid")) {
                            dbTeam.setStrDivisionId(updateTeam
                                    .getString("divisionid"));
                        }
                        if (updateTeam.has("divisionname")) {
                            dbTeam.setStrDivisionName(updateTeam
                                    .getString("divisionname"));
                        }
                        if (updateTeam.has("status")) {
                            // Maps true to 1 and false to 0, but the fixed status set after these
                            // checks replaces this value before the save.
                            dbTeam.setStatus(updateTeam.getBoolean("status") ? 1
                                    : 0);
                        }
                        if (updateTeam.has("suggested")) {
                            dbTeam.setBolSuggested(updateTeam
                                    .getBoolean("suggested"));
                        }

                        // Written last, so the saved status is 2 whatever the JSON held.
                        dbTeam.setStatus(2);
                        dataContext.teamObjectSet.save(dbTeam);
                    }
                }
            } catch (Exception e) {
                // An exception for one team marks the whole run so the version is not saved, but
                // the loop goes on with the next team.
                teamsFailed = true;
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts teams that are not stored locally yet. Every listed key must be present, or the
     * entry is skipped without marking a failure; a team that already exists is skipped too.
     */
    public void addTeamInBd(JSONArray listTeams) {
        for (int i = 0; i < listTeams.length(); i++) {
            try {
                JSONObject addTeam = listTeams.getJSONObject(i);
                // getString throws when id is absent, before the has check below runs, so a
                // missing id lands in the catch and sets teamsFailed.
                DBTeam isExistDbTeam = SportsmaniasApplication.getInstance()
                        .getTeamById(addTeam.getString("id"));
                DBTeam newDbTeam = new DBTeam();

                if (isExistDbTeam == null && addTeam.has("id")
                        && addTeam.has("name") && addTeam.has("short")
                        && addTeam.has("color") && addTeam.has("status")
                        && addTeam.has("suggested") && addTeam.has("leagueid")
                        && addTeam.has("conferenceid")
                        && addTeam.has("conferencename")
                        && addTeam.has("alias") && addTeam.has("divisionid")
                        && addTeam.has("divisionname")
                        && addTeam.has("leaguename")
                        && addTeam.has("leaguecode")) {

                    newDbTeam.setStrId(addTeam.getString("id"));
                    newDbTeam.setStrName(addTeam.getString("name"));
                    newDbTeam.setStrShortName(addTeam.getString("short"));
                    newDbTeam.setStrAlias(addTeam.getString("alias"));
                    newDbTeam.setStrColor(addTeam.getString("color"));
                    newDbTeam.setStrLeagueid(addTeam.getString("leagueid"));
                    newDbTeam.setStrLeagueName(addTeam.getString("leaguename"));
                    newDbTeam.setStrLeagueCode(addTeam.getString("leaguecode"));
                    newDbTeam.setStrConferenceId(addTeam
                            .getString("conferenceid"));
                    newDbTeam.setStrConferenceName(addTeam
                            .getString("conferencename"));
                    newDbTeam.setStrDivisionId(addTeam.getString("divisionid"));
                    newDbTeam.setStrDivisionName(addTeam
                            .getString("divisionname"));
                    newDbTeam.setStatus(addTeam.getBoolean("status") ? 1 : 0);
                    newDbTeam.setBolSuggested(addTeam.getBoolean("suggested"));
                    // Replaces the status just derived from the JSON, so new teams are saved with
                    // 1.
                    newDbTeam.setStatus(1);

                    dataContext.teamObjectSet.save(newDbTeam);
                }

            } catch (Exception e) {
                teamsFailed = true;
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes no rows: each known team is saved with status 3 instead. Unknown ids are skipped.
     * Exceptions here are only logged and do not set teamsFailed, so they never block the version
     * save.
     */
    public void deleteTeamBd(JSONArray listTeams) {
        for (int i = 0; i < listTeams.length(); i++) {
            try {
                JSONObject deleteTeam = listTeams.getJSONObject(i);
                DBTeam isExistDbTeam = SportsmaniasApplication.getInstance()
                        .getTeamById(deleteTeam.getString("id"));

                if (isExistDbTeam != null) {
                    isExistDbTeam.setStatus(3);
                    dataContext.teamObjectSet.save(isExistDbTeam);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
