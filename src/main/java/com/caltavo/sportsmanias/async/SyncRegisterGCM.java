/*
 * Registers the device with Google Cloud Messaging on a background thread, then sends the
 * resulting registration id to the app's server to subscribe or unsubscribe the user passed as the
 * first parameter. The constructor fixes the direction and reads the app version once.
 * doInBackground gets the id, builds the matching request and, only for a successful subscribe,
 * stores the id and hands it to tracking. Every exception is caught, and the returned string is
 * empty on every path.
 */
package com.caltavo.sportsmanias.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.auth.AuthGCM;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class SyncRegisterGCM extends AsyncTask<String, Integer, String> {

    private String regid;
    private String appVersion;
    private Context activity;
    private boolean register;

    /**
     * Public and created lazily in doInBackground, so a caller may set it beforehand and the task
     * will reuse that instance.
     */
    public GoogleCloudMessaging gcm;

    public SyncRegisterGCM(Context activity, boolean register) {
        this.activity = activity;
        this.register = register;
        appVersion = activity.getString(R.string.app_version);
    }

    @Override
    protected String doInBackground(String... params) {
        String msg = "";
        try {
            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(activity);
                }

                // Blocking network call, which is why it runs in doInBackground and never on the
                // main thread.
                regid = gcm.register("YOUR_GCM_SENDER_ID");
                Log.d("GCMRegister", "Registrado en GCM: registration_id=" + regid);

                RestData res = new RestData();
                String url = "";

                if (register) {
                    // params[0] is required in both branches; without it the array access throws,
                    // the catch below takes it, and nothing is sent. Subscribe sends user, id and
                    // app version; unsubscribe leaves out the version.
                    url = String.format("https://www.fanteams.example/AppUser/register_push_notifications_android/1.0/%s/%s/%s.json", new Object[]{params[0], regid, appVersion});
                } else {
                    url = String.format("https://www.fanteams.example/AppUser/unregister_push_notifications_android/1.0/%s/%s.json", new Object[]{params[0], regid});
                }

                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                res = restTemplate.getForObject(url, RestData.class);
                // A response without a result throws here, and the catch treats it like any other
                // failure, so nothing is stored.
                boolean registrado = res.getResult().isSuccess();

                // Only a registration is stored: after an unregister (logout) the prefs stay cleared.
                if (registrado && register) {
                    // Guarda el ID de registro y lo asocia al seguimiento.
                    AuthGCM.setRegistrationId(activity, params[0], regid);
                    SportsmaniasApplication.getInstance().getMixPanelTracking().setAndroidDeviceId(regid);
                }
            } catch (Exception e) {
                Toast.makeText(activity, "error de registro gcm", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

}
