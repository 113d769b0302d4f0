/*
 * Sends a user's edited first name, last name, email and optional password to a REST endpoint as
 * URL path segments of a GET request, then, on success, copies the new values into the local user
 * record and closes the calling screen. The progress dialog is shown in onPreExecute and dismissed
 * in onPostExecute around the background request. The base URL comes from the first argument
 * passed to execute. The res field is written in doInBackground and read again in onPostExecute to
 * pick the error message.
 */
package com.caltavo.sportsmanias.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.db.datacontext.ApplicationDataContext;

import java.net.URI;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class SyncEditAccount extends AsyncTask<String, Void, RestData> {

	/**
	 * Path segment placed right after the base URL.
	 */
	private static final String VERSION = "1.0";
	private static final String SEPARATOR = "/";
	/**
	 * Suffix appended after the last segment so the server answers with JSON.
	 */
	private static final String END_URL = ".json";	

	/**
	 * Reset to an empty RestData at the start of each run, so a failed request still returns a
	 * non-null object.
	 */
	private RestData res;

	private User user;
	private Activity activity;

	private ApplicationDataContext dc;
	private DBUser dbUser;

	private ProgressDialog mConnectionProgressDialog;

	/**
	 * The dialog is built here so that onPreExecute only has to show it.
	 */
	public SyncEditAccount(Activity activity,User user, DBUser dbUser) {
		this.activity = activity;
		this.user = user;
		this.dbUser = dbUser;

		mConnectionProgressDialog = new ProgressDialog(activity);
		mConnectionProgressDialog.setMessage("Editing...");
	}

	@Override
	protected void onPreExecute() {
		if(mConnectionProgressDialog != null){
			// A dialog cannot be shown on a window that is being torn down, so a finishing
			// activity skips it.
			if (!activity.isFinishing()) {
				mConnectionProgressDialog.show();
			}
		}
		super.onPreExecute();
	}

	@Override
	protected RestData doInBackground(String... urls) {
		StringBuilder url = new StringBuilder();
		res = new RestData();
		try{
			url.append(urls[0]).append(SEPARATOR);
			url.append(VERSION).append(SEPARATOR);
			url.append(user.getUserId()).append(SEPARATOR);
			url.append(Uri.encode(user.getFirst())).append(SEPARATOR);
			url.append(Uri.encode(user.getLast())).append(SEPARATOR);
			url.append(Uri.encode(user.getEmail()));
			// A blank or null password adds no segment, so the path after the version has five
			// segments without it and six with it.
			if(user.getPassword() != null && !user.getPassword().trim().equals("")){
				url.append(SEPARATOR).append(Uri.encode(user.getPassword()));
			}
			url.append(END_URL);

			RestTemplate restTemplate = new RestTemplate();
			// Gson maps the JSON body onto RestData.
			restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
			
			res = restTemplate.getForObject(URI.create(url.toString()),  RestData.class);
		}catch (Exception e) {
			// The error is only logged; res keeps whatever it held when the call failed.
			e.printStackTrace();
		}
		return res;
	}

	@Override
	protected void onPostExecute(RestData result) {
		if(mConnectionProgressDialog != null){
			mConnectionProgressDialog.dismiss();
		}

		try{
			// Only a present result with its success flag set counts as a saved edit.
			if(result.getResult() != null && result.getResult().isSuccess()){

				// Only name and email are mirrored locally; the password is not stored in the
				// record.
				dc = new ApplicationDataContext(activity);
				dbUser.setStrFirstName(user.getFirst());
				dbUser.setStrLastName(user.getLast());
				dbUser.setStrEmail(user.getEmail());
				// 2 marks the record as modified
				dbUser.setStatus(2);
				dc.usersSet.save(dbUser);	

				// The edit screen closes only after the local save.
				activity.finish();
			}else if(res.getErrors() != null){
				// The server's own error text is preferred over the generic message.
				Toast.makeText(activity, res.getErrors().getMessage() , Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(activity, "Could not edit the account. Please try again.", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
