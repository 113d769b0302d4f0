/*
 * Routes a tapped push notification to the app's main screens. onCreate reads the "open" extra and
 * prepares the extras for one of three kinds. For "rumors", it fills team labels from the local
 * team record and also stores them in AppGlobalSettings. For "headtohead", it fetches a schedule
 * status and adds a "show" flag. For "Breakingnews", it hands off to LoadBreakingNewsTask and
 * returns. For every other value, the extras are stored in AppGlobalSettings and passed to
 * MainActivity if a task rooted at it is running, otherwise to EntryActivity, and this activity
 * then finishes. LoadBreakingNewsTask builds its own extras from the server feed and makes the
 * same launch when it succeeds.
 */
package com.caltavo.sportsmanias;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.async.notifyHeadToHead;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.nw_intro.EntryActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class NotifyActivity extends Activity{

    AppGlobalSettings appSettings;
    /**
     * Written by LoadBreakingNewsTask.doInBackground and read by its onPostExecute as the extras
     * for the launched screen.
     */
    Bundle extrasFinal=null;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Decided before any branch runs, and it makes MainActivity the target instead of
        // EntryActivity.
        boolean isrunning = isActivityRunning(MainActivity.class);
        // With NEW_TASK plus CLEAR_TOP, if the target already sits in the task, the activities
        // above it are removed rather than a copy being stacked on top.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;

        Bundle extras = getIntent().getExtras();

        // A missing extras bundle or "open" key throws a NullPointerException below. The catch
        // only logs it, and the activity still finishes without launching anything.
        try {
            appSettings = AppGlobalSettings.getInstance();

            // The comparisons are case-sensitive, so only the exact values "rumors", "headtohead"
            // and "Breakingnews" select a branch.
            if(extras.getString("open").equals("rumors")){
                String id  = extras.getString("id");
                String teamId = extras.getString("teamId");
                String label2 = extras.getString("teamName");
                // These are the defaults when the team id has no local record: the team name
                // doubles as label2, and label1 and leagueId stay empty.
                String label1 = "";
                String team_name = extras.getString("teamName");
                String leagueId = "";

                // The "shareurl" extra is treated as a path under the backend base URL; if the
                // extra is missing, string concatenation puts the text "null" in the path.
                String urlToShare ="https://www.app-backend.example/"+extras.getString("shareurl");
                boolean isFantasyTeam = false;
                // A local team record, when found, overrides the names from the notification and
                // supplies the fantasy flag and the league id.
                DBTeam team= SportsmaniasApplication.getInstance().getTeamById(teamId);
                if(team!=null){
                    team_name=team.getStrName();
                    label2 = team.getLabel2();
                    label1 = team.getLabel1();
                    isFantasyTeam = team.isFantasyTeam();
                    leagueId = team.getStrLeagueid();
                }

                // The same values go both into the extras handed to the next screen and into
                // AppGlobalSettings.
                extras.putString("cityOrLeague",label1);
                extras.putString("teamName",team_name);
                extras.putString("teamNameLabel2",label2);
                extras.putString("shareurl",urlToShare);

                extras.putString("leagueId",leagueId);


                AppGlobalSettings.getInstance().setCityOrLeagueName(label1);
                AppGlobalSettings.getInstance().setTeam_Name(team_name);
                AppGlobalSettings.getInstance().setTeamNameShortLabel2(label2);
                AppGlobalSettings.getInstance().setTeam_Id(teamId);
                AppGlobalSettings.getInstance().setIsFantasyTeam(isFantasyTeam);
                AppGlobalSettings.getInstance().setLeagueId(leagueId);

            }else if(extras.getString("open").equals("headtohead")){
                String baseurl = "https://www.app-backend.example/AppTeam/get_schedule_status/1.0/%s/%s.json";
                String url = String.format(baseurl,extras.getString("homeId"),extras.getString("awayId"));

                // get() waits for the task's result, so onCreate does not continue until the
                // request has finished.
                RestData res=  new notifyHeadToHead().execute(url).get();
                if (res!=null) {

                    // A non-null response must carry a result object. If it does not, the call
                    // throws, and the catch below skips the launch.
                    boolean statusMatch = res.getResult().isStatus();

                    getIntent().putExtra("show",statusMatch);
                }else{
                    // No response counts as show = false.
                    getIntent().putExtra("show",false);
                }

                // getExtras() returns a copy, so the bundle is fetched again to pick up the "show"
                // flag just added to the intent.
                extras=getIntent().getExtras();

            }else if(extras.getString("open").equals("Breakingnews")){

                String idBreakingnews = extras.getString("idBreakingnews");

                // The fetch runs in the background. The early return skips both the launch
                // below and finish(). The task's onPostExecute launches the next screen and
                // closes this one.
                LoadBreakingNewsTask request = new NotifyActivity.LoadBreakingNewsTask();
                request.urlId=idBreakingnews;
                request.activity=this;
                request.execute();

                return;

            }

            // The extras are kept globally as well as attached to the launch intent.
            if (appSettings!=null) {
                appSettings.setExtrasNotification(extras);
            }

            Intent intent;
            if (isrunning) {
                intent=new Intent(NotifyActivity.this, MainActivity.class);

            } else {
                intent = new Intent(NotifyActivity.this, EntryActivity.class);
            }

            if(extras.getString("open").equals("Breakingnews")) {
                intent.putExtras(extrasFinal);
                intent.setFlags(flags);
                startActivity(intent);
            }else {
                intent.putExtras(extras);
                intent.setFlags(flags);
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path except the breaking-news one ends here, including the ones where an exception
        // was caught.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any move away from this activity finishes it. LoadBreakingNewsTask still calls finish()
        // on it when its request completes.
        finish();
    }

    /**
     * Scans the running tasks and compares the class's canonical name with each task's root
     * activity, ignoring case. An activity that is open but not at the root of a task is therefore
     * not found.
     */
    protected Boolean isActivityRunning(Class activityClass)
    {
        ActivityManager activityManager = (ActivityManager)getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {

            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))

                return true;
        }
        return false;
    }

    /**
     * Fetches one breaking-news item by urlId as raw text and parses it with org.json. On success
     * it builds the outgoing extras into the outer extrasFinal and returns true. A JSON or REST
     * failure, or a result whose success flag is false, returns false. onPostExecute launches the
     * next screen only on true, and it finishes the activity in every case.
     */
    private class LoadBreakingNewsTask extends AsyncTask<String, Void, Boolean> {

        String data = "";
        public String id;
        /**
         * These defaults stay in place unless the feed response reports success.
         */
        public String urlToOpen = "www.app-backend.example";
        public String urlShare = "www.app-backend.example";
        public String urliconteam="";
        public String teamName ="";
        String shareOnSite;
        public String teamId="";
        public String author="";
        public String titletoShare="";
        public String cityOrLeague ="";
        String urlId="";
        Boolean getdata = false;
        Bundle extrasRequest;
        /**
         * Set by onCreate before execute(). onPostExecute calls finish() on it unconditionally, so
         * it must not be null.
         */
        Activity activity=null;
        Bundle extrasFinalRequest=null;

        @Override
        protected Boolean doInBackground(String... strings) {

            try {
                String url = "https://www.app-backend.example/AppUser/breaking_new_feed/1.0/"+urlId+".json";

                RestTemplate restTemplate = new RestTemplate();

                restTemplate.getMessageConverters().add(new StringHttpMessageConverter());

                // The string converter returns the body as text. An empty or non-JSON body throws
                // JSONException, and the task then returns false.
                String data = restTemplate.getForObject(url, String.class);

                JSONObject j = new JSONObject(data);
                JSONObject result = j.getJSONObject("result");


                // A missing "success" key throws JSONException, which ends in false just as an
                // explicit false does.
                getdata = result.getBoolean("success");
                if (getdata) {

                    id = result.getString("id_str");
                    urlToOpen = result.getString("url");
                    shareOnSite = result.getString("shareOnSite");
                    urlShare = urlToOpen;
                    // The share link points at the backend site only when shareOnSite is the text
                    // "true" in any case and a shareurl key exists. For example, "TRUE" with
                    // shareurl "x" gives the base URL plus "x"; otherwise the article URL itself
                    // is shared.
                    if (shareOnSite.equalsIgnoreCase("true") && result.has("shareurl")) {

                         urlShare = "https://www.app-backend.example/" + result.getString("shareurl");
                    }
                    teamName = result.getString("label2");
                    author = result.getString("author");
                    titletoShare = result.getString("title");
                    cityOrLeague = result.getString("label1");
                    teamId = result.getString("teamId");

                    // teamNameShort starts as label2 and becomes the local team's name when a
                    // record exists, while teamName becomes the local label2.
                    String teamNameShort = teamName;
                    String cityOrLeagueUpper = cityOrLeague;

                    DBTeam team= SportsmaniasApplication.getInstance().getTeamById(teamId);
                    if(team!=null){

                        teamNameShort = team.getStrName();
                        teamName = team.getLabel2();
                        cityOrLeagueUpper = team.getLabel1();
                    }

                    // This is an intermediate bundle. Its values are copied into the second bundle
                    // below under partly renamed keys (urlToOpen becomes url, titleToShare becomes
                    // title, teamName becomes team_name), and only that second bundle reaches the
                    // launched screen, through extrasFinal.
                    extrasFinalRequest = new Bundle();
                    extrasFinalRequest.putString("teamName",teamNameShort);
                    extrasFinalRequest.putString("open","Breakingnews");
                    extrasFinalRequest.putString("teamNameLabel2",teamName);
                    extrasFinalRequest.putString("cityOrLeague", cityOrLeagueUpper);
                    extrasFinalRequest.putString("id",id);
                    extrasFinalRequest.putString("urlToOpen",urlToOpen);
                    extrasFinalRequest.putString("urlIconTeam",urliconteam);
                    extrasFinalRequest.putString("teamId",teamId);
                    extrasFinalRequest.putString("author",author);
                    extrasFinalRequest.putString("titleToShare",titletoShare);
                    extrasFinalRequest.putString("shareurl",urlShare);

                    Bundle extras = new Bundle();


                    extras.putString("id", extrasFinalRequest.getString("id"));
                    extras.putString("url", extrasFinalRequest.getString("urlToOpen"));
                    extras.putString("shareurl", extrasFinalRequest.getString("shareurl"));
                    extras.putString("teamId",extrasFinalRequest.getString("teamId"));
                    extras.putString("team_name",teamNameShort);
                    extras.putString("teamNameLabel2",teamName);
                    extras.putString("label", "article");
                    extras.putString("typeTweet", "article");
                    extras.putString("author", extrasFinalRequest.getString("author"));
                    String titlo = extrasFinalRequest.getString("titleToShare");
                    extras.putString("title",titlo);
                    // Sharing is always enabled for these items, and both label and typeTweet are
                    // fixed to "article".
                    extras.putBoolean("enabledShare", true);
                    extras.putString("cityOrLeague", extrasFinalRequest.getString("cityOrLeague"));
                    extras.putString("open",extrasFinalRequest.getString("open"));

                    // Assigned on the background thread and read in onPostExecute, which AsyncTask
                    // runs on the UI thread after doInBackground returns.
                    extrasFinal=extras;


                    return true;
                }


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RestClientException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aVoid) {

            Intent intent;
            // On false nothing is launched, but the activity is still finished below.
            if (aVoid) {

                boolean isrunning = isActivityRunning(MainActivity.class);
                boolean isTeamWebview = isActivityRunning(CustomWebViewActivity.class);
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;

                if (isrunning) {
                    intent = new Intent(activity, MainActivity.class);

                } else {
                    intent = new Intent(activity, EntryActivity.class);
                }

                intent.putExtras(extrasFinal);
                intent.setFlags(flags);
                // Calls the outer activity's startActivity through the inner class.
                startActivity(intent);
            }
            activity.finish();
        }
    }


}
