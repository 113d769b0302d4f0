/*
 * Caches a push registration id in the private SharedPreferences file named after MainActivity.
 * The id is stored with the user it belongs to, the app version code and an expiry time.
 * setRegistrationId writes all four keys, getRegistrationId returns the id only while they still
 * hold, and removeSharePreferencesGCM deletes them. The three methods must keep the same key
 * names.
 */
package com.caltavo.sportsmanias.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.caltavo.sportsmanias.MainActivity;
import com.caltavo.sportsmanias.Models.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AuthGCM {

    /**
     * Returns the stored id, or an empty string in these cases: nothing is stored, the version
     * code changed, the expiry has passed, the user or its id is null, or the stored user differs
     * from the given user.
     */
    public static String getRegistrationId(Context context, User user) {
        final SharedPreferences prefs = context.getSharedPreferences(
                MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.length() == 0) {
            Log.d("GCMRegister", "Registro GCM no encontrado.");
            registrationId = "";
        } else {
            String registeredUser = prefs.getString("user", "user");
            // The Integer.MIN_VALUE and -1 defaults let a missing entry fail the checks below.
            // With -1, any current time is later, so the id counts as expired.
            int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
            long expirationTime =
                    prefs.getLong("onServerExpirationTimeMs", -1);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            // The formatted date is used only in the log line; a missing expiry prints the epoch
            // start.
            String expirationDate = sdf.format(new Date(expirationTime));
            Log.d("GCMRegister", "Registro GCM encontrado (usuario=" + registeredUser +
                    ", version=" + registeredVersion +
                    ", expira=" + expirationDate + ")");
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion) {
                Log.d("GCMRegister", "Nueva version de la aplicacion.");
                registrationId = "";
            } else if (System.currentTimeMillis() > expirationTime) {
                Log.d("GCMRegister", "Registro GCM expirado.");
                registrationId = "";
            } else if (user != null && user.getUserId() != null) {
                if (!user.getUserId().equals(registeredUser)) {
                    Log.d("GCMRegister", "Nuevo nombre de usuario.");
                    registrationId = "";
                }
            } else
                registrationId = "";
        }
        return registrationId;
    }

    /**
     * Reads this package's installed version code. If the package is not found, the error is
     * rethrown as an unchecked exception, so callers never get a fallback value.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Error al obtener versión: " + e);
        }
    }

    public static void setRegistrationId(Context context, String user, String regId) {
        final SharedPreferences prefs = context.getSharedPreferences(
                MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user", user);
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.putLong("onServerExpirationTimeMs",
                System.currentTimeMillis() + 7 * 24 * 3600 * 1000);
        // apply writes to disk asynchronously, but later reads of the same preferences see the new
        // values at once.
        editor.apply();
    }

    public static void removeSharePreferencesGCM(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("user");
        editor.remove("registration_id");
        editor.remove("appVersion");
        editor.remove("onServerExpirationTimeMs");
        editor.apply();
    }
}
