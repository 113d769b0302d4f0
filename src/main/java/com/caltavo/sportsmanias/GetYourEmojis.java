/*
 * Walks the user through enabling the app's emoji keyboard and then switching to it.
 * keyboardIsEnable is the single refresh routine. It checks whether the keyboard service is among
 * the enabled input methods and styles the enable and switch buttons so that only one of them is
 * active. It also labels the close button according to whether the current default keyboard
 * belongs to this app. The routine runs in onCreate, onResume and onActivityResult, and again from
 * InputMethodChangeReceiver after the user picks a keyboard through switchKeyboard.
 */
package com.caltavo.sportsmanias;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.andrognito.kerningview.KerningTextView;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;

import java.util.List;

public class GetYourEmojis extends AppCompatActivity {

    Typeface tf1;
    private Boolean isEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_your_emojis);


        // The layout is already set at this point, so the button lookups inside keyboardIsEnable
        // succeed.
        keyboardIsEnable();

        tf1 = Typeface.createFromAsset(this.getAssets(), "fonts/ufonts.com_alternategotno1d.ttf");

        KerningTextView tvEnable = (KerningTextView) findViewById(R.id.enable_keyboard);
        Button btnEnable = (Button)findViewById(R.id.enable_keyboard_btn);
        KerningTextView tvSwitch = (KerningTextView) findViewById(R.id.switch_keyboard);
        Button btnSwitch = (Button)findViewById(R.id.switch_keyboard_btn);
        Button btnClose = (Button)findViewById(R.id.close_keyboard_btn);

        tvEnable.setTypeface(tf1);
        btnEnable.setTypeface(tf1);
        tvSwitch.setTypeface(tf1);
        btnSwitch.setTypeface(tf1);
        // tf1 is reused for a second font; the four views above keep the first typeface, and only
        // the close button gets this one.
        tf1 = Typeface.createFromAsset(this.getAssets(), "fonts/ProximaNovaLight.ttf");
        btnClose.setTypeface(tf1);

        tvEnable.setTextSize(25);
        btnEnable.setTextSize(25);
        tvSwitch.setTextSize(25);
        btnSwitch.setTextSize(25);
        btnClose.setTextSize(15);

        tvEnable.setTextColor(Color.WHITE);
        btnEnable.setTextColor(Color.WHITE);
        tvSwitch.setTextColor(Color.WHITE);
        btnSwitch.setTextColor(Color.WHITE);

        tvEnable.setKerningFactor(3.3f);
        tvSwitch.setKerningFactor(3.3f);

    }

    @Override
    protected void onResume() {
        super.onResume();

        keyboardIsEnable();

        // onResume also runs when the user comes back from the input-method settings screen opened
        // by enable, so the buttons reflect whatever was changed there.
        SportsmaniasApplication.createEventTracker("", "emojimanias-setup", "");

    }

    public void keyboardIsEnable() {
        // The flag is reset on each call so that a keyboard disabled since the last check shows up
        // as not enabled.
        isEnable = false;

        InputMethodManager im = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> list = im.getEnabledInputMethodList();
        for (InputMethodInfo aList : list) {
            aList.getId();
            // Matching is by substring of the input method id, which combines the package and the
            // service class of the keyboard.
            if (aList.getId().contains("com.caltavo.sportsmanias/.emojimanias.services.ServiceEmojiKeyboard")) {
                isEnable = true;
                break;
            }
        }

        Button btnEnable = (Button)findViewById(R.id.enable_keyboard_btn);
        Button btnSwitch = (Button)findViewById(R.id.switch_keyboard_btn);
        // The two states are mutually exclusive: enabling is offered only while the keyboard is
        // off, and switching only once it is on.
        if(isEnable) {
            btnEnable.setBackgroundResource(R.drawable.keyboard_buttons_disable);
            btnSwitch.setBackgroundResource(R.drawable.button_keyboard_custom);
            btnEnable.setEnabled(false);
            btnEnable.setTextColor(Color.GRAY);

            btnSwitch.setEnabled(true);
            btnSwitch.setTextColor(Color.WHITE);
        }
        else {
            btnEnable.setBackgroundResource(R.drawable.button_keyboard_custom);
            btnSwitch.setBackgroundResource(R.drawable.keyboard_buttons_disable);
            btnEnable.setEnabled(true);
            btnEnable.setTextColor(Color.WHITE);

            btnSwitch.setEnabled(false);
            btnSwitch.setTextColor(Color.GRAY);
        }

        final String DEFAULT_INPUT_METHOD = "default_input_method";
        // The secure setting holds the id of the current default keyboard; the package substring
        // check tells whether it is this app's keyboard.
        String curInputMethod = Settings.Secure.getString(this.getContentResolver(), DEFAULT_INPUT_METHOD);

        if (curInputMethod.contains("caltavo.sportsmanias")) {
                ((Button)findViewById(R.id.close_keyboard_btn)).setText("DONE");
        }
        else {
            ((Button)findViewById(R.id.close_keyboard_btn)).setText("NO THANkS");
        }
    }

    public void close(View v) {
        SportsmaniasApplication.createEventTracker("", "emojimanias-setup-close", "");

        this.finish();
        // The custom exit animation is applied right after finish so it replaces the default
        // transition for this close.
        overridePendingTransition(R.anim.stay,R.anim.slide_left_to_right);
    }
    public void enable(View v) {

        // MyService is started first, then the system screen for managing input methods is opened
        // in a new task.
        Intent msgIntent = new Intent(this, MyService.class);
        startService(msgIntent);

        startActivity(new Intent("android.settings.INPUT_METHOD_SETTINGS")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    public void switchKeyboard(View v) {


        // A receiver is registered on each tap so that, once the user picks a keyboard from the
        // system picker, the input-method-changed broadcast refreshes this screen.
        InputMethodChangeReceiver mReceiver = new InputMethodChangeReceiver((Button)v, this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
        this.registerReceiver(mReceiver, filter);

        this.getApplicationContext();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        imm.showInputMethodPicker();

        SportsmaniasApplication.createEventTracker("", "switch-keyboard", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity result just triggers a fresh check of the keyboard state.
        keyboardIsEnable();
    }
}
