/*
 * Landing screen where the user enables and switches to the app's own keyboard, then goes on to
 * sign up or sign in. onCreate may lock portrait, inflates the layout, logs the screen view and
 * applies fonts. keyboardIsEnable runs on every onResume, on every returned activity result and on
 * every input-method change broadcast caught by InputMethodChangeReceiver; each run leaves exactly
 * one of the enable/switch buttons active. Both sign-up paths open SignUpInLoginActivity with one
 * boolean extra and then finish this screen.
 */
package com.caltavo.sportsmanias.nw_intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.caltavo.sportsmanias.MyServiceIntro;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.util.Iterator;
import java.util.List;

public class ChooseLoginActivity extends Activity implements View.OnClickListener {
    /**
     * Key of the boolean extra passed to SignUpInLoginActivity: true from the pick-teams path,
     * false from the existing-account path.
     */
    public static final String TAG_IS_SIGNUP_OR_SIGN_IN = "IS_SIGNUP_OR_SIGN_IN";
    TextViewWithFont btn_pick_my_teams;
    TextViewWithFont btn_exist_account;
    /**
     * Result of the latest keyboardIsEnable scan; it is reset to false at the start of each scan,
     * so a keyboard the user has since disabled is reported as disabled.
     */
    private  Boolean isEnable =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lock depends on a boolean resource, so it can differ per resource qualifier such as
        // screen size.
        if ( getResources().getBoolean( R.bool.portrait_only ) ) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
         setContentView(R.layout.choose_login_activity);
        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameLandingPage());
        setFonts();
    }

    /**
     * Must run after setContentView, because before the layout is inflated findViewById returns
     * null and the setTypeface calls would throw. The intro text and the existing-account button
     * get the light face; the other three buttons get the second font.
     */
    private void setFonts() {
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/Proxima-Nova-Light.ttf");
        TextView textintro = (TextView) findViewById(R.id.intromsg);
        textintro.setTypeface(tf1);

        Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/AlternateGotNo1DRegular.ttf");
        Button btnenabled = (Button) findViewById(R.id.enable_keyboard_btn);
        btnenabled.setTypeface(tf2);
        Button btnSwitch = (Button) findViewById(R.id.switch_keyboard_btn);
        btnSwitch.setTypeface(tf2);
        Button btnpick = (Button) findViewById(R.id.btn_pick_my_teams);
        btnpick.setTypeface(tf2);
        Button btnaccount = (Button) findViewById(R.id.btn_have_account);
        btnaccount.setTypeface(tf1);
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            textintro.setLetterSpacing(0.1f);
            btnenabled.setLetterSpacing(0.09f);
            btnSwitch.setLetterSpacing(0.09f);
            btnpick.setLetterSpacing(0.09f);
            btnaccount.setLetterSpacing(0.07f);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyboardIsEnable();
    }

    /**
     * Scans the system's enabled input methods for the app's keyboard and then restyles both
     * buttons. Until that keyboard is enabled, only "enable" is clickable; once it is enabled,
     * only "switch" is.
     */
    public void keyboardIsEnable() {
       isEnable =false;
        InputMethodManager im= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> list = im.getEnabledInputMethodList();

        // The app's own emoji keyboard counts as enabled once it shows up among the enabled input methods
        Iterator<InputMethodInfo> iterator = list.iterator();
        while(iterator.hasNext()){
            InputMethodInfo inputMethod = iterator.next();
            inputMethod.getId();
            // The match is a substring test on the input method id, so any id that contains this
            // component name counts.
            if (inputMethod.getId().contains("com.caltavo.sportsmanias/.emojimanias.services.ServiceEmojiKeyboard")) {
               isEnable =true;
               break;
            }
        }

        if(isEnable) {
            Button btnEnable = (Button) findViewById(R.id.enable_keyboard_btn);
            Button btnSwitch=(Button) findViewById(R.id.switch_keyboard_btn);
            btnEnable.setBackgroundResource(R.drawable.keyboard_buttons_disable_intro);
            btnSwitch.setBackgroundResource(R.drawable.button_keyboard_custom_intro);
            btnEnable.setEnabled(false);
            btnEnable.setTextColor(Color.GRAY);
            btnSwitch.setEnabled(true);
            btnSwitch.setTextColor(Color.WHITE);
        }else{
            Button btnEnable = (Button) findViewById(R.id.enable_keyboard_btn);
            Button btnSwitch=(Button) findViewById(R.id.switch_keyboard_btn);
            btnEnable.setBackgroundResource(R.drawable.button_keyboard_custom_intro);
            btnSwitch.setBackgroundResource(R.drawable.keyboard_buttons_disable_intro);
            btnEnable.setEnabled(true);
            btnEnable.setTextColor(Color.WHITE);
            btnSwitch.setEnabled(false);
            btnSwitch.setTextColor(Color.GRAY);
        }

    }
    /**
     * Handles the two navigation button ids with the same intents as pickTeams and haveaccount;
     * clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pick_my_teams) {
            Bundle args = new Bundle();
            args.putBoolean(TAG_IS_SIGNUP_OR_SIGN_IN, true);
            Intent intent = new Intent(ChooseLoginActivity.this, SignUpInLoginActivity.class);
            intent.putExtras(args);
            // CLEAR_TOP removes the activities above an existing SignUpInLoginActivity in the
            // task. The finish() below takes this screen off the back stack, so Back does not
            // return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.btn_have_account) {
            Bundle args = new Bundle();
            args.putBoolean(TAG_IS_SIGNUP_OR_SIGN_IN, false);
            Intent intent = new Intent(ChooseLoginActivity.this, SignUpInLoginActivity.class);
            intent.putExtras(args);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The public void method(View) signature is the shape a layout onClick attribute needs.
     */
    public void pickTeams(View v){
        Bundle args = new Bundle();
        args.putBoolean(TAG_IS_SIGNUP_OR_SIGN_IN, true);
        Intent intent = new Intent(ChooseLoginActivity.this, SignUpInLoginActivity.class);
        intent.putExtras(args);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    public void haveaccount(View v){
        Bundle args = new Bundle();
        args.putBoolean(TAG_IS_SIGNUP_OR_SIGN_IN, false);
        Intent intent = new Intent(ChooseLoginActivity.this, SignUpInLoginActivity.class);
        intent.putExtras(args);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * Starts MyServiceIntro and opens the system input-method settings in a new task. When the
     * user comes back, onResume re-checks whether the keyboard is enabled.
     */
    public void enable(View v){
        Intent msgIntent = new Intent(ChooseLoginActivity.this, MyServiceIntro.class);
        startService(msgIntent);
        startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    /**
     * The receiver is registered before the picker opens, so the change the user makes in the
     * picker triggers keyboardIsEnable. Each tap registers another receiver.
     */
    public void switchKeyboard(View v) {
        InputMethodChangeReceiver mReceiver = new InputMethodChangeReceiver((Button) v, ChooseLoginActivity.this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
        registerReceiver(mReceiver, filter);
        Context context = getApplicationContext();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showInputMethodPicker();
        SportsmaniasApplication.createEventTracker("", "switch-keyboard", "");

    }



    /**
     * Re-checks the keyboard state for any request and result code, since the codes are not
     * inspected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        keyboardIsEnable();
    }




}
