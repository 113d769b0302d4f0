// STAND-IN for Google Sign-In: the sign-in service is not rebuilt (Play Services' sign-in is not served).
// This screen takes the place of Google's account picker: the user types the account's name and e-mail,
// and the answer goes back to SignUpInLoginActivity (request 1009) under the extras it reads, from where
// async/UserRegister sends it to the backend as the app's code does.
package com.caltavo.sportsmanias;

import android.content.Intent;
import android.os.Bundle;

import com.caltavo.sportsmanias.auth.StandinSignInActivity;

import java.util.Locale;

public class AuthGoogleActivity extends StandinSignInActivity {

    public static final String TAG_GOOGLE_USER_ID = "TAG_GOOGLE_USER_ID";
    public static final String TAG_GOOGLE_USER_NAME = "TAG_GOOGLE_USER_NAME";
    public static final String TAG_GOOGLE_FIRST_NAME = "TAG_GOOGLE_FIRST_NAME";
    public static final String TAG_GOOGLE_LAST_NAME = "TAG_GOOGLE_LAST_NAME";
    public static final String TAG_GOOGLE_USER_EMAIL = "TAG_GOOGLE_USER_EMAIL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showForm("Sign in with Google", "First name", "Last name", "Google e-mail");
    }

    /** Every field is needed: UserRegister builds the register_google path from all of them. */
    @Override
    protected void signIn() {
        String first = text(0);
        String last = text(1);
        String mail = text(2);
        boolean valid = allFilled();
        if (valid && !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            fields[2].setError("Invalid Email");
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
