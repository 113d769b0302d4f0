/*
 * Email sign-in screen. It reads a sign-up/sign-in flag from saved state or launch extras, then
 * wires the toolbar back control, the sign-in button and the forgot-password link. Sign-in first
 * checks that the site host answers on port 80 and only then sends the entered credentials to the
 * login endpoint through UserRegister. The flag survives recreation through onSaveInstanceState
 * and is handed back to SignUpInLoginActivity on Back. Both network actions share the same
 * reachability-then-register sequence and show an offline dialog when the check fails.
 */
package com.caltavo.sportsmanias;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.async.ReachabilityTest;
import com.caltavo.sportsmanias.async.UserRegister;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.nw_intro.SignUpInLoginActivity;
import com.caltavo.sportsmanias.util.Utils;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

public class SignInEmailActivity extends AppCompatActivity {

    private EditText email;
    private EditText password1;

    private static final String HOSTNAME_REACHABLE = "www.fanhub.example";


    /**
     * Mode flag passed to UserRegister and back to SignUpInLoginActivity. It defaults to true when
     * the extra is missing from a bundle, but stays false when the intent carries no extras at
     * all.
     */
    private boolean isSignUPorSignII;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameEmailSignIn());

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        hideKeyboard(getWindow());

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Restored state wins over the launch extras, so the mode chosen at launch survives
        // rotation.
        if (savedInstanceState != null) {
            isSignUPorSignII = savedInstanceState.getBoolean("IS_SIGNUP_OR_SIGN_IN", true);
        } else {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    Bundle args = getIntent().getExtras();
                    isSignUPorSignII = args.getBoolean("IS_SIGNUP_OR_SIGN_IN", true);
                }
            }
        }

        setContentView(R.layout.activity_nw_signin);

        // Load the custom font from assets
        Typeface myTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/MetronicSlabNarrowRegular.otf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_back_title, toolbar, false);
        toolbar.addView(customViewToolbar);
        TextViewWithFont titleTv = (TextViewWithFont) findViewById(R.id.menuTitle);
        titleTv.setText("SIGN IN");

        TextViewWithFont closeButton = (TextViewWithFont) findViewById(R.id.ic_back_pressed);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignInEmailActivity.this.finish();
            }
        });

        email = (EditText) findViewById(R.id.edEmail);
        password1 = (EditText) findViewById(R.id.edPassword1);

        TextView textForgot = (TextView) findViewById(R.id.text_forgot);
        // The shared layout has two buttons. Only the first is used here, as SIGN IN.
        findViewById(R.id.dialog_btn_2).setVisibility(View.GONE);

        TextViewWithFont btSignIn = (TextViewWithFont) findViewById(R.id.dialog_btn_1);
        btSignIn.setText("SIGN IN");
        btSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });

        textForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openAct = new Intent(SignInEmailActivity.this, ForgotActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context, not from this activity.
                openAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(openAct);
            }
        });

        if( myTypeface != null){
            email.setTypeface(myTypeface);
            password1.setTypeface(myTypeface);
        }

    }

    public void signIn() {

        ReachabilityTest.Callback callback = new ReachabilityTest.Callback() {

            @Override
            public void onReachabilityTestPassed() {
                // The fields are read when the reachability check passes, not at tap time, so
                // anything typed during the check is included.
                String eMail = SignInEmailActivity.this.email.getText().toString();
                String password = SignInEmailActivity.this.password1.getText().toString();

                User user = new User(null, null, Provider.SM_LOGIN, null, null, eMail, null, password, false);

                // The new user is stored on the application first. UserRegister is then given
                // getUser_2() from the same instance.
                SportsmaniasApplication.getInstance().setUser(user);
                UserRegister userRegister = new UserRegister(SignInEmailActivity.this, SportsmaniasApplication.getInstance().getUser_2(), Provider.SM_LOGIN, isSignUPorSignII);
                userRegister.execute("https://www.fanhub.example/AppUser/login");
            }

            @Override
            public void onReachabilityTestFailed() {
                Dialog diag = Utils.deviceOfflineDialog(SignInEmailActivity.this, "Close");
                diag.show();
            }
        };


        // The check runs asynchronously. Only its callback moves on to registration or to the
        // offline dialog.
        ReachabilityTest rt = new ReachabilityTest(this, HOSTNAME_REACHABLE, 80, callback);
        rt.execute();

    }

    public void continueWithoutSigningIn() {

        ReachabilityTest.Callback callback = new ReachabilityTest.Callback() {

            @Override
            public void onReachabilityTestPassed() {

                // No new User is built here. The dummy registration gets whatever getUser_2()
                // returns, with Provider.SM_DUMMY.
                UserRegister userRegister = new UserRegister(SignInEmailActivity.this, SportsmaniasApplication.getInstance().getUser_2(), Provider.SM_DUMMY, isSignUPorSignII);
                userRegister.execute("https://www.fanhub.example/AppUser/register_dummy/1.0/YOUR_API_KEY.json");
            }

            @Override
            public void onReachabilityTestFailed() {

                if (SignInEmailActivity.this != null) {

                    Dialog diag = Utils.deviceOfflineDialog(SignInEmailActivity.this, "Close");
                    diag.show();
                }
            }
        };


        ReachabilityTest rt = new ReachabilityTest(this, HOSTNAME_REACHABLE, 80, callback);
        rt.execute();

    }

    private void hideKeyboard(Window window) {
        // Keeps the soft keyboard hidden when this screen's window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreate reads back.
        outState.putBoolean("IS_SIGNUP_OR_SIGN_IN", isSignUPorSignII);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {

        // Back reopens SignUpInLoginActivity with the current mode instead of simply popping, and
        // finish removes this screen from the stack.
        Intent intent = new Intent(this, SignUpInLoginActivity.class);

        Bundle args = new Bundle();
        args.putBoolean("IS_SIGNUP_OR_SIGN_IN", isSignUPorSignII);

        intent.putExtras(args);
        startActivity(intent);
        finish();

    }

}
