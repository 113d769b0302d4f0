/*
 * Stateless static helpers: stream copying, logout, network checks and offline notices, a
 * first-launch flag, title trimming for tweets, saving user identity to preferences, and random
 * integers. The persisting helpers write to SharedPreferences. killSessionSm also resets the
 * application singleton, AppGlobalSettings and the local user store before leaving the current
 * activity.
 */
package com.caltavo.sportsmanias.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.async.SyncRegisterGCM;
import com.caltavo.sportsmanias.auth.AuthGCM;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.db.datacontext.ApplicationDataContext;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.nw_intro.EntryActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class Utils {
    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
     * caller owns both. Any exception is rethrown inside a RuntimeException, possibly after part
     * of the data was written.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    /**
     * The GCM task reads the current user id before the application user is replaced further down,
     * so this order must hold.
     */
    public static void killSessionSm(Activity activity){
        User user = SportsmaniasApplication.getInstance().getUser_2();

        // Remove GCM sharepreferences
        AuthGCM.removeSharePreferencesGCM(activity);
        SyncRegisterGCM taskGCM = new SyncRegisterGCM(activity, false);
        taskGCM.execute(SportsmaniasApplication.getInstance().getUser_2().getUserId());

        // User logout de app
        try {
            // Failures while resetting the store, settings or application user are printed and
            // swallowed, so the redirect below still runs.
            ApplicationDataContext dc = SportsmaniasApplication.getInstance().getDataContext();
            // A user whose provider equals Provider.SM_DUMMY is deleted from the local store; any
            // other user is kept but marked as not last logged.
            if(user.getProviderName().equals(Provider.SM_DUMMY)){
                dc.userObjectSet.removeByUserId(user.getUserId());
            }else{
                dc.userObjectSet.changeStateLastLogged(user.getUserId(), false);
            }

            // Reset AppGlobalSettings
            AppGlobalSettings.getInstance().setTeam_Id("-1");
            AppGlobalSettings.getInstance().setTeam_Name("MY TEAMS");
            AppGlobalSettings.getInstance().setTeamNameShortLabel2("MY TEAMS");

            // Reset Application
            SportsmaniasApplication.getInstance().setUser(new User());
            SportsmaniasApplication.getInstance().setDbUser(null);

        }catch (Exception ex){ex.printStackTrace();}

        // Redirect to Entry Activity
        Intent intent = new Intent(activity, EntryActivity.class);
        // resetting back activity, to prevent go back clicking backspace
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing EntryActivity, and finish()
        // closes the calling activity.
        activity.startActivity(intent);
        activity.finish();

        // Stop analytics tracking
        SportsmaniasApplication.getInstance().setMixPanelTracking(null);
    }

    /**
     * No active network gives false; a network that is still connecting counts as online.
     */
    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * The caller must call show(). The positive button's listener is empty, so pressing it only
     * dismisses the dialog.
     */
    public static Dialog deviceOfflineDialog(Context context, String txtPositiveBtn){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("No internet connection, please try again");
        dialog.setPositiveButton(txtPositiveBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        return  dialog.create();
    }

    /**
     * setFirstBoot and isFirstBoot must use the same preferences name and key; isFirstBoot returns
     * true until false has been stored here.
     */
    public static void setFirstBoot(Context context){
        SharedPreferences prefs = context.getSharedPreferences("f\nirstBoot", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isFirstBoot",false);
        editor.apply();
    }

    public static boolean isFirstBoot(Context context){
        return context.getSharedPreferences("f\nirstBoot",Context.MODE_PRIVATE).getBoolean("isFirstBoot",true);
    }

    public static void showToastOffline(Context context){
        Toast.makeText(context, "No internet connection, please try again.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cuts as many characters from strTitle as tweet has beyond 137, then appends "...". A
     * 150-character tweet with a 40-character title drops 13 characters, leaving 27 plus "...". At
     * exactly 137 nothing is cut but "..." is still added; below 137 the title comes back
     * unchanged.
     */
    public static String cutOffTweet(String tweet, String strTitle) {

        int counter = tweet.length();
        int xNumber = counter - 137;

        if ( tweet.length() >= 137 ) {
            strTitle = strTitle.substring(0, strTitle.length() - xNumber);
            strTitle =  strTitle + "...";
        }

        return strTitle;
    }

    /**
     * Both overloads write the same three keys to "userSettings", so the last call wins.
     */
    public static void saveUserPreferencesSettings(Activity activity, User user){

        SharedPreferences userSettings = activity.getSharedPreferences("userSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor  settings = userSettings.edit();

        settings.putString("userId", user.getUserId());
        settings.putString("userName", user.getUsername());
        settings.putString("userEmail", user.getEmail());
        settings.apply();
    }

    public static void saveUserPreferencesSettings(Activity activity, DBUser user){

        SharedPreferences userSettings = activity.getSharedPreferences("userSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor  settings = userSettings.edit();

        settings.putString("userId", user.getStrUserId());
        settings.putString("userName", user.getStrUsername());
        settings.putString("userEmail", user.getStrEmail());
        settings.apply();
    }

    /**
     * nextDouble lies in [0,1), so for a positive range the result runs from offset to offset +
     * range - 1; offset 5 and range 3 give 5, 6 or 7.
     */
    public static int intRandomBetween(int offset, int range){
        Random rnd = new Random();
        return (int) (rnd.nextDouble() * range + offset);
    }
}
