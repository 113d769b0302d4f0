/*
 * Shows the sign-up or sign-in options screen, picking the mode from a boolean flag: saved state
 * first, then the launching intent's extras. onCreate sets the analytics screen name and the
 * toolbar, and replaces the application's user with an empty User. onResume binds the views once,
 * sets titles and visibility from the flag, and builds the Facebook, Twitter and Google auth
 * helpers for this activity. A social login comes back through onActivityResult, which copies the
 * result extras into the user from getUser_2 and calls callUserRegister, which runs a UserRegister
 * task against that provider's endpoint. The email buttons pass the flag on to the email screens
 * and finish this one, and back always returns to ChooseLoginActivity.
 */
package com.caltavo.sportsmanias.nw_intro;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.caltavo.sportsmanias.AuthGoogleActivity;
import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.SignInEmailActivity;
import com.caltavo.sportsmanias.SignUpEmailActivity;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.async.UserRegister;
import com.caltavo.sportsmanias.auth.AuthFacebookLogin;
import com.caltavo.sportsmanias.auth.AuthGoogle;
import com.caltavo.sportsmanias.auth.AuthTwitterLogin;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.facebook.login.LoginManager;

public class SignUpInLoginActivity extends AppCompatActivity implements View.OnClickListener
{
    private TextViewWithFont action_menu_title=null,action_dummy_login=null;
    private TextViewWithFont labelWillNever=null;
    private TextViewWithFont action_back = null;
    /**
     * True means sign-up mode and false means sign-in mode; it drives the texts, the visibility,
     * the analytics screen and the value handed to the email screens and to each UserRegister
     * task.
     */
    boolean  isSignUPorSignII;
    private View action_SignUp_SignIn = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Saved state is read before the intent so a recreated activity keeps its mode. A bundle
        // without the key gives getBoolean's default true (sign-up). With neither bundle the field
        // keeps Java's default false (sign-in).
        if (savedInstanceState != null) {
            isSignUPorSignII = savedInstanceState.getBoolean("IS_SIGNUP_OR_SIGN_IN",true);
        }else if (getIntent() != null && getIntent().getExtras() != null)
        {
            isSignUPorSignII = getIntent().getExtras().getBoolean("IS_SIGNUP_OR_SIGN_IN",true);
        }
        String name;
        if(!isSignUPorSignII)
            name = AnalyticsAppScreens.getScreenNameSignInOptions();
        else
            name = AnalyticsAppScreens.getScreenNameRegistrationOptions();
        // The tracker is created before the layout is set, so the screen is tracked even before
        // any view exists.
        SportsmaniasApplication.createScreenTracker(name);

        setContentView(R.layout.activity_nw_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The view is inflated with attachToRoot false and then added by hand, so the toolbar's
        // own layout params apply.
        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_back_title, toolbar, false);
        toolbar.addView(customViewToolbar);

        if (savedInstanceState != null) {
            isSignUPorSignII = savedInstanceState.getBoolean("IS_SIGNUP_OR_SIGN_IN",true);
        }else if (getIntent() != null && getIntent().getExtras() != null)
        {
            isSignUPorSignII = getIntent().getExtras().getBoolean("IS_SIGNUP_OR_SIGN_IN",true);
        }

