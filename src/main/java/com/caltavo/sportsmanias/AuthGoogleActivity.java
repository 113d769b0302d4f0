// STAND-IN for Google Sign-In: the sign-in service is not rebuilt (Play Services' sign-in is not served).
// This screen takes the place of Google's account picker: the user types the account's name and e-mail,
// and the answer goes back to SignUpInLoginActivity (request 1009) under the extras it reads, from where
// async/UserRegister sends it to the backend as the app's code does.
package com.caltavo.sportsmanias;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

public class AuthGoogleActivity extends Activity {

    public static final String TAG_GOOGLE_USER_ID = "TAG_GOOGLE_USER_ID";
    public static final String TAG_GOOGLE_USER_NAME = "TAG_GOOGLE_USER_NAME";
    public static final String TAG_GOOGLE_FIRST_NAME = "TAG_GOOGLE_FIRST_NAME";
    public static final String TAG_GOOGLE_LAST_NAME = "TAG_GOOGLE_LAST_NAME";
    public static final String TAG_GOOGLE_USER_EMAIL = "TAG_GOOGLE_USER_EMAIL";

    private EditText firstName, lastName, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_standin);
        ((TextView) findViewById(R.id.standin_title)).setText("Sign in with Google");

        firstName = (EditText) findViewById(R.id.standin_field1);
        firstName.setHint("First name");
        lastName = (EditText) findViewById(R.id.standin_field2);
        lastName.setHint("Last name");
        email = (EditText) findViewById(R.id.standin_field3);
        email.setHint("Google e-mail");

        findViewById(R.id.standin_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        findViewById(R.id.standin_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /** Every field is needed: UserRegister builds the register_google path from all of them. */
    private void signIn() {
        String first = firstName.getText().toString().trim();
        String last = lastName.getText().toString().trim();
        String mail = email.getText().toString().trim();
        boolean valid = true;
        for (EditText field : new EditText[]{firstName, lastName, email}) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError("Required");
                valid = false;
            }
        }
        if (valid && !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            email.setError("Invalid Email");
            valid = false;
        }
        if (!valid) {
            return;
        }
        // The same account always gets the same Google id.
        String userId = String.valueOf(100000000000000000L + Math.floorMod((long) mail.toLowerCase(Locale.ROOT).hashCode(), 1000000000000L));

        Intent data = new Intent();
        data.putExtra(TAG_GOOGLE_USER_ID, userId);
        data.putExtra(TAG_GOOGLE_USER_NAME, first + " " + last);
        data.putExtra(TAG_GOOGLE_FIRST_NAME, first);
        data.putExtra(TAG_GOOGLE_LAST_NAME, last);
        data.putExtra(TAG_GOOGLE_USER_EMAIL, mail);
        setResult(RESULT_OK, data);
        finish();
    }
}
