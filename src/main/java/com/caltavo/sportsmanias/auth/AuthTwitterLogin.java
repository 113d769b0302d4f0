/*
 * Connects the activity's twitter button to start AuthTwitterFabricActivity for a result with
 * request code 1010. The result is delivered to that activity's onActivityResult.
 */
package com.caltavo.sportsmanias.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caltavo.sportsmanias.AuthTwitterFabricActivity;
import com.caltavo.sportsmanias.R;

public class AuthTwitterLogin implements View.OnClickListener {

    /**
     * Holds the button of this instance.
     */
    private View button;
    private Activity activity;

    /**
     * Leaves activity and button null and registers no listener; only the other constructor
     * connects the button.
     */
    public AuthTwitterLogin() {

    }

    public AuthTwitterLogin(Activity activity) {

        this.activity = activity;

        // The activity's layout must already contain this view, or the next line throws.
        button = this.activity.findViewById(R.id.twitter);
        button.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.twitter) {
            Intent intent = new Intent(activity, AuthTwitterFabricActivity.class);
            activity.startActivityForResult(intent, 1010);
        }

    }

}
