package com.caltavo.sportsmanias.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The "Rate us" dialog of the left menu. "Rate" opens the app's page in the Play Store app, or in
 * the browser when no store app is installed.
 */
public class AppRater {

    private static final String MARKET_URL = "market://details?id=";
    private static final String WEB_STORE_URL = "https://play.google.com/store/apps/details?id=";

    /** Preference written when the user declines, so an automatic prompt is not shown again. */
    private static final String PREF_DONT_SHOW_AGAIN = "dontshowagain";

    /**
     * editor may be null when the dialog is opened on request, as from the menu; then "No, thanks"
     * only closes it.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final String appTitle = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
        final String packageName = mContext.getPackageName();

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Rate " + appTitle);
        builder.setMessage("If you enjoy using " + appTitle + ", please take a moment to rate it. Thanks for your support!");

        builder.setPositiveButton("Rate " + appTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + packageName)));
                } catch (ActivityNotFoundException e) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE_URL + packageName)));
                }
                dialog.dismiss();
            }
        });

        builder.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editor != null) {
                    editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        builder.show();
    }
}
