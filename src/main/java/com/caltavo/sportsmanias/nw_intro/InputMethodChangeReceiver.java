/*
 * Registered by ChooseLoginActivity.switchKeyboard for input-method-change broadcasts; each
 * broadcast makes that activity re-check its keyboard state and restyle its buttons.
 */
package com.caltavo.sportsmanias.nw_intro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

class InputMethodChangeReceiver extends BroadcastReceiver {
    Button btn;
    ChooseLoginActivity view;

    public InputMethodChangeReceiver(Button button, ChooseLoginActivity view) {
        this.btn = button;
        this.view=view;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
       view.keyboardIsEnable();

    }
}
