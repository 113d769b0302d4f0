/*
 * Shows the splash layout and decides where a launch goes: users not flagged as logged in go to
 * ChooseLoginActivity, while logged-in users first run a database update task on a worker thread.
 * When that task reports true, SyncUserAndTeams fetches the user's teams from the server, merges
 * fantasy teams into them, removes local fantasy teams the server no longer lists and, for
 * deep-link launches, turns the link into extras stored in args. Its onPostExecute then opens
 * EditTeamActivity when the server returned no teams, or MainActivity with args otherwise. When
 * the update task reports false, MainActivity opens directly with the launch extras. The args
 * bundle and the isDeepLink flag are shared by onCreate, the worker thread and the AsyncTask, and
 * a failed update wait or sync ends in showDialogTry.
 */
package com.caltavo.sportsmanias.nw_intro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.EditTeamActivity;
import com.caltavo.sportsmanias.GetYourEmojis;
import com.caltavo.sportsmanias.MainActivity;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.Team;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.async.SyncRegisterGCM;
import com.caltavo.sportsmanias.async.SyncUpdateDataBase;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.db.datacontext.ApplicationDataContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class NwSplashScreenActivity extends Activity {

    /**
     * Launch extras, or an empty bundle when there were none, so later code can add to it and
     * forward it without a null check. The deep-link resolution in SyncUserAndTeams writes its
     * results here before the bundle is passed to MainActivity.
     */
    Bundle args;
    /**
     * Both come from the launch extras and default to false. isDeepLink decides whether
     * SyncUserAndTeams resolves a link, and it is set back to false when a linked team is not
     * stored locally.
     */
    boolean isLoggedUser, isDeepLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is locked only when the resource flag says so, which lets a resource
        // qualifier choose per device.
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_splash_screen);

        Intent intentEntry=this.getIntent();
        // The extras are read only when both the intent and its extras exist; each flag falls back
        // to false when its key is absent.
        if(intentEntry != null && intentEntry.getExtras()!=null){
            args=this.getIntent().getExtras();
            isLoggedUser=args.getBoolean("TAG_IS_LOGGED", false);
            isDeepLink = args.getBoolean("TAG_DEEP_LINKING", false);
        }else{
            // With no extras, args is still set to a fresh bundle so the deep-link and putExtras
            // calls further down never see null.
            args = new Bundle();
            isLoggedUser=false;
            isDeepLink = false;
        }
        //inicio con un hilo antes de lanzar el login

        Thread splashThread = new Thread() {

            @Override
            public void run() {
                // Only the logged-in flag from the launch extras is checked here; the stored login
                // state is checked later through isLogged, and only for the first-login screen.
                if(NwSplashScreenActivity.this.isLoggedUser){

                    try {
                        SyncUpdateDataBase taskUpdate= new SyncUpdateDataBase(NwSplashScreenActivity.this.getApplicationContext());
                        // get() blocks until the update task finishes. This runs on splashThread,
                        // so only that worker thread waits, not the UI thread. On true, the full
                        // user and team sync runs and decides where to go. On false, the app goes
                        // straight to MainActivity with the extras as they arrived, with no
                        // deep-link resolution.
                        boolean updateDatabase = taskUpdate.execute().get();
                        if(updateDatabase) {
                            // On this path all navigation is left to
                            // SyncUserAndTeams.onPostExecute, and this thread ends after starting
                            // the task.
                            SyncUserAndTeams syncUserAndTeams1 = new SyncUserAndTeams();
                            syncUserAndTeams1.execute();
                        }
                        else {

                            // If the activity is already finishing, for example because the user
                            // left the splash, no login event is sent and no screen is opened.
                            if(!NwSplashScreenActivity.this.isFinishing()) {


                                // The login event and push registration happen on both ways into
                                // MainActivity, keyed by the user's provider name and user id.
                                DBUser dbUser = SportsmaniasApplication.getInstance().getDbUser();
                                SportsmaniasApplication.getInstance().getMixPanelTracking().loginEvent(dbUser.getStrProviderName());
                                SyncRegisterGCM taskGCM = new SyncRegisterGCM(NwSplashScreenActivity.this.getApplicationContext(), true);
                                taskGCM.execute(SportsmaniasApplication.getInstance().getUser_2().getUserId());

                                Intent mainIntent = new Intent().setClass(
                                        NwSplashScreenActivity.this, MainActivity.class);
                                // No deep-link resolution has happened on this path, so
                                // MainActivity gets exactly the extras the splash was launched
                                // with.
                                mainIntent.putExtras(NwSplashScreenActivity.this.args);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                startActivity(mainIntent);

                                // As on the sync path, GetYourEmojis opens only on the first
                                // login, which the login_count preference records.
                                SharedPreferences loginCount = getSharedPreferences("login_count", MODE_PRIVATE);
                                // GetYourEmojis is started after MainActivity, so it opens on top
                                // of it. The count is set to 1 only when the stored user is logged
                                // in, so a launch where isLogged returns false leaves it at 0 and
                                // the next login still shows the screen.
                                if(isLogged() && loginCount.getInt("count", 0) == 0){
                                    Intent intentIntroBasic = new Intent(NwSplashScreenActivity.this, GetYourEmojis.class);
                                    startActivity(intentIntroBasic);
                                    loginCount.edit().putInt("count", 1).apply();
                                }

                                NwSplashScreenActivity.this.finish();
                            }
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        // An interrupted or failed wait on the update task is treated like a
                        // failed sync: the error is printed and the retry dialog is shown.
                        e.printStackTrace();
                        showDialogTry();
                    }

                }else {

                    // Users not flagged as logged in skip every sync step and go straight to login
                    // selection, and the splash is finished so Back does not return to it.
                    Intent mainIntent = new Intent(NwSplashScreenActivity.this,
                            ChooseLoginActivity.class);

                    startActivity(mainIntent);
                    NwSplashScreenActivity.this.finish();
                }
            }
        };

        // The thread starts at once, so the splash layout is only visible for as long as the
        // update task and the sync take.
        splashThread.start();
    }

    /**
     * Loads the user set from the data context and returns its logged-in state. An empty set, or
     * any exception while loading, gives false.
     */
    public boolean isLogged(){
        try{
            final ApplicationDataContext dc = SportsmaniasApplication.getInstance().getDataContext();
            dc.userObjectSet.fill();
            if (!dc.userObjectSet.isEmpty()) {
                return dc.userObjectSet.isLoggedUser();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when Play services report SUCCESS. For an error the user can resolve,
     * Google's error dialog is posted to the UI thread with request code 9000; the result is false
     * either way.
     */
    private boolean checkPlayServices() {
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                // The dialog is posted to the UI thread because this method is called from
                // doInBackground, which runs off it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        googleAPI.getErrorDialog(NwSplashScreenActivity.this, result,
                                9000).show();
                    }
                });
            }
            // A false result makes doInBackground skip the sync and return false, so onPostExecute
            // shows the retry dialog as well as any Google dialog.
            return false;
        }
        return true;
    }

    //rest template para sincronizar los datos del usuario
    public class SyncUserAndTeams extends AsyncTask<Void, Void, Boolean>
    {

        /**
         * Result flag, true only once the whole sync block has finished without an exception.
         */
        boolean isSuccess=false;
        /**
         * Kept in a field so onPostExecute can use the same user for the login event.
         */
        DBUser dbUser;
        /**
         * Set when the server result holds no teams, which sends the user to EditTeamActivity in
         * add mode instead of MainActivity.
         */
        boolean isAddTeams=false;
        /**
         * Runs the sync only when a stored user exists and Play services are available; otherwise
         * it returns false. Any exception outside the deep-link block also returns false, while
         * deep-link errors are caught inside and fall back to opening the link in a browser.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                dbUser=SportsmaniasApplication.getInstance().getDbUser();
                ApplicationDataContext dataContext=SportsmaniasApplication.getInstance().getDataContext();
                if(dbUser!=null && checkPlayServices()) {

                    RestTemplate restTemplate = new RestTemplate();

                    // The Gson converter lets getForObject map the JSON response onto RestData.
                    restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                    ArrayList<Team> listTeams=new ArrayList<Team>();
                    // The request URL is built from the user's string id.
                    String syncUrlUserTeams="https://www.app-host.example/AppUser/my_teams/1.1/"+dbUser.getStrUserId()+".json";
                    RestData resSyncUserTeams=restTemplate.getForObject(syncUrlUserTeams, RestData.class);

                    // The user is added to the user set before its teams are saved; the same user
                    // object is saved again after its teams are attached.
                    dataContext.usersSet.add(dbUser);

                    // Starts empty so that, when the response has no teams or no fantasy section,
                    // the cleanup below sees an empty list and removes every local fantasy team.
                    ArrayList<Team> listFantasyTeams = new ArrayList<>();

                    // A null response or null result skips the sync body and leaves isSuccess
                    // false, so the retry dialog appears.
                    if(resSyncUserTeams!=null && resSyncUserTeams.getResult()!=null){
                        if(resSyncUserTeams.getResult().getMyteams()!=null && resSyncUserTeams.getResult().getMyteams().length>0) {

                            // Copied into an ArrayList so replacing entries does not write through
                            // to the response array.
                            List<Team> teamsList=new ArrayList<>(Arrays.asList(resSyncUserTeams.getResult().getMyteams()));
                            if(resSyncUserTeams.getResult().getFantasy()!=null&& !teamsList.isEmpty()) {
                                listFantasyTeams =resSyncUserTeams.getResult().getFantasy().getTeamList();
                                if(listFantasyTeams !=null&& listFantasyTeams.size()>0){
                                    // Each fantasy team from the server replaces the regular team
                                    // with the same id, compared case-insensitively. Example:
                                    // teams [A, B, C] and fantasy [b] give [A, fantasy b, C], with
                                    // fantasy b carrying B's two labels and league code and name
                                    // "fantasy". A fantasy team with no matching regular team is
                                    // not added.
                                    for (int i = 0; i < listFantasyTeams.size(); i++) {
                                        Team myFantasyTeam = listFantasyTeams.get(i);
                                        // j counts the mismatches before the match, so when the
                                        // ids match it equals the position of myTeam in teamsList.
                                        int j=0;for ( Team myTeam : teamsList) {
                                            if(!myFantasyTeam.getId().equalsIgnoreCase(myTeam.getId())){
                                                j++;
                                            } else {
                                                myFantasyTeam.setLabel1(myTeam.getLabel1());
                                                myFantasyTeam.setLabel2(myTeam.getLabel2());
                                                myFantasyTeam.setStrLeagueCode("fantasy");
                                                myFantasyTeam.setStrLeagueName("fantasy");
                                                teamsList.set(j, myFantasyTeam);
                                                break;
                                            }
                                        }
                                    }

                                }
                            }
                            // The merged list replaces the team set, is saved, is attached to the
                            // user and only then is the user saved with status 2.
                            dataContext.teamObjectSet.fillByTeams(teamsList);
                            dataContext.teamObjectSet.save();
                            dbUser.setTeams(dataContext.teamObjectSet);
                            dbUser.setStatus(2);
                            dataContext.usersSet.save(dbUser);
                        } else{
                            isAddTeams=true;
                        }

                        // Local fantasy teams are checked against the server's fantasy list
                        // whether or not the server returned regular teams.
                        ArrayList<DBTeam> dbFantasyTeams=SportsmaniasApplication.getInstance().getAllFantasyTeams();

                        if(!dbFantasyTeams.isEmpty()){
                            // Example: local fantasy teams X and Y with a server list [Y] removes
                            // X only; ids are compared case-insensitively.
                            if(listFantasyTeams !=null&& listFantasyTeams.size()!=0){
                                for ( DBTeam dbTeamFantasyLocal : dbFantasyTeams) {
                                    boolean found = false;

                                    for ( Team teamUser : listFantasyTeams) {

                                        if(dbTeamFantasyLocal.getStrId().equalsIgnoreCase(teamUser.getId())){
                                            found = true;
                                            break;
                                        }
                                    }
                                    if(!found){
                                        SportsmaniasApplication.getInstance().removeTeam(dbTeamFantasyLocal.getStrId());
                                    }
                                }
                            }else {
                                // A null or empty server fantasy list removes every local fantasy
                                // team.
                                for ( DBTeam dteam : dbFantasyTeams) {
                                    SportsmaniasApplication.getInstance().removeTeam(dteam.getStrId());
                                }
                            }

                        }

                        // Deep-link resolution runs only after the team data has been saved, so
                        // the team lookups below see the fresh teams.
                        if(isDeepLink) {
                            RestTemplate restTemplate1 = new RestTemplate();
                            // The string converter returns the raw body, which is then parsed with
                            // org.json.
                            restTemplate1.getMessageConverters().add(new StringHttpMessageConverter());
                            // A deep-link launch without a URL extra adds nothing to args.
                            Uri url = args.getParcelable("TAG_DEEP_LINKING_URL");


                            if(url != null) {

                                try {
                                    String pathUrl = url.getPath();

                                    // Only the link's path, not its host or query, is sent to the
                                    // mapping service as the url parameter.
                                    String urlDeepLinkMap = String.format("https://www.app-host.example/AppMobile/map_url/1.0?url=%s", pathUrl);
                                    String response = restTemplate1.getForObject(urlDeepLinkMap, String.class);

                                    JSONObject jsonObject = new JSONObject(response);

                                    boolean success = jsonObject.getBoolean("success");
                                    String message = jsonObject.getString("message");

                                    // Any response that is not a success with an empty message,
                                    // like any exception below, is passed on as a link for
                                    // MainActivity to open in a browser.
                                    if(success && message.length() == 0) {

                                        JSONObject jsonResult = jsonObject.getJSONObject("result");
                                        String view = jsonResult.getString("view");
                                        boolean isAUrlRumor;



                                        // A rumor needs both a path starting with /rumors and a
                                        // view of rumors (any case).
                                        if(pathUrl.startsWith("/rumors") && view.equalsIgnoreCase("rumors")) {
                                            isAUrlRumor = true;
                                        } else {
                                            isAUrlRumor = false;
                                        }

                                        // The path is checked before the view, so a /news path
                                        // takes this branch whatever view the service returns.
                                        if(pathUrl.startsWith("/news")) {

                                            String urlN = jsonResult.getString("url");
                                            String shareurl = "https://www.app-host.example/" + jsonResult.getString("url");
                                            String shareOnSite =jsonResult.getString("shareOnSite");
                                            // The share link defaults to the site host plus the
                                            // url field; the string field shareOnSite equal to
                                            // true, in any case, switches it to the shareurl field
                                            // instead.
                                            if(shareOnSite.equalsIgnoreCase("true")){
                                                shareurl = "https://www.app-host.example/" +jsonResult.getString("shareurl");
                                            }


                                            String id = jsonResult.getString("id");
                                            String teamId = jsonResult.getString("teamId");
                                            String teamName = "";
                                            String teamNameLabel2 = "";
                                            String cityOrLeague = "";
                                            String leagueId;
                                            boolean isFantasyTeam = false;
                                            String title = jsonResult.getString("title");
                                            String author = jsonResult.getString("author");

                                            // The team is looked up locally; when it is missing,
                                            // the name, labels and league stay empty and the
                                            // fantasy flag stays false, but the article extras are
                                            // still added.
                                            DBTeam team = SportsmaniasApplication.getInstance().getTeamById(teamId);
                                            if(team != null) {
                                                teamName = team.getStrName();
                                                teamNameLabel2 = team.getLabel2();
                                                cityOrLeague = team.getLabel1();
                                                isFantasyTeam = team.isFantasyTeam();
                                                leagueId = team.getStrLeagueid();
                                            }

                                            args.putString("cityOrLeague", cityOrLeague);
                                            args.putString("url", urlN);
                                            args.putString("shareurl", shareurl);
                                            // The team icon URL is built from the team id even
                                            // when the team is not stored locally.
                                            args.putString("url_teamicon", "https://www.app-host.example/AppTeam/get_image/" + teamId);
                                            args.putString("team_name", teamName);
                                            args.putString("teamNameLabel2", teamNameLabel2);
                                            args.putString("title", title);
                                            args.putString("id", id);
                                            args.putString("author", author);
                                            args.putBoolean("enabledShare", true);
                                            args.putString("typeTweet", "articles");
                                            args.putString("teamId", teamId);
                                            args.putString("deepLinkParamsOpenUrl", "");
                                            // The fantasy flag is also stored in the global
                                            // settings, not only in args.
                                            AppGlobalSettings.getInstance().setIsFantasyTeam(isFantasyTeam);

                                        } else if(isAUrlRumor) {


                                            String id = jsonResult.getString("id");
                                            String teamId = jsonResult.getString("teamId");
                                            String leagueId = jsonResult.getString("leagueId");
                                            // For rumors the boolean field shareonsite picks the
                                            // share link: strLink when true, strLinkExternal when
                                            // false.
                                            String shareurl = jsonResult.getString("strLink");
                                            boolean shareOnSite = jsonResult.getBoolean("shareonsite");

                                            if(!shareOnSite) {
                                                shareurl = jsonResult.getString("strLinkExternal");
                                            }

                                            DBTeam team = SportsmaniasApplication.getInstance().getTeamById(teamId);
                                            // Rumor extras are added only when the team is stored
                                            // locally; otherwise args gets nothing for this link.
                                            if(team != null) {
                                                String teamName = team.getStrName();
                                                String teamNameLabel2 = team.getLabel2();
                                                String cityOrLeague = team.getLabel1();
                                                boolean isFantasyTeam = team.isFantasyTeam();
                                                leagueId = team.getStrLeagueid();

                                                args.putString("teamName", teamName);
                                                args.putString("teamId", teamId);
                                                // The url extra is always the external link,
                                                // independent of the share link chosen above.
                                                args.putString("url", jsonResult.getString("strLinkExternal"));
                                                args.putString("open", "rumors");
                                                args.putString("id", id);
                                                args.putString("shareurl", shareurl);
                                                args.putString("cityOrLeague", cityOrLeague);
                                                args.putString("teamNameLabel2", teamNameLabel2);
                                                args.putString("leagueId", leagueId);
                                                AppGlobalSettings.getInstance().setIsFantasyTeam(isFantasyTeam);
                                            }

                                        } else if(view.equalsIgnoreCase("headtohead")) {

                                            String teamId = jsonResult.getString("teamId");
                                            String teamIdA = jsonResult.getString("hometeamId");
                                            String teamIdB = jsonResult.getString("awayteamId");
                                            String teamLeague = "";
                                            // The league comes from the home team when it is
                                            // stored locally, otherwise from the away team,
                                            // lowercased. If neither team is stored, teamLeague
                                            // stays empty and nothing is added to args.
                                            DBTeam teamA = SportsmaniasApplication.getInstance().getTeamById(teamIdA);

                                            if(teamA == null) {
                                                DBTeam teamB = SportsmaniasApplication.getInstance().getTeamById(teamIdB);
                                                if(teamB != null) {
                                                    teamLeague = teamB.getStrLeagueName().toLowerCase();
                                                }
                                            } else {
                                                teamLeague = teamA.getStrLeagueName().toLowerCase();
                                            }

                                            if(!teamLeague.isEmpty()) {
                                                args.putBoolean("show", true);
                                                args.putString("homeId", teamIdA);
                                                args.putString("awayId", teamIdB);
                                                args.putString("completed", "false");
                                                // Each sport flag is worked out from the lowercased
                                                // league name.
                                                args.putBoolean("isSoccerTeam", SportsmaniasApplication.isSoccerTeamByLeagueName(teamLeague));
                                                args.putBoolean("isFootballTeam", SportsmaniasApplication.isFootballTeamByLeagueName(teamLeague));
                                                args.putBoolean("isBasketballTeam", SportsmaniasApplication.isBasketballTeamByLeagueName(teamLeague));
                                                args.putBoolean("isBaseballTeam", SportsmaniasApplication.isBaseballTeamByLeagueName(teamLeague));
                                                args.putString("open", "headtohead");
                                            }

                                        } else {
                                            // Every other view reads its team from the team field;
                                            // the value -1 skips the local lookup and passes the
                                            // view and the raw id under deepLinkParamsMyTeams.
                                            String teamId = jsonResult.getString("team");

                                            if(teamId.equalsIgnoreCase("-1")) {
                                                Bundle deepLinkBundle = new Bundle();
                                                deepLinkBundle.putString("view", view);
                                                deepLinkBundle.putString("team", teamId);
                                                args.putBundle("deepLinkParamsMyTeams", deepLinkBundle);
                                            } else {
                                                // A stored team is passed as a Parcelable under
                                                // deepLinkParams. An unknown team adds nothing and
                                                // clears isDeepLink.
                                                DBTeam team = SportsmaniasApplication.getInstance().getTeamById(teamId);
                                                if(team != null) {
                                                    Bundle deepLinkBundle = new Bundle();
                                                    deepLinkBundle.putString("view", view);
                                                    deepLinkBundle.putParcelable("team", team);
                                                    args.putBundle("deepLinkParams", deepLinkBundle);
                                                } else {
                                                    NwSplashScreenActivity.this.isDeepLink = false;
                                                }

                                            }

                                        }

                                    } else {
                                        // The original link is wrapped in its own bundle, the same
                                        // as the exception fallback below.
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("url", url);
                                        args.putBundle("deepLinkParamsOpenUrlBrowser", bundle);
                                    }
                                } catch (Exception e) {
                                    // Network, JSON and missing-field errors in the deep-link
                                    // block end here, so they never fail the sync itself.
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("url", url);
                                    args.putBundle("deepLinkParamsOpenUrlBrowser", bundle);
                                }

                            }

                        }

                        // Reached only after the team sync and the deep-link step finished.
                        isSuccess=true;
                    }
                }
            } catch (Exception e) {
                // A failure here makes onPostExecute show the retry dialog.
                isSuccess=false;
                e.printStackTrace();
            }
            return isSuccess;
        }
        @Override
        protected void onPostExecute(Boolean isSuccess) {

            // Nothing happens when the activity is already finishing, so no screen opens and no
            // dialog is shown.
            if(!NwSplashScreenActivity.this.isFinishing()){
                if(isSuccess){
                    // Add-team mode gets only the add flag and not args, so deep-link extras are
                    // not passed to EditTeamActivity.
                    if(isAddTeams) {
                        Log.e("LOG", "Entra EditTeamActivity");
                        Intent mainIntent = new Intent().setClass(
                                NwSplashScreenActivity.this, EditTeamActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.putExtra(EditTeamActivity.TAG_IS_ADD_TEAM_OR_EDIT_TEAM,true);

                        startActivity(mainIntent);
                        NwSplashScreenActivity.this.finish();
                    }else {

                        // The same login event, push registration and first-login logic as the
                        // direct path in onCreate, except that args now holds any resolved
                        // deep-link extras.
                        SportsmaniasApplication.getInstance().getMixPanelTracking().loginEvent(dbUser.getStrProviderName());
                        SyncRegisterGCM taskGCM = new SyncRegisterGCM(NwSplashScreenActivity.this.getApplicationContext(), true);
                        taskGCM.execute(SportsmaniasApplication.getInstance().getUser_2().getUserId());

                        Intent mainIntent = new Intent().setClass(
                                NwSplashScreenActivity.this, MainActivity.class);

                        mainIntent.putExtras(NwSplashScreenActivity.this.args);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(mainIntent);

                        // The count is read and written through the same login_count preferences
                        // file; it changes from 0 to 1 only when GetYourEmojis is opened.
                        SharedPreferences.Editor editor =getSharedPreferences("login_count", MODE_PRIVATE).edit();
                        int loginCount = getSharedPreferences("login_count", MODE_PRIVATE).getInt("count", 0);

                        if(isLogged() && loginCount == 0){
                            Intent intentIntroBasic = new Intent(NwSplashScreenActivity.this, GetYourEmojis.class);
                            startActivity(intentIntroBasic);
                            editor.putInt("count", 1);
                            editor.apply();
                        }
                        NwSplashScreenActivity.this.finish();
                    }
                }else{
                    // A failed sync, a missing user or missing Play services all end in the retry
                    // dialog.
                    showDialogTry();
                }
            }

        }
    }

    public void showDialogTry(){
        // Posts to the UI thread so it can be called from the splash worker thread as well as from
        // onPostExecute.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NwSplashScreenActivity.this);
                    alertDialogBuilder.setTitle("Error");
                    alertDialogBuilder.setMessage("An error has occurred. Please try again.");
                    alertDialogBuilder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent mainIntent = new Intent().setClass(
                                    NwSplashScreenActivity.this, EntryActivity.class);
                            // Try again goes back to EntryActivity with no-history and clear-top
                            // flags, and this splash is finished.
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(mainIntent);
                            NwSplashScreenActivity.this.finish();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Close app", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // close the dialog box and leave the screen
                            dialog.cancel();
                            // Close app cancels the dialog and finishes only this activity.
                            NwSplashScreenActivity.this.finish();
                        }
                    });

                     alertDialogBuilder.create().show();

                }catch (RuntimeException ignored){
                    // A RuntimeException while building or showing the dialog is printed and
                    // swallowed, which leaves the splash on screen with no dialog.
                    ignored.printStackTrace();
                }
            }
        });
    }


}
