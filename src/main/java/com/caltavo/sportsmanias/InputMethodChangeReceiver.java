/*
 * Refreshes the owning GetYourEmojis screen through keyboardIsEnable whenever an
 * input-method-changed broadcast arrives.
 */
package com.caltavo.sportsmanias;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

class InputMethodChangeReceiver extends BroadcastReceiver {
    Button btn;
    GetYourEmojis view;
    public InputMethodChangeReceiver(Button btn, GetYourEmojis view) {
        this.btn = btn;
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        view.keyboardIsEnable();
    }
}
