/*
 * Connects the activity's google button to start AuthGoogleActivity for a result with request code
 * 1009. The result comes back to that activity's onActivityResult.
 */
package com.caltavo.sportsmanias.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caltavo.sportsmanias.AuthGoogleActivity;
import com.caltavo.sportsmanias.R;

public class AuthGoogle implements View.OnClickListener {

    private Activity activity;

    public AuthGoogle(Activity activity) {
        this.activity = activity;

        // Must run after the activity's content view is set; otherwise findViewById returns null
        // and this call throws.
        View button = this.activity.findViewById(R.id.google);
        button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.google) {
            Intent intent = new Intent(activity, AuthGoogleActivity.class);
            activity.startActivityForResult(intent, 1009);
        }

    }
}
