/*
 * Shows a password-reset screen where the user types an email address and taps submit to send a
 * reset request. The email is placed into the request URL, and the request is sent only after a
 * reachability check on the service host passes. ReachabilityTest's callback either starts
 * SyncForgotLogin with that URL or shows an offline dialog.
 */
package com.caltavo.sportsmanias;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.async.ReachabilityTest;
import com.caltavo.sportsmanias.async.SyncForgotLogin;
import com.caltavo.sportsmanias.util.Utils;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

public class ForgotActivity extends AppCompatActivity {

    private AppGlobalSettings settings = AppGlobalSettings.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameForgotPassword());

        // Locks the screen to portrait when the portrait_only resource is true.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_forgotpassword);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_back_title, toolbar, false);
        toolbar.addView(customViewToolbar);
        ((TextViewWithFont)findViewById(R.id.menuTitle)).setText("FORGOT PASSWORD?");
        final TextViewWithFont closeButton = (TextViewWithFont)findViewById(R.id.ic_back_pressed);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back control closes the screen without sending anything.
                finish();
            }
        });
        // Change font of the e-mail field
        Typeface myTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/MetronicSlabNarrowRegular.otf");
        final EditText email = (EditText) findViewById(R.id.textEmail);

        email.setTypeface(myTypeface);
        // Hide the second dialog button
        findViewById(R.id.dialog_btn_2).setVisibility(View.GONE);
        // Set text of the submit button
        final TextViewWithFont  btnSubmit = (TextViewWithFont) findViewById(R.id.dialog_btn_1);
        btnSubmit.setText("SUBMIT");

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String strEmail = email.getText().toString();
                // The typed email is inserted into the path as written through the %s placeholder.
                String url = String.format("https://www.fantasy-hub.example/AppUser/forgot_password/1.0/%s.json", strEmail);

                request_forgot(url);
            }
        });

    }

    public void request_forgot(final String url) {

        // Checks port 80 on the service host first, so no reset request is sent while the device
        // cannot reach it.
        new ReachabilityTest(ForgotActivity.this, "www.fantasy-hub.example", 80, new ReachabilityTest.Callback() {

            @Override
            public void onReachabilityTestPassed() {
                // Started from the pass callback, so the reset request runs only after a
                // successful reachability check.
                new SyncForgotLogin(ForgotActivity.this).execute(url);
            }

            @Override
            public void onReachabilityTestFailed() {
                // On failure the user gets an offline dialog and stays on this screen to try
                // again.
                Dialog diag = Utils.deviceOfflineDialog(ForgotActivity.this, "Close");
                diag.show();
            }
        }).execute();
    }

}
