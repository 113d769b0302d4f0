/*
 * Shows four checkboxes for push-notification categories and keeps them in step with the server.
 * On create, it checks that the backend host answers on port 80. If it does, it runs
 * AsyncNotificationSettings in read mode. Closing, through the close button or Back, checks
 * reachability again and runs the task in write mode with the four checkbox states, then finishes.
 * When the server returns a result, both modes set the checkboxes from the NotificationSettings
 * held in AppGlobalSettings, and a successful write first stores the new values there. If the host
 * is unreachable, an offline dialog is shown instead.
 */
package com.caltavo.sportsmanias;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.NotificationSettings;
import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.async.ReachabilityTest;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.util.Utils;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Deprecated
public class NotificationsActivity extends AppCompatActivity {
    /**
     * These checkbox references are shared with AsyncNotificationSettings, whose onPostExecute
     * writes the stored state into them. They must therefore be assigned in onCreate before any
     * task can complete.
     */
    private CheckBox swRumors;
    private CheckBox swGameStart;
    private CheckBox swGameEnd;
    private CheckBox swQPH;
    /**
     * Package-private and also clicked by onBackPressed, so Back goes through the same
     * reachability check and save.
     */
    ImageButton closeButton;

    /**
     * Read once, when the activity object is constructed. Its user id goes into both request URLs,
     * so the application must hold a user before this screen opens.
     */
    private User user = SportsmaniasApplication.getInstance().getUser_2();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A resource flag, so only configurations that set portrait_only lock the rotation.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_notifications);
        Typeface myTypeface = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "fonts/RobotoSlab-Light.ttf");

        // Replaces the default action bar content with a custom layout that holds the title and
        // the close button looked up below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar_with_close);

        TextView menuTitle = (TextView)findViewById(R.id.menuTitle);
        menuTitle.setText(R.string.title_activity_notifications);
        menuTitle.setTypeface(myTypeface);

        swRumors = (CheckBox)findViewById(R.id.swRumors);
        swGameStart = (CheckBox)findViewById(R.id.swGameStart);
        swGameEnd  = (CheckBox)findViewById(R.id.swGameEnd);
        swQPH = (CheckBox)findViewById(R.id.swQPH);

        TextView textView = (TextView)findViewById(R.id.tvRumors);
        textView.setTypeface(myTypeface);

        textView = (TextView)findViewById(R.id.tvGameStart);
        textView.setTypeface(myTypeface);

        textView = (TextView)findViewById(R.id.tvGameEnd);
        textView.setTypeface(myTypeface);

        textView = (TextView)findViewById(R.id.tvQPH);
        textView.setTypeface(myTypeface);

        // The initial load starts only after the host answers, and the no-argument task
        // constructor selects read mode.
        new ReachabilityTest(NotificationsActivity.this, "www.app-backend.example", 80, new ReachabilityTest.Callback()  {
            @Override
            public void onReachabilityTestPassed() {
                new  AsyncNotificationSettings().execute();
            }

            @Override
            public void onReachabilityTestFailed() {
                Dialog diag = Utils.deviceOfflineDialog(NotificationsActivity.this, "Close");
                diag.show();
            }
        }).execute();


        closeButton = (ImageButton)findViewById(R.id.menuButtonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving waits for reachability. On failure the activity stays open behind the
                // offline dialog, so the user can close again to retry.
                new ReachabilityTest(NotificationsActivity.this, "www.app-backend.example", 80, new ReachabilityTest.Callback()  {
                    @Override
                    public void onReachabilityTestPassed() {
                        swRumors = (CheckBox)findViewById(R.id.swRumors);
                        swGameStart = (CheckBox)findViewById(R.id.swGameStart);
                        swGameEnd = (CheckBox) findViewById(R.id.swGameEnd);
                        swQPH = (CheckBox) findViewById(R.id.swQPH);

                        // The write task is started just before finish(), and it still updates
                        // this activity's checkboxes when its response arrives.
                        new AsyncNotificationSettings(swRumors.isChecked(), swGameStart.isChecked(), swGameEnd.isChecked(), swQPH.isChecked()).execute();
                        NotificationsActivity.this.finish();
                    }

                    @Override
                    public void onReachabilityTestFailed() {
                        Dialog diag = Utils.deviceOfflineDialog(NotificationsActivity.this, "Close");
                        diag.show();
                    }
                }).execute();

            }

        });


        // Posted so RunnableGeneralTouch runs later on the UI thread, once this onCreate has
        // returned; it receives the parent and the button.
        View parentClose = (View)closeButton.getParent();
        parentClose.post( new RunnableGeneralTouch( parentClose, closeButton) );
    }



    /**
     * Runs one settings request off the UI thread, and the constructor chosen fixes the mode
     * through get. Read mode puts only the user id in the URL, while write mode also appends the
     * four flags as 0 or 1. The execute() parameters are ignored.
     */
    public class AsyncNotificationSettings extends AsyncTask <String, Integer, RestData >{
        private boolean rumors;
        private boolean gameStart;
        private boolean gameEnd;
        private boolean qph;
        /**
         * True for read mode (the no-argument constructor), false when the four flags are to be
         * sent.
         */
        private boolean get;

        public AsyncNotificationSettings(boolean rumors, boolean gameStart, boolean gameEnd, boolean qph) {
            this.rumors = rumors;
            this.gameStart = gameStart;
            this.gameEnd = gameEnd;
            this.qph = qph;

            get = false;
        }

        public AsyncNotificationSettings() {
            get = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected RestData doInBackground(String... params) {
            RestData res = new RestData();
            String url;
            if (get) {
                url = "https://www.app-backend.example/api/user/settings-notifications/%s.json";
                url = String.format(url, user.getUserId());
            }
            else {
                // For example, user id 42 with rumors and gameEnd on gives a path ending
                // /42/1/0/1/0.json, with the flags in the order rumors, gameStart, gameEnd, qph.
                url = "https://www.app-backend.example/AppUser/set_push_notifications/1.1/%s/%d/%d/%d/%d.json";
                url = String.format(url, user.getUserId(), booleanToInt(rumors), booleanToInt(gameStart), booleanToInt(gameEnd), booleanToInt(qph));
            }

            RestTemplate restTemplate = new RestTemplate();
            // The Gson converter is added so the JSON response body is mapped onto RestData.
            restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
            try {
                // RestTemplate throws RestClientException for I/O failures and error status codes,
                // and every such case becomes null here.
                res = restTemplate.getForObject(url, RestData.class);
            } catch (RestClientException e) {
                res = null;
            }

            return res;
        }

        @Override
        protected void onPostExecute(RestData result) {
            // A null result means the request failed, and the checkboxes keep whatever they show.
            if (result == null) {
                return;
            }
            if (result.getResult() != null) {
                // Only a successful write replaces the global settings, using the flags this task
                // was built with. A read-mode result or an unsuccessful write leaves them as they
                // were.
                if (!get && result.getResult().isSuccess()) {
                    AppGlobalSettings.getInstance().setNotifications(new NotificationSettings(rumors, gameStart, gameEnd, qph));
                }

                // In either mode the checkboxes are then set from the global settings, so an
                // unsuccessful write shows the previously stored values again.
                NotificationSettings notifications = AppGlobalSettings.getInstance().getNotifications();
                swRumors.setChecked(notifications.isRumors());
                swGameStart.setChecked(notifications.isGame_match_start());
                swGameEnd.setChecked(notifications.isGame_match_end());
                swQPH.setChecked(notifications.isQuarter_period_half());

            }
            else if (result.getErrors() != null) {
                // A response with no result but an errors object shows its message; a response
                // with neither is ignored.
                Toast.makeText(NotificationsActivity.this, result.getErrors().getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Maps false to 0 and true to 1 for the %d slots of the write URL.
         */
        private int booleanToInt(boolean value) {
            return (!value ? 0 : 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed(){
        // Back triggers the close button's reachability check and save instead of finishing
        // directly.
        closeButton.performClick();
    }
}
