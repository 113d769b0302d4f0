/*
 * Launch entry with no UI that forwards to NwSplashScreenActivity and then finishes. Before
 * forwarding, getScreenClassName copies the incoming extras into the outgoing intent and adds a
 * logged-in flag and deep-link data. If the returned class name cannot be resolved, the intent
 * targets this activity instead.
 */
package com.caltavo.sportsmanias.nw_intro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.datacontext.ApplicationDataContext;

public class EntryActivity extends Activity {
    public static final String TAG_IS_LOGGED = "TAG_IS_LOGGED";
    public static final String TAG_DEEP_LINK_ENABLE = "TAG_DEEP_LINKING";
    public static final String TAG_DEEP_LINK_URL = "TAG_DEEP_LINKING_URL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        Intent openActivityIntent = new Intent();
        Class<?> c = null;
        try {
            // This call must come before setClass, because besides returning the class name it
            // also writes the extras into openActivityIntent.
            String className = getScreenClassName(openActivityIntent, data);
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            c = EntryActivity.class;
        }
        openActivityIntent.setClass(getApplicationContext(), c);
        startActivity(openActivityIntent);
        finish();
    }

    private String getScreenClassName(Intent openActivityIntent, Uri data) {
        boolean isLogged = isLogged();
        // For a logged-in user, user info is loaded before the splash screen starts.
        if (isLogged) {
            SportsmaniasApplication.getInstance().loadUserInfo(SportsmaniasApplication.getInstance().getDbUser());
        }
        Bundle bundle = new Bundle();
        // Reusing the incoming extras lets anything passed to this entry point reach the splash
        // screen; without extras, a fresh bundle is used.
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        bundle.putBoolean(TAG_IS_LOGGED, isLogged);
        setDeepLink(bundle, data);
        openActivityIntent.putExtras(bundle);
        return NwSplashScreenActivity.class.getName();
    }

    /**
     * Fills the user set from the data context. An empty set, or any exception during the lookup,
     * yields false.
     */
    public boolean isLogged() {
        try {
            ApplicationDataContext dc = SportsmaniasApplication.getInstance().getDataContext();
            dc.userObjectSet.fill();
            if (!dc.userObjectSet.isEmpty()) {
                return dc.userObjectSet.isLoggedUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setDeepLink(Bundle bundle, Uri data) {
        boolean isDeepLink = isOpenDeepLink(data);
        bundle.putBoolean(TAG_DEEP_LINK_ENABLE, isDeepLink);
        if (isDeepLink) {
            bundle.putParcelable(TAG_DEEP_LINK_URL, data);
        }
    }

    /**
     * Any non-null data URI counts as a deep link, whatever its scheme or host. A plain launcher
     * intent carries no data, so it yields false.
     */
    public boolean isOpenDeepLink(Uri data) {
        return data != null;
    }
}
