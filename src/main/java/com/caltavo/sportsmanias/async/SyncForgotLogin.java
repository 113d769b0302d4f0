/*
 * Runs a caller-supplied URL on a background thread, expecting a JSON RestData, and shows the
 * server's result message in a toast. A non-cancelable progress dialog covers the wait and is
 * dismissed when the task finishes.
 */
package com.caltavo.sportsmanias.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.RestData;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class SyncForgotLogin extends AsyncTask<String, Void, RestData> {

	Activity activity;
	private ProgressDialog progressUpdating;

	public SyncForgotLogin(Activity act){
		activity = act;
		progressUpdating = new ProgressDialog(activity);
		// Not cancelable, so the user cannot dismiss it while the request runs.
		progressUpdating.setCancelable(false);
		progressUpdating.setMessage("Sending email...");
	}

	@Override
	protected RestData doInBackground(String... params) {
		RestData res = null;
		try {
			res = new RestData();
			String url = params[0];

			RestTemplate restTemplate = new RestTemplate();
			restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());

			res = restTemplate.getForObject(url,  RestData.class);

		} catch (Exception e) {
			// A failed call leaves the empty RestData built above, which has no result to show.
			e.printStackTrace();
		}

		return res;
	}

	@Override
	protected void onPreExecute() {
		progressUpdating.show();
	}

	@Override
	protected void onPostExecute(RestData res) {
		if(res != null){
			try {
				// A response without a result throws here and is caught, so no toast appears.
				Toast.makeText(activity, res.getResult().getMessage(), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (progressUpdating != null && progressUpdating.isShowing()) {
			progressUpdating.dismiss();
		}
	}

}
