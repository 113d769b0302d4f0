/*
 * Receives cloud-message intents, turns data messages into system notifications, and makes each
 * notification open NotifyActivity with extras naming the screen to show. onHandleIntent filters
 * for message-type intents with extras and hands them to testShowNotify. testShowNotify branches
 * on the "type" extra: "0" is a rumor, "8" is breaking news, and any other value is a game update.
 * Each branch builds an Intent and passes it to sendNotification_active, which posts the
 * notification. The id given there serves as both the PendingIntent request code and the
 * notification id, so messages with the same id replace each other.
 */
package com.caltavo.sportsmanias;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class GCMIntentService extends IntentService {

    String data="";

    public GCMIntentService(){
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        Bundle extras = intent.getExtras();
        // Only regular data messages with a non-empty bundle get a notification; other message
        // types such as deleted or send-error pass straight through to the completion call below.
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            testShowNotify(extras);

            Log.e("extras notification", extras.toString());
        }

        // This runs on every path, including skipped messages, so the intent is always handed back
        // to GCMBroadcastReceiver once handling ends; for type 8 the posting thread may still be
        // running at this point.
        GCMBroadcastReceiver.completeWakefulIntent(intent);

    }


    private class LoadBreakingNewsTask extends AsyncTask<String, Void, Boolean> {

        String data = "";
        String id, urlToOpen = "www.news-site.example", shareOnSite, urlShare = "www.news-site.example", urliconteam = "", teamName = "", teamId = "", author = "", titletoShare = "";
        String cityOrLeague = "";
        String urlId = "";
        Boolean getdata = false;

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                String url = "https://www.news-site.example/AppUser/breaking_new_feed/1.0/" + urlId + ".json";
                Log.e("data from json", url);
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
                String data = restTemplate.getForObject(url, String.class);
                Log.e("data from json", data);
                JSONObject result = new JSONObject(data).getJSONObject("result");
                getdata = result.getBoolean("success");
                if (getdata) {
                    id = result.getString("id_str");
                    urlToOpen = result.getString("url");
                    shareOnSite = result.getString("shareOnSite");
                    urlShare = urlToOpen;
                    if (shareOnSite.equalsIgnoreCase("true") && result.has("shareurl")) {
                        urlShare = "https://www.news-site.example/" + result.getString("shareurl");
                    }
                    teamName = result.getString("label2");
                    author = result.getString("author");
                    titletoShare = result.getString("title");
                    cityOrLeague = result.getString("label1");
                    teamId = result.getString("teamId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    private void testShowNotify(Bundle extras) {


        String type = extras.getString("type", "");
        String msg = extras.getString("message", "");
        String tmpId = extras.getString("id", "");

        // Both the id and the type extras must be present and non-empty, otherwise the message is
        // dropped silently.
        if(!tmpId.equalsIgnoreCase("") && !type.equalsIgnoreCase("")) {
            if (type.equals("0")) {

                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                String title = "New rumor";
                // Rumors always use the hash of the id string as the notification id, even when
                // the id is numeric.
                int id = tmpId.hashCode();

                String teamId = extras.getString("teamId");
                String teamName = extras.getString("teamName");
                String url = extras.getString("url");
                // When the message carries no share link, the article url is reused as the share
                // url.
                String shareurl = extras.getString("shareurl", url);


                Intent notIntent;
                notIntent = new Intent(this, NotifyActivity.class);
                notIntent.putExtra("teamName", teamName);
                notIntent.putExtra("teamId", teamId);
                notIntent.putExtra("url", url);
                // The "open" extra is what tells NotifyActivity which screen to route to; here it
                // is "rumors".
                notIntent.putExtra("open", "rumors");
                notIntent.putExtra("id", tmpId);
                notIntent.putExtra("shareurl", shareurl);

                notIntent.setFlags(flags);

                sendNotification_active(id, title, msg, notIntent);

            } else if (type.equals("8")) { // type 8: breaking news

                int id_broke;

                try {
                    // A numeric id such as "1234" becomes notification id 1234; a non-numeric id
                    // such as "abc" falls back to its string hash.
                    id_broke = Integer.parseInt(tmpId);
                } catch (Exception e) {
                    id_broke = tmpId.hashCode();
                }

                final String msgfinal = msg;
                final int idf = id_broke;
                final String idfinal = tmpId;

                // The breaking-news notification is built and posted on a separate thread; any
                // exception inside it is caught and ignored, so the service carries on.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            String title = "Breaking News";
                            Intent notIntent = new Intent(getApplicationContext(), NotifyActivity.class);
                            int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                            notIntent.putExtra("open", "Breakingnews");
                            notIntent.putExtra("idBreakingnews", idfinal);
                            notIntent.setFlags(flags);
                            sendNotification_active(idf, title, msgfinal, notIntent);
                            Log.e(" notify bundle sent", notIntent.toString());
                        } catch (Exception e) {
                        }
                    }
                }).start();

            } else { // GAME UPDATE
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                int id;
                try {
                    // The id is resolved the same way as for breaking news: integer parse first,
                    // string hash as the fallback.
                    id = Integer.parseInt(tmpId);
                } catch (Exception e) {
                    id = tmpId.hashCode();
                }
                String title = "Game update";
                String homeId = extras.getString("hometeamId");
                String awayId = extras.getString("awayteamId");
                String teamLeague_ = extras.getString("teamLeague","");
        // The league name is lowercased once so that all four sport checks below receive the same
        // normalized text; a missing league becomes "".
        teamLeague_ = teamLeague_.toLowerCase();
        Intent notIntent = new Intent(this, NotifyActivity.class);
        notIntent.putExtra("homeId", homeId);
        notIntent.putExtra("awayId", awayId);
        notIntent.putExtra("completed", "false");
        // The four sport flags come from the application's league-name helpers and are sent as
        // booleans for NotifyActivity to read.
        notIntent.putExtra("isSoccerTeam", SportsmaniasApplication.isSoccerTeamByLeagueName(teamLeague_));
        notIntent.putExtra("isFootballTeam", SportsmaniasApplication.isFootballTeamByLeagueName(teamLeague_));
        notIntent.putExtra("isBasketballTeam", SportsmaniasApplication.isBasketballTeamByLeagueName(teamLeague_));
        notIntent.putExtra("isBaseballTeam", SportsmaniasApplication.isBaseballTeamByLeagueName(teamLeague_));
        notIntent.putExtra("open", "headtohead");
        notIntent.setFlags(flags);
        sendNotification_active(id, title, msg, notIntent);
    }
    }
    }

    public void sendNotification_active(int id, String title, String msg, Intent noIntent) {


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setAutoCancel(true);




        // With FLAG_UPDATE_CURRENT, an existing PendingIntent that has the same request code and a
        // matching intent keeps its identity but takes the new extras; a distinct id gives each
        // notification its own PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, noIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        mBuilder.setContentIntent(pendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);



        Notification n = mBuilder.build();
        // Sound, vibration and lights are OR-ed into the defaults after build, so they add to the
        // builder's settings rather than replacing them.
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        n.defaults |= Notification.DEFAULT_LIGHTS;

        // Posting again with an id already on screen replaces that notification instead of adding
        // another one.
        mNotificationManager.notify(id, n);
    }

}
