/*
 * Collects a new account's first name, last name, email and password, validates them, and only
 * after a network reachability check passes does it store a User on the application singleton and
 * start an asynchronous registration request. The IS_SIGNUP_OR_SIGN_IN flag comes from restored
 * state or the launching intent. It is saved across recreation, passed to the registration task
 * and handed back to the login screen on back press. register runs its checks in a fixed order:
 * required fields first, then email format, password length, password match and the terms
 * checkbox.
 */
package com.caltavo.sportsmanias;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.async.ReachabilityTest;
import com.caltavo.sportsmanias.async.UserRegister;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.nw_intro.SignUpInLoginActivity;
import com.caltavo.sportsmanias.util.Utils;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpEmailActivity extends AppCompatActivity {

    /**
     * Host probed on port 80 by ReachabilityTest before any registration request; if it can't be
     * reached, the offline dialog is shown and nothing is sent.
     */
    private final static String HOSTNAME_REACHABLE = "www.fanhub.example";

    private EditText firstName;
    private EditText lastName;
    private EditText email;
    private EditText password1;
    private EditText password2;
    private TextView msg;
    private CheckBox cb_terms;
    private TextViewWithFont termsAndConditions;
    /**
     * Defaults to true when saved state or extras exist but lack the key; if the intent carries no
     * extras at all, it keeps Java's default of false.
     */
    private boolean isSignUPorSignII;

    private AppGlobalSettings settings = AppGlobalSettings.getInstance();

    private TextViewWithFont button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Saved state is checked before the intent, so a recreated activity keeps the flag it had
        // rather than rereading the launcher's extras.
        if (savedInstanceState != null) {
            isSignUPorSignII = savedInstanceState.getBoolean("IS_SIGNUP_OR_SIGN_IN", true);
        } else {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null ) {
                    isSignUPorSignII = getIntent().getExtras().getBoolean("IS_SIGNUP_OR_SIGN_IN", true);
                }
            }
        }
        setContentView(R.layout.activity_nw_signup_email);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_title_sm_great, toolbar, false);
        toolbar.addView(customViewToolbar);
        findViewById(R.id.action_search).setVisibility(View.GONE);
        TextViewWithFont menuTitle = (TextViewWithFont) findViewById(R.id.small_title);
        menuTitle.setVisibility(View.GONE);

        ((TextViewWithFont) findViewById(R.id.big_title)).setText("ENTER YOUR INFO");

        TextViewWithFont closeButton = (TextViewWithFont) findViewById(R.id.action_back);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUpEmailActivity.this.finish();
            }
        });
        Typeface myTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/MetronicSlabNarrowRegular.otf");

        firstName = (EditText) findViewById(R.id.edFirstName);
        firstName.setVisibility(View.VISIBLE);

        lastName = (EditText) findViewById(R.id.edLastName);
        lastName.setVisibility(View.VISIBLE);

        email = (EditText) findViewById(R.id.edEmail);
        password1 = (EditText) findViewById(R.id.edPassword1);

        password2 = (EditText) findViewById(R.id.edPassword2);
        password2.setVisibility(View.VISIBLE);

        msg = (TextView) findViewById(R.id.tvMsg);

        cb_terms = (CheckBox) findViewById(R.id.checkbox_terms_conds);
        // Starts checked, so the terms check in register passes unless the user unticks the box.
        cb_terms.setChecked(true);

        termsAndConditions = (TextViewWithFont) findViewById(R.id.termAndConditions);
        termsAndConditions.setVisibility(View.VISIBLE);
        termsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacy();
            }
        });

        button = (TextViewWithFont) findViewById(R.id.dialog_btn_1);
        button.setText("NEXT");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        findViewById(R.id.dialog_btn_2).setVisibility(View.GONE);

        // Gives live feedback only, and only on edits to the confirmation field: changing
        // password1 afterwards does not refresh the message. register re-checks the match on its
        // own.
        password2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strPass1 = password1.getText().toString();
                String strPass2 = password2.getText().toString();
                if (strPass1.equals(strPass2)) {
                    msg.setText("");
                } else {
                    msg.setText("Passwords do not match");
                }
            }
        });

        if(myTypeface != null) {
            firstName.setTypeface(myTypeface);
            lastName.setTypeface(myTypeface);
            email.setTypeface(myTypeface);
            password1.setTypeface(myTypeface);
            password2.setTypeface(myTypeface);
        }
    }

    public void openPrivacy() {
        Intent intent = new Intent(this, PrivacyActivity.class);
        startActivity(intent);
    }

    public void register() {
        boolean hasErrors = false;
        // The confirmation field is not in the required list. An empty confirmation fails
        // passwordsMatch instead, for example "abcd" against "" gives "Passwords do not match".
        // When any required field is blank, none of the later checks run, so only the "Required"
        // markers appear.
        if (!isValidRequired(firstName, lastName, email, password1)) {
            hasErrors = true;
        } else {

            // These checks are not short-circuited, so every failing field gets its own error in
            // one pass.
            if (!isValidEmail(email.getText().toString())) {
                email.setError("Invalid Email");
                hasErrors = true;
            }
            if (!isValidPassword(password1.getText().toString())) {
                password1.setError("Invalid Password");
                hasErrors = true;
            }
            if (!passwordsMatch(password1.getText().toString(), password2.getText().toString())) {
                password2.setError("Passwords do not match");
                hasErrors = true;
            }
            if ( ! isAcceptTermsAndConditions() ) {
                cb_terms.setError("Accept our terms and conditions");
                Toast.makeText(getApplicationContext(), "Accept our terms and conditions", Toast.LENGTH_SHORT).show();
                hasErrors = true;
            }
        }

        if (!hasErrors) {
            // The fields are read inside the callback, so the values sent are whatever the form
            // holds when the test completes, not when NEXT was tapped.
            ReachabilityTest reachabilityTest = new ReachabilityTest(this, HOSTNAME_REACHABLE, 80, new ReachabilityTest.Callback() {
                @Override
                public void onReachabilityTestPassed() {
                    // Keeps only the first word of each name: "  Mary Ann " trims to "Mary Ann"
                    // and splits to "Mary". The required check has already rejected blank input.
                    String first = SignUpEmailActivity.this.firstName.getText().toString().trim().split(" ")[0];
                    String last = SignUpEmailActivity.this.lastName.getText().toString().trim().split(" ")[0];
                    String eMail = SignUpEmailActivity.this.email.getText().toString();
                    String password = SignUpEmailActivity.this.password1.getText().toString();
                    // The email doubles as the user name.
                    String userName = eMail;

                    // The User is stored on the application singleton, and UserRegister then
                    // receives the user read back through getUser_2 together with the same
                    // provider and the sign-up flag.
                    SportsmaniasApplication.getInstance().setUser(new User(null, null,  Provider.SM_REGISTER, first, last, eMail, userName, password, false));

                    new UserRegister(SignUpEmailActivity.this, SportsmaniasApplication.getInstance().getUser_2(), Provider.SM_REGISTER, isSignUPorSignII).execute(new String[]{"https://www.fanhub.example/AppUser/register"});
                }

                @Override
                public void onReachabilityTestFailed() {
                    Dialog diag = Utils.deviceOfflineDialog(SignUpEmailActivity.this, "Close");
                    diag.show();

                }
            });
            reachabilityTest.execute();
        }
    }

    /**
     * Visits every field instead of stopping at the first blank one, so each empty field is
     * marked. Input of only spaces counts as blank because of trim.
     */
    private boolean isValidRequired(EditText... editText) {
        boolean isValid = true;
        for (EditText ed : editText) {
            if (ed.getText().toString().trim().equals("")) {
                ed.setError("Required");
                isValid = false;
            }
        }
        return isValid;
    }

    private boolean isAcceptTermsAndConditions() {
        return cb_terms.isChecked();

    }

    private boolean isValidPassword(String p) {
        // Accepts any password of four or more characters: "abc" fails and "abcd" passes.
        return (p != null && p.length() > 3);
    }

    private boolean passwordsMatch(String p1, String p2) {
        return p1.equals(p2);
    }

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the value is in the bundle that onCreate later restores from.
        outState.putBoolean("IS_SIGNUP_OR_SIGN_IN", isSignUPorSignII);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back goes explicitly to the login screen, carrying the same flag, instead of popping the
        // back stack. Finishing removes this form from the stack.
        Intent intent = new Intent(this, SignUpInLoginActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("IS_SIGNUP_OR_SIGN_IN", isSignUPorSignII);
        intent.putExtras(args);
        startActivity(intent);
        finish();
    }
}
