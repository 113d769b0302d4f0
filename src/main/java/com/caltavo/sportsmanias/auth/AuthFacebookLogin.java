// STAND-IN for the Facebook sign-in service, which is not rebuilt. The served Facebook SDK is used as it is
// (FacebookSdk, LoginManager, CallbackManager, AccessToken, Profile); only its login dialog, which needs
// Facebook's servers and app, is replaced by SignInActivity below: a small form whose answer becomes the
// SDK's current AccessToken and Profile and is handed to the FacebookCallback registered with LoginManager,
// as the SDK does after its own dialog. The account then goes back to SignUpInLoginActivity (request 1083)
// under the FACEBOOK_LOGIN_* extras it reads, and on through async/UserRegister to the backend.
package com.caltavo.sportsmanias.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.caltavo.sportsmanias.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * Binds the activity's R.id.facebook button: a tap opens the Facebook sign-in for request 1083.
 */
public class AuthFacebookLogin implements View.OnClickListener {

    public static final int REQUEST_CODE_FACEBOOK = 1083;
    public static final String FACEBOOK_LOGIN_TAG_NAME = "FACEBOOK_LOGIN_TAG_NAME";
    public static final String FACEBOOK_LOGIN_TAG_NAME_FIRST = "FACEBOOK_LOGIN_TAG_NAME_FIRST";
    public static final String FACEBOOK_LOGIN_TAG_NAME_LAST = "FACEBOOK_LOGIN_TAG_NAME_LAST";
    public static final String FACEBOOK_LOGIN_TAG_EMAIL = "FACEBOOK_LOGIN_TAG_EMAIL";
    public static final String FACEBOOK_LOGIN_TAG_TOKEN = "FACEBOOK_LOGIN_TAG_TOKEN";
    public static final String FACEBOOK_LOGIN_USER_ID = "FACEBOOK_LOGIN_USER_ID";

    private Activity activity;

    public AuthFacebookLogin(Activity activity) {
        this.activity = activity;
        // The caller ends the SDK's session with LoginManager.logOut() when the result arrives.
        initializeSdk(activity);

        View button = this.activity.findViewById(R.id.facebook);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.facebook) {
            Intent intent = new Intent(activity, SignInActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE_FACEBOOK);
        }
    }

    /**
     * On a device the SDK initializes itself from the merged manifest (its init provider and the
     * app id meta-data); this build merges no library manifest, so it is done here.
     */
    public static void initializeSdk(Context context) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(context.getString(R.string.facebook_app_id));
            FacebookSdk.setAutoLogAppEventsEnabled(false);
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
    }

    /**
     * The Facebook login (stand-in dialog, see the top of this file). Returns RESULT_OK with the
     * FACEBOOK_LOGIN_* extras, or RESULT_CANCELED.
     */
    public static class SignInActivity extends StandinSignInActivity implements FacebookCallback<LoginResult> {

        private CallbackManager callbackManager;
        /** The e-mail of the account being signed in. */
        private String accountEmail;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initializeSdk(this);
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, this);
            showForm("Log in with Facebook", "First name", "Last name", "Facebook e-mail");
        }

        /** What Facebook's dialog gives the SDK: an access token and the user's public profile. */
        @Override
        protected void signIn() {
            String first = text(0);
            String last = text(1);
            String mail = text(2);
            if (!allFilled()) {
                return;
            }
            // The same account always gets the same Facebook id.
            String userId = String.valueOf(10000000000000L + Math.floorMod((long) mail.toLowerCase(Locale.ROOT).hashCode(), 1000000000000L));
            AccessToken token = new AccessToken("EAAStandin" + userId, FacebookSdk.getApplicationId(), userId,
                    Arrays.asList("public_profile", "email"), null, null, null, null, null);
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(userId, first, null, last, first + " " + last, null));
            accountEmail = mail;
            onSuccess(new LoginResult(token, new HashSet<>(token.getPermissions()), new HashSet<String>()));
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            AccessToken token = loginResult.getAccessToken();
            Profile profile = Profile.getCurrentProfile();
            Intent data = new Intent();
            data.putExtra(FACEBOOK_LOGIN_TAG_NAME, profile.getName());
            data.putExtra(FACEBOOK_LOGIN_TAG_NAME_FIRST, profile.getFirstName());
            data.putExtra(FACEBOOK_LOGIN_TAG_NAME_LAST, profile.getLastName());
            // Facebook gives the e-mail through a Graph request (/me?fields=email); here the form has it.
            data.putExtra(FACEBOOK_LOGIN_TAG_EMAIL, accountEmail);
            data.putExtra(FACEBOOK_LOGIN_TAG_TOKEN, token.getToken());
            data.putExtra(FACEBOOK_LOGIN_USER_ID, token.getUserId());
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onCancel() {
            cancel();
        }

        @Override
        public void onError(FacebookException error) {
            cancel();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        protected void onDestroy() {
            LoginManager.getInstance().unregisterCallback(callbackManager);
            super.onDestroy();
        }
    }
}
