/*
 * Signs a user up or in against the server on a background thread, building a provider-specific
 * request path from the base URL given as the first parameter. onPreExecute shows a blocking
 * progress dialog for every provider except Twitter. doInBackground builds and sends the request,
 * and when the response carries a non-empty user id it fires a Tapstream event, updates the local
 * user store and preferences, and sets isSuccess. onPostExecute then reads isSuccess, screenName
 * and errors as the background step left them. On success it starts EntryActivity in a fresh task
 * and finishes the calling activity; otherwise it shows the error text.
 */
package com.caltavo.sportsmanias.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.caltavo.sportsmanias.Models.RestData;
import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.auth.AuthGCM;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.db.datacontext.ApplicationDataContext;
import com.caltavo.sportsmanias.enums.Provider;
import com.caltavo.sportsmanias.nw_intro.EntryActivity;
import com.caltavo.sportsmanias.util.Utils;
import com.tapstream.sdk.Event;
import com.tapstream.sdk.Tapstream;

import java.net.URI;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class UserRegister extends AsyncTask<String, Void, RestData> {

	/**
	 * Version segment sent right after the base URL, one per provider.
	 */
	private static final String VERSION_LOGIN_FACEBOOK = "1.1";
	private static final String VERSION_LOGIN_TWITTER = "1.0";
	private static final String VERSION_LOGIN_GOOGLE = "1.0";
	private static final String VERSION_LOGIN_REGISTER = "1.0";
	private static final String VERSION_LOGIN_DUMMY = "1.0";
	private static final String SEPARATOR = "/";
	private static final String END_URL = ".json";
	/**
	 * Sent as the subscribe segment, and read again in onPostExecute, where it makes
	 * existAndroidPhone false.
	 */
	private static final String SUBSCRIBE = "false";
	private String version;
	private Activity activity;
	private User user;
	private Provider provider;
	private ProgressDialog mConnectionProgressDialog;
	private RestData res;
	/**
	 * Text shown on failure; it stays empty unless the server sent an error message or an
	 * exception occurred.
	 */
	private String errors;
	/**
	 * Built in doInBackground as the screen prefix followed by providerTracker (for example the
	 * registration prefix plus "google") and used for the screen tracker after success.
	 */
	String screenName;
	String providerTracker;
	/**
	 * True picks the registration screen name and triggers the registration event after success;
	 * false picks the sign-in screen name.
	 */
	boolean isSignUpOrSignIn;
	/**
	 * Set only in doInBackground, after a response with a user id; onPostExecute branches on it
	 * instead of on the returned data.
	 */
	private boolean isSuccess=false;

	public UserRegister(Activity activity, User user, Provider provider, boolean isSignUpOrSignIn) {
		this.activity = activity;
		this.user = user;
		this.provider = provider;
		this.errors = "";
		this.providerTracker = "";
		this.isSignUpOrSignIn = isSignUpOrSignIn;
		mConnectionProgressDialog = new ProgressDialog(activity);
		mConnectionProgressDialog.setMessage("Registration SportsManias...");
		// Not cancelable, so the user cannot dismiss it while the request runs.
		mConnectionProgressDialog.setCancelable(false);

	}

	@Override
	protected void onPreExecute() {
		// Twitter requests run without the dialog, and onPostExecute skips dismissal for the same
		// provider.
		if (this.provider.equals(Provider.TWITTER)) {
		} else {
			if (mConnectionProgressDialog != null) {
				mConnectionProgressDialog.show();
			}
		}
		super.onPreExecute();
	}

	@Override
	protected RestData doInBackground(String... urls) {

		StringBuilder url = new StringBuilder();
		res = new RestData();

		try {
			if (isSignUpOrSignIn == true) {
				screenName = AnalyticsAppScreens.getScreenNameRegistration("");
			} else {
				screenName = AnalyticsAppScreens.getScreenNameSignIn("");
			}

			switch (this.provider) {

			// google+ register

			case GOOGLE:
				version = UserRegister.VERSION_LOGIN_GOOGLE;
				url.append(urls[0]).append(UserRegister.SEPARATOR);
				url.append(version).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getEmail() != null ? user.getEmail().split("@")[0] : "")).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getFirst().split(" ")[0])).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getLast().split(" ")[0])).append(UserRegister.SEPARATOR);
				// An empty email drops the whole segment, so every later segment moves one place
				// left.
				if (user.getEmail() != null && !user.getEmail().trim().equals("")) {
					url.append(Uri.encode(user.getEmail())).append(UserRegister.SEPARATOR);
				}
				url.append(Uri.encode((user.getProviderId() != null) ? user.getProviderId() : ""));
				if (user.getIpAddress() != null && !user.getIpAddress().trim().equals("")) {
					url.append(UserRegister.SEPARATOR).append(user.getIpAddress());
					url.append(UserRegister.SEPARATOR).append(UserRegister.SUBSCRIBE);
				}
				url.append(UserRegister.END_URL);
				this.providerTracker = Provider.GOOGLE.name().toLowerCase();
				break;

			// Login Facebook
			case FACEBOOK:
				version = UserRegister.VERSION_LOGIN_FACEBOOK;
				url.append(urls[0]).append(UserRegister.SEPARATOR);
				url.append(version).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getUsername())).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getFirst().split(" ")[0])).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getLast().split(" ")[0])).append(UserRegister.SEPARATOR);
				if (user.getEmail() != null && !user.getEmail().trim().equals("")) {
					url.append(Uri.encode(user.getEmail())).append(UserRegister.SEPARATOR);
				}
				url.append(Uri.encode(user.getProviderId() != null ? user.getProviderId() : "")).append(UserRegister.SEPARATOR);
				// A null token leaves an empty segment between the provider id and the IP.
				if (user.getToken() != null) {
					url.append(Uri.encode(user.getToken()));
				} else {
					url.append("");
				}
				// Unlike the other providers, the Facebook path always carries an IP and the
				// subscribe segment, falling back to the loopback address.
				if (user.getIpAddress() != null && !user.getIpAddress().trim().equals("")) {
					url.append(UserRegister.SEPARATOR).append(user.getIpAddress()).append(UserRegister.SEPARATOR);
				} else {
					url.append(UserRegister.SEPARATOR).append("127.0.0.1").append(UserRegister.SEPARATOR);
				}
				url.append(UserRegister.SUBSCRIBE);
				url.append(UserRegister.END_URL);
				this.providerTracker = Provider.FACEBOOK.name().toLowerCase();
				break;

			// Login Twitter
			case TWITTER:
				version = UserRegister.VERSION_LOGIN_TWITTER;
				url.append(urls[0]).append(UserRegister.SEPARATOR);
				url.append(version).append(UserRegister.SEPARATOR);
				// Twitter sends the full first name and the username, with no email.
				url.append(Uri.encode(user.getFirst())).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getUsername())).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getProviderId() != null ? user.getProviderId() : "")).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getToken() != null ? user.getToken() : ""));
				if (user.getIpAddress() != null && !user.getIpAddress().trim().equals("")) {
					url.append(UserRegister.SEPARATOR).append(user.getIpAddress());
					url.append(UserRegister.SEPARATOR).append(UserRegister.SUBSCRIBE);
				}
				url.append(UserRegister.END_URL);
				this.providerTracker = Provider.TWITTER.name().toLowerCase();
				break;

			// Register SportsManias
			case SM_REGISTER:
				version = UserRegister.VERSION_LOGIN_REGISTER;
				url.append(urls[0]).append(UserRegister.SEPARATOR);
				url.append(version).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getUsername())).append(UserRegister.SEPARATOR);
				// Email registration sends the full names without splitting them.
				url.append(Uri.encode(user.getFirst())).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getLast())).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getEmail())).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getPassword()));
				if (user.getIpAddress() != null && !user.getIpAddress().trim().equals("")) {
					url.append(UserRegister.SEPARATOR).append(user.getIpAddress());
					url.append(UserRegister.SEPARATOR).append(UserRegister.SUBSCRIBE);
				}
				url.append(UserRegister.END_URL);
				this.providerTracker = Provider.EMAIL.name().toLowerCase();
				break;

			// Login SportsManias
			case SM_LOGIN:
				// Sign-in needs only email and password, with no IP or subscribe segment.
				version = UserRegister.VERSION_LOGIN_DUMMY;
				url.append(urls[0]).append(UserRegister.SEPARATOR);
				url.append(version).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getEmail())).append(UserRegister.SEPARATOR);
				url.append(Uri.encode(user.getPassword())).append(UserRegister.END_URL);
				this.providerTracker = Provider.EMAIL.name().toLowerCase();
				break;
			// Any other provider sends the bare base URL and is tracked as a skipped step.
			default:
				url.append(urls[0]);
				this.providerTracker = Provider.SKIPSTEP.name().toLowerCase();
				break;
			}
			this.screenName = screenName + this.providerTracker;
			// Only the base URL is logged; the full one carries passwords and tokens
			Log.d("USER_REGISTER_URL",urls[0]);
			RestTemplate restTemplate = new RestTemplate();
			restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());

			// Passing a URI sends the already encoded path unchanged, whereas a String argument
			// would be treated by RestTemplate as a template and encoded again.
			res = restTemplate.getForObject(URI.create(url.toString()), RestData.class);

			// A result whose user id is null throws on trim and ends in the generic error. An
			// empty id falls through to the server's error message, if there is one.
			if (res != null && res.getResult() != null && !res.getResult().getUserid().trim().equals("")) {

				this.trackingEvent(provider);

				user.setLastLogged(true);
				user.setUserId(res.getResult().getUserid());
				DBUser dbUser = SportsmaniasApplication.getInstance().getDbUser();
				ApplicationDataContext dataContext = SportsmaniasApplication.getInstance().getDataContext();

				// The local user store is touched only when no user is stored or the stored
				// provider name differs from this user's.
				if (dbUser == null || !dbUser.getStrProviderName().equals(user.getProviderName())) {
					dataContext.userObjectSet.getByUserId(user.getUserId(), true);
					dataContext.userObjectSet.changeStateLastLogged(user.getUserId(), true);
				}

				if (SportsmaniasApplication.getInstance().isNewUser()) {
				}

				Utils.saveUserPreferencesSettings(activity, user);
				this.isSuccess=true;
			} else if (res != null && res.getErrors() != null && res.getErrors().getMessage() != null) {
				this.errors = res.getErrors().getMessage();
			}
		} catch (Exception e) {
			this.errors = "An error has occurred registering the user.";
			e.printStackTrace();
		}
		return res;
	}

	@Override
	protected void onPostExecute(RestData result) {
		if (this.provider.equals(Provider.TWITTER)) {
		} else {
			if (mConnectionProgressDialog != null && mConnectionProgressDialog.isShowing()) {
				try {
					mConnectionProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
		try {
			if (this.isSuccess) {

				Intent intent = new Intent(SportsmaniasApplication.getAppContext(), EntryActivity.class);
				// NEW_TASK with CLEAR_TASK starts EntryActivity as the only activity of a new
				// task, so back navigation cannot return to the login screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Set before finish so a caller that started this activity for a result receives
				// RESULT_OK.
				this.activity.setResult(Activity.RESULT_OK);

				// close this activity
				activity.startActivity(intent);
				activity.finish();

				SportsmaniasApplication.createScreenTracker(this.screenName);

				if (isSignUpOrSignIn == true) {
					String regId = AuthGCM.getRegistrationId(activity, SportsmaniasApplication.getInstance().getUser_2());

					// SUBSCRIBE is "false", so this is always false.
					boolean existAndroidPhone = !UserRegister.SUBSCRIBE.equalsIgnoreCase("false");
					SportsmaniasApplication.getInstance().getMixPanelTracking().registrationEvent(user.getEmail(), user.getFirst(), existAndroidPhone, regId);
				}

			} else {
				// errors may be empty when the server returned neither a user id nor an error
				// message.
				Toast.makeText(activity, errors, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any failure while navigating falls back to restarting EntryActivity from the
			// application context, which needs NEW_TASK because that context is not an activity.
			Toast.makeText(SportsmaniasApplication.getInstance(), "An error has occurred registering the user.", Toast.LENGTH_LONG).show();
			Intent intentError = new Intent(SportsmaniasApplication.getAppContext(), EntryActivity.class);
			intentError.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			SportsmaniasApplication.getInstance().startActivity(intentError);
			if (activity != null) {
				activity.finish();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Fires a Tapstream event only for Twitter, Facebook and Google; email sign-up and sign-in
	 * send none. It runs before the local user is updated.
	 */
	private void trackingEvent(Provider provider) {
		if (provider.equals(Provider.TWITTER)) {
			Event event = new Event("android-sportsmanias-registertwitter", false);
			Tapstream.getInstance().fireEvent(event);
		} else if (provider.equals(Provider.FACEBOOK)) {
			Event event = new Event("android-sportsmanias-registerfacebook", false);
			Tapstream.getInstance().fireEvent(event);
		} else if (provider.equals(Provider.GOOGLE)) {
			Event event = new Event("android-sportsmanias-registergoogle", false);
			Tapstream.getInstance().fireEvent(event);
		}
	}
}
