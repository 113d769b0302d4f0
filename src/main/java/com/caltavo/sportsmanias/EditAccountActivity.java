/*
 * Lets the signed-in user edit their first name and email, change their password when the account
 * uses one of the app's own login providers, and log out. onCreate fills the form from the stored
 * DBUser record. It then hides or disables fields according to the provider of the cached User,
 * which is read once when the activity object is built. submit validates the form, checks that the
 * service host answers on port 80, then hands a rebuilt User and the DBUser to SyncEditAccount.
 * isServiceSm decides which providers have a password, both for the layout and for validation.
 */
package com.caltavo.sportsmanias;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.async.ReachabilityTest;
import com.caltavo.sportsmanias.async.SyncEditAccount;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.util.Utils;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.crashlytics.android.Crashlytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditAccountActivity extends AppCompatActivity{

    private EditText firstName, email, password1, password2;
    private TextViewWithFont msg, pass_text, confirm_pass_text,button1;
    private DBUser dbUser;
    private ImageView pass_divider, confirm_pass_divider;
    /**
     * Every provider check in this class reads this value, captured once when the activity object
     * is created rather than in onCreate.
     */
    private User user = SportsmaniasApplication.getInstance().getUser_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameProfileSettings());

        // Keeps the soft keyboard closed when the screen opens, even if the first field takes
        // focus.
        hideKeyboard(getWindow());

        // A boolean resource decides, per device configuration, whether rotation is locked to
        // portrait.
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_nw_edit_account);

        // Applied to the four input fields at the end of onCreate, and only if loading it returned
        // an object.
        Typeface myTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/MetronicSlabNarrowRegular.otf");

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View customViewToolbar =getLayoutInflater().inflate(R.layout.action_bar_back_title, toolbar, false);
        toolbar.addView(customViewToolbar);
        TextViewWithFont menuTitle = (TextViewWithFont) findViewById(R.id.menuTitle);
        menuTitle.setText("PROFILE SETTINGS");

        TextViewWithFont closeButton = (TextViewWithFont)findViewById(R.id.ic_back_pressed);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.stay,R.anim.slide_left_to_right);
            }
        });
        // Posting queues the runnable on the UI thread, so it runs with both views after onCreate
        // has finished adding the toolbar view.
        View parentDelegateView = (View) closeButton.getParent();
        parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView,closeButton));

        // Starts from an empty record so the setText calls below have an object even when the
        // application has none stored. A failure while reading the stored record is logged to
        // Crashlytics and the screen is closed.
        dbUser = new DBUser();
        try {
            DBUser storedUser = SportsmaniasApplication.getInstance().getDbUser();
            if (storedUser != null) {
                dbUser = storedUser;
            }
        }catch (Exception ex){
            Crashlytics.logException(ex);
            finish();
        }

        firstName = (EditText) findViewById(R.id.edFirstName);
        firstName.setVisibility(View.VISIBLE);
        firstName.setText(dbUser.getStrFirstName());

        email = (EditText) findViewById(R.id.edEmail);
        email.setText(dbUser.getStrEmail());

        password1 = (EditText) findViewById(R.id.edPassword1);
        pass_divider = (ImageView)findViewById(R.id.pass_divider);
        pass_text = (TextViewWithFont)findViewById(R.id.pass_text);
        password2 = (EditText) findViewById(R.id.edPassword2);
        confirm_pass_divider = (ImageView)findViewById(R.id.confirm_pass_divider);
        confirm_pass_text = (TextViewWithFont)findViewById(R.id.confirm_pass_text);
        password2.setVisibility(View.VISIBLE);

        msg = (TextViewWithFont) findViewById(R.id.tvMsg);

        button1 = (TextViewWithFont) findViewById(R.id.dialog_btn_1);
        button1.setText("SAVE CHANGES");

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        TextViewWithFont logoutbtn = (TextViewWithFont) findViewById(R.id.logou_btn);
        logoutbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameLogout());
                SportsmaniasApplication.createEventTracker("","logout-open","");

                // The provider name for the session-timing events comes from the stored DBUser
                // when there is one, otherwise from the cached User's provider enum name. It stays
                // empty when neither exists.
                DBUser dbUser=SportsmaniasApplication.getInstance().getDbUser();
                User user= SportsmaniasApplication.getInstance().getUser_2();
                String provider="";
                if (dbUser != null) {
                    provider=SportsmaniasApplication.getInstance().getDbUser().getStrProviderName();
                } else {
                    if(user!=null){
                        provider=user.getProviderName().name();
                    }
                }
                SportsmaniasApplication.getInstance().getMixPanelTracking().timeEventSessionStartFinish(provider);
                SportsmaniasApplication.getInstance().getMixPanelTracking().timeEventSessionEnd();
                // After the session is ended, the saved login counter is reset to zero in its own
                // private preferences file.
                Utils.killSessionSm(EditAccountActivity.this);
                SharedPreferences.Editor editors = EditAccountActivity.this.getSharedPreferences("login_count", MODE_PRIVATE).edit();
                editors.putInt("count", 0);
                editors.apply();
            }
        });

        // The layout's second dialog button is not used on this screen, because logout has its own
        // button.
        View logout = findViewById(R.id.dialog_btn_2);
        logout.setVisibility(View.GONE);

        // For Facebook and Google accounts the email field is shown but cannot be edited.
        if(user.getProviderName().equals(Provider.FACEBOOK) || user.getProviderName().equals(Provider.GOOGLE)){
            email.setEnabled(false);
        }

        // For any provider outside isServiceSm, both password fields, their labels and their
        // dividers are hidden, and submit skips their checks as well.
        if(!isServiceSm(user.getProviderName())){
            password1.setVisibility(View.GONE);
            pass_divider.setVisibility(View.GONE);
            pass_text.setVisibility(View.GONE);
            password2.setVisibility(View.GONE);
            confirm_pass_divider.setVisibility(View.GONE);
            confirm_pass_text.setVisibility(View.GONE);
        }

        // Gives a live mismatch hint. Only edits to the confirmation field run it, and two empty
        // fields count as matching, which clears the message.
        password2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String strPass1 = password1.getText().toString();
                String strPass2 = password2.getText().toString();

                if(strPass1.equals(strPass2)){
                    msg.setText("");
                }else{
                    msg.setText("Passwords do not match");
                }
            }
        });

        if(myTypeface!=null){
            firstName.setTypeface(myTypeface);
            email.setTypeface(myTypeface);
            password1.setTypeface(myTypeface);
            password2.setTypeface(myTypeface);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay,R.anim.slide_left_to_right);
    }

    public void submit() {
        //edit account button

        // validate
        boolean hasErrors = false;

        if(!isValidRequired(firstName,email)){
            hasErrors = true;
        }else{
            // An empty email passes for Twitter accounts: isValidRequired already let it through,
            // and this flag also skips the format check, so a Twitter user with a blank email
            // still reaches the network step.
            boolean twitterEmptyEmail = user.getProviderName().equals(Provider.TWITTER) && email.getText().toString().trim().equals("");
            if(!twitterEmptyEmail && !isValidEmail(email.getText().toString())){
                email.setError("Invalid Email");
                hasErrors = true;
            }

            // Password length and match are checked only for the providers whose password fields
            // stay visible after onCreate.
            if(isServiceSm(user.getProviderName())){
                if(!isValidPassword(password1.getText().toString())){
                    password1.setError("Invalid Password");
                    hasErrors = true;
                }
            }

            if(isServiceSm(user.getProviderName())){
                if(!passwordsMatch(password1.getText().toString(), password2.getText().toString())){
                    password2.setError("Passwords do not match");
                    hasErrors = true;
                }
            }
        }

        // Nothing is sent unless every check passed; each failing field keeps its own error
        // marker.
        if (!hasErrors) {
            // Probes the service host on port 80 before sending, so a device without a connection
            // gets the offline dialog instead of a request.
            new ReachabilityTest(this, "www.appservice.example", 80, new ReachabilityTest.Callback() {

                @Override
                public void onReachabilityTestPassed() {

                    String first = firstName.getText().toString();
                    String last = "";
                    String eMail = email.getText().toString();
                    String password = password1.getText().toString();

                    // Keeps the cached User's ids, provider, username and last-logged flag, and
                    // takes the typed name, email and password; the last name is always sent
                    // empty.
                    User userMod = new User(user.getUserId(), user.getProviderId(), user.getProviderName(), first, last, eMail, user.getUsername(),password,user.isLastLogged());
                    new SyncEditAccount(EditAccountActivity.this, userMod, dbUser).execute("https://www.appservice.example/AppUser/edit_account");
                }

                @Override
                public void onReachabilityTestFailed() {
                    Dialog diag = Utils.deviceOfflineDialog(EditAccountActivity.this, "Close");
                    diag.show();
                }
            }).execute();

        }
    }

    /**
     * Marks each field that is empty after trimming with a Required error, and returns false if
     * any field was marked. A blank email is allowed for Twitter, and a blank first password field
     * is required only for isServiceSm providers. Fields are identified by comparing them with the
     * views returned by findViewById.
     */
    private boolean isValidRequired(EditText... editText) {
        boolean isValid = true;
        for (EditText ed : editText) {
            if (ed.getText().toString().trim().equals("")) {
                if(user.getProviderName().equals(Provider.TWITTER) && ed.equals(findViewById(R.id.edEmail))){
                    // email is optional for Twitter accounts
                }else if(isServiceSm(user.getProviderName()) || (!ed.equals(findViewById(R.id.edPassword1)))){
                    ed.setError("Required");
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    private boolean isValidPassword(String p) {
        // Requires at least four characters: "abcd" passes and "abc" fails. There is no rule on
        // content.
        return p != null && p.length() > 3;
    }

    private boolean passwordsMatch(String p1, String p2) {
        return p1.equals(p2);
    }

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN =
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                        "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Only these three app-login providers count as having a password here; every other provider,
     * including Facebook, Google and Twitter, returns false.
     */
    public boolean isServiceSm(Provider provider){
        return provider.equals(Provider.SM_LOGIN) || provider.equals(Provider.SM_REGISTER) || provider.equals(Provider.SM_DUMMY);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void hideKeyboard(Window window){
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

}