        // The application's user starts empty on each creation of this screen, before any login
        // result is copied in.
        SportsmaniasApplication.getInstance().setUser(new User());
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // These null checks make each lookup and listener setup run once per activity instance,
        // although onResume runs every time the screen returns to the foreground.
        if (action_back == null)
        {
            action_back = ( TextViewWithFont )findViewById(R.id.ic_back_pressed);
            action_back.setOnClickListener(this);
            View parentDelegateView = (View)action_back.getParent();
            // Posting to the parent defers RunnableGeneralTouch until the UI thread's queue
            // reaches it, after the current layout pass.
            parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, action_back));
        }
        if(action_menu_title == null) {
            action_menu_title = (TextViewWithFont) findViewById(R.id.menuTitle);
            if(isSignUPorSignII)
                action_menu_title.setText("SIGN UP");
            else
                action_menu_title.setText("SIGN IN");
        }

        if(labelWillNever == null) {
            labelWillNever = (TextViewWithFont) findViewById(R.id.labelBot);
            // In sign-in mode the bottom label is hidden; in sign-up mode it keeps its layout
            // visibility.
            if(!isSignUPorSignII){
                labelWillNever.setVisibility(View.GONE);
            }
        }

        if(action_SignUp_SignIn == null) {
            action_SignUp_SignIn = findViewById(R.id.signinOrsignup);
            action_SignUp_SignIn.setOnClickListener(this);
        }

        if(action_dummy_login == null) {
            action_dummy_login = (TextViewWithFont) findViewById(R.id.tvSignInNow);
            // Only in sign-up mode is the continue link shown and given a click listener, so in
            // sign-in mode it can never fire onClick.
            if(!isSignUPorSignII){
                action_dummy_login.setVisibility(View.GONE);
            }else{
                action_dummy_login.setVisibility(View.VISIBLE);
                action_dummy_login.setOnClickListener(this);
            }
        }
        //! Inicializamos los objetos que se utilizan
        new AuthFacebookLogin(this);
        // A new helper of each kind is built on every resume, and no reference to it is kept here.
        new AuthTwitterLogin(this);
        new AuthGoogle(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Stored under the same key onCreate reads, so the mode survives rotation or process
        // recreation.
        outState.putBoolean("IS_SIGNUP_OR_SIGN_IN",isSignUPorSignII);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v)
    {
        // Dispatch is by view id; a click from any other view is ignored.
        if(v.getId() == R.id.ic_back_pressed){
            onBackPressed();
        } else if(v.getId() == R.id.signinOrsignup){

           // The same button opens email sign-up when the flag is true and email sign-in when it
           // is false.
           if(isSignUPorSignII){
               signUpEmail();
           }else{
               signInNow();
           }


        } else if(v.getId() == R.id.tvSignInNow){

            continueWithoutSigningIn();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1010 carries the Twitter result: the screen name fills both username and
        // first name, and the token falls back to a default when that extra is missing.
        if (requestCode == 1010)
        {
            if (resultCode == RESULT_OK)
            {
                User user = SportsmaniasApplication.getInstance().getUser_2();
                user.setUsername(data.getExtras().getString("twitter_user_screen_name"));
                user.setFirst(data.getExtras().getString("twitter_user_screen_name"));
                user.setProviderId(data.getExtras().getString("twitter_user_id"));
                user.setProviderName(Provider.TWITTER);
                user.setToken(data.getExtras().getString("twitter_user_token",""));
                callUserRegister(Provider.TWITTER);
            }else {
                Toast.makeText(getApplicationContext(), "Login failed! Try again.", Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == AuthFacebookLogin.REQUEST_CODE_FACEBOOK)
        {
            if (resultCode == RESULT_OK)
            {
                // The Facebook SDK session is logged out once the result arrives; the profile is
                // taken only from the returned extras.
                LoginManager.getInstance().logOut();
                User user = SportsmaniasApplication.getInstance().getUser_2();
                user.setUsername(data.getExtras().getString("FACEBOOK_LOGIN_TAG_NAME"));
                user.setFirst(data.getExtras().getString("FACEBOOK_LOGIN_TAG_NAME_FIRST"));
                user.setLast(data.getExtras().getString("FACEBOOK_LOGIN_TAG_NAME_LAST"));
                user.setEmail(data.getExtras().getString("FACEBOOK_LOGIN_TAG_EMAIL"));
                user.setProviderId(data.getExtras().getString("FACEBOOK_LOGIN_USER_ID"));
                user.setProviderName(Provider.FACEBOOK);
                user.setIpAddress("127.0.0.1");
                user.setToken(data.getExtras().getString("FACEBOOK_LOGIN_TAG_TOKEN",""));
                callUserRegister(Provider.FACEBOOK);
            } else {
                Toast.makeText(getApplicationContext(), "Login failed! Try again.", Toast.LENGTH_SHORT).show();
            }
        }
        //! Google Registration
        else if(requestCode == 1009)
        {

            // For Google, the same Google id extra fills both the user id and the provider id, and
            // no token is set.
            if (resultCode == RESULT_OK ) {
                User user = SportsmaniasApplication.getInstance().getUser_2();
                user.setUserId(data.getExtras().getString(AuthGoogleActivity.TAG_GOOGLE_USER_ID));
                user.setUsername(data.getExtras().getString(AuthGoogleActivity.TAG_GOOGLE_USER_NAME));
                user.setFirst(data.getExtras().getString(AuthGoogleActivity.TAG_GOOGLE_FIRST_NAME));
                user.setLast(data.getExtras().getString(AuthGoogleActivity.TAG_GOOGLE_LAST_NAME));
                user.setEmail(data.getExtras().getString(AuthGoogleActivity.TAG_GOOGLE_USER_EMAIL));
                user.setProviderId(data.getExtras().getString(AuthGoogleActivity.TAG_GOOGLE_USER_ID));
                user.setProviderName(Provider.GOOGLE);
                callUserRegister(Provider.GOOGLE);
            }else {
                Toast.makeText(getApplicationContext(), "Login failed! Try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The flag is forwarded, and finish removes this screen so back from the email screen does not
     * return here.
     */
    public void signUpEmail()
    {
        Intent signUpIntent = new Intent(this, SignUpEmailActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("IS_SIGNUP_OR_SIGN_IN",isSignUPorSignII);
        signUpIntent.putExtras(args);
        startActivity(signUpIntent);
        finish();
    }

    /**
     * Same hand-off as signUpEmail, but to the email sign-in screen.
     */
    public void signInNow(){
        Intent signInIntent = new Intent(this, SignInEmailActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("IS_SIGNUP_OR_SIGN_IN",isSignUPorSignII);
        signInIntent.putExtras(args);
        startActivity(signInIntent);
        finish();
    }

    /**
     * Registers the current user as-is with the SM_DUMMY provider, without any social data, and
     * keeps the current mode.
     */
    public void continueWithoutSigningIn()
    {
        final String urlDummy = "https://www.appbackend.example/AppUser/register_dummy/1.0/YOUR_API_KEY.json";
        UserRegister userRegister = new UserRegister(this,
                SportsmaniasApplication.getInstance().getUser_2(), Provider.SM_DUMMY, isSignUPorSignII);
        userRegister.execute(urlDummy);
    }

    /**
     * Each case builds its own UserRegister with the shared user and the current mode; a provider
     * outside GOOGLE, FACEBOOK and TWITTER starts no request.
     */
    public void callUserRegister(Provider providerName)
    {
        final User user = SportsmaniasApplication.getInstance().getUser_2();
        switch (providerName)
        {
            case GOOGLE:{
                final String urlGoogle = "https://www.appbackend.example/AppUser/register_google";
                UserRegister userRegister = new UserRegister(this,
                        user, Provider.GOOGLE, isSignUPorSignII);
                userRegister.execute(urlGoogle);
            }break;
            case FACEBOOK:{
                final String urlFacebook = "https://www.appbackend.example/AppUser/register_facebook";
                UserRegister userFacebook = new UserRegister(this,
                        user, Provider.FACEBOOK, isSignUPorSignII);
                userFacebook.execute(urlFacebook);
            }break;
            case TWITTER:{
                final String urlTwitter = "https://www.appbackend.example/AppUser/register_twitter";
                UserRegister userRegister = new UserRegister(this,
                        user, Provider.TWITTER, isSignUPorSignII);
                userRegister.execute(urlTwitter);
            }break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Instead of the default back-stack pop, this always opens ChooseLoginActivity and
        // finishes this screen.
        Intent intent = new Intent(this, ChooseLoginActivity.class);
        startActivity(intent);
        finish();
    }
}
