package com.caltavo.sportsmanias;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.caltavo.sportsmanias.nw_intro.ChooseLoginActivity;

import java.util.List;

/**
 * Started by ChooseLoginActivity.enable just before it opens the system's input method settings.
 * While the user is there it checks, every half second for at most two minutes, whether the app's
 * emoji keyboard has been enabled; once it has, it brings ChooseLoginActivity back to the front,
 * whose onResume then turns on the "switch keyboard" step, and stops.
 */
public class MyServiceIntro extends Service {

    private static final String KEYBOARD_ID = "com.caltavo.sportsmanias/.emojimanias.services.ServiceEmojiKeyboard";
    private static final long CHECK_INTERVAL_MS = 500;
    private static final long MAX_WAIT_MS = 2 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startedAt;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (isKeyboardEnabled()) {
                backToIntro();
                stopSelf();
            } else if (SystemClock.uptimeMillis() - startedAt < MAX_WAIT_MS) {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second tap on "enable" restarts the wait instead of adding another check.
        handler.removeCallbacks(check);
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(check, CHECK_INTERVAL_MS);
        return START_NOT_STICKY;
    }

    private boolean isKeyboardEnabled() {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> list = im.getEnabledInputMethodList();
        for (InputMethodInfo inputMethod : list) {
            if (inputMethod.getId().contains(KEYBOARD_ID)) {
                return true;
            }
        }
        return false;
    }

    /** The screen that started this service, which the user returns to. */
    protected Class<? extends Activity> screenToReturnTo() {
        return ChooseLoginActivity.class;
    }

    /** Returns to the screen that is already open rather than starting a new one. */
    private void backToIntro() {
        Intent intent = new Intent(this, screenToReturnTo());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
