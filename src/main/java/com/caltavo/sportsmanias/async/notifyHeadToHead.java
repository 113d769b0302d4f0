/*
 * Runs a GET on the URL given as the first argument, off the main thread, and maps the JSON reply
 * to RestData. It uses a new RestTemplate with a Gson converter added. Any exception gives null,
 * so callers must treat null as failure.
 */
package com.caltavo.sportsmanias.async;

import android.os.AsyncTask;

import com.caltavo.sportsmanias.Models.RestData;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class notifyHeadToHead extends AsyncTask<String, Void, RestData> {

    @Override
    protected RestData doInBackground(String... params) {
        RestData res = null;
        try {
            res = new RestData();
            // Only the first argument is read; an empty argument list throws inside the try and so
            // also returns null.
            String url = params[0];
            RestTemplate restTemplate = new RestTemplate();
            restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
            res = restTemplate.getForObject(url, RestData.class);
        } catch (Exception e) {
            res = null;
            e.printStackTrace();
        }
        return res;
    }
}
