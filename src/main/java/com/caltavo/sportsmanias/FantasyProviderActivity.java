/*
 * Signs the user in to a fantasy provider, fetches their teams and hands the JSON text to
 * PickTeamsFromSourceActivity. The provider enum from the "providerID" extra picks the path. For
 * YAHOO, a web view loads a login URL built from the "url" extra, the user id and the sport id,
 * and when navigation reaches the app's callback host, CustomWebViewClient stops the load and
 * passes that URL to fetchTeams, which sends a GET with AsyncHttpClient. For CBS and ESPN, an
 * email and password form is shown, and its button calls fetchTeams, which runs JSONAsyncTask to
 * POST the credentials as JSON. Every path reports progress through the shared list_empty view
 * with its spinner, no-results text and retry button.
 */
package com.caltavo.sportsmanias;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.enums.FantasyTeamsProviders;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class FantasyProviderActivity extends AppCompatActivity {

    /**
     * Set once in onCreate; it decides which view is visible and which request fetchTeams makes.
     */
    private FantasyTeamsProviders provider;

    private WebView yahooWebView;
    private FrameLayout signIn;

    private String sportId;

    private TextViewWithFont  action_back;
    private String urlLogin;
    /**
     * The current user's id, appended to the YAHOO login URL and sent in the POST body.
     */
    String userId;

    View emptyViewList;
    ProgressBar progressBar;
    TextView txt_no_results;
    Button btn_no_connect;

    /**
     * Copied from the form on each button press and read later by the background task.
     */
    String user_email_str, user_password_str;
    /**
     * Written by doInBackground and read in onPostExecute; it stays null until a task has run.
     */
    Boolean success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fantasy_provider_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_fantasy, toolbar, false);
        toolbar.addView(customViewToolbar);

        TextViewWithFont big_title = findViewById(R.id.big_title);
        big_title.setText("SIGN IN");
        TextViewWithFont small_title = findViewById(R.id.small_title);
        small_title.setVisibility(View.GONE);

        // This is always null on a fresh creation, so the back button is wired up exactly once
        // here.
        if (action_back == null) {
            action_back = findViewById(R.id.action_back);
            action_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            View parentDelegateView = (View) action_back.getParent();
            parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, action_back));
        }

        userId = SportsmaniasApplication.getInstance().getUser_2().getUserId();
        yahooWebView =  findViewById(R.id.yahoo_webview);
        signIn =  findViewById(R.id.sign_in);

        final EditText user_email = findViewById(R.id.user_email);
        final EditText user_password = findViewById(R.id.user_password);

        Bundle extras = getIntent().getExtras();
        // The extras must be present; if "providerID" is missing, provider is null, no branch
        // below runs and both views keep their layout visibility.
        provider = (FantasyTeamsProviders)extras.get("providerID");

        sportId = (String)extras.get("sportId");

        if(provider == FantasyTeamsProviders.YAHOO) {
            urlLogin = extras.getString("url");
            // The path is appended only when a user id exists, for example "url" "X", user "42"
            // and sport "7" give "X/42/7?language=en-us&response_type=code".
            if( SportsmaniasApplication.getInstance().getUser_2().getUserId() !=null ) {
                urlLogin +=
                        "/" + userId + "/" + sportId +
                        "?language=en-us&response_type=code";
                Log.e("urlLogin11111", urlLogin.toString());
            }
            setupWebView(urlLogin);
            yahooWebView.setVisibility(View.VISIBLE);
            signIn.setVisibility(View.GONE);

            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameFantasySignIn(FantasyTeamsProviders.YAHOO.name().toLowerCase()));
        } else if(provider ==  FantasyTeamsProviders.CBS) {
            yahooWebView.setVisibility(View.GONE );
            signIn.setVisibility(View.VISIBLE );
            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameFantasySignIn(FantasyTeamsProviders.CBS.name().toLowerCase()));
        } else if(provider ==  FantasyTeamsProviders.ESPN) {
            yahooWebView.setVisibility(View.GONE );
            signIn.setVisibility(View.VISIBLE );
            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameFantasySignIn(FantasyTeamsProviders.ESPN.name().toLowerCase()));
        }

        TextViewWithFont button = findViewById(R.id.dialog_btn_1);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                user_email_str = user_email.getText().toString();
                user_password_str = user_password.getText().toString();

                // Both fields must be non-empty, but whitespace-only text passes this check; null
                // is passed because fetchTeams uses its URL only on the YAHOO path.
                if(!user_email_str.equalsIgnoreCase("") &&  !user_password_str.equalsIgnoreCase("")) {
                    if(provider == FantasyTeamsProviders.CBS) {

                        fetchTeams(null);
                    } else if(provider == FantasyTeamsProviders.ESPN) {

                        fetchTeams(null);
                    }
                } else {
                    Toast.makeText(FantasyProviderActivity.this, "MISSING INFORMATION", Toast.LENGTH_SHORT).show();
                    // Hides any loading view left over from an earlier attempt.
                    emptyViewList.setVisibility(View.GONE);
                }

            }
        });

        //LOADING-NO RESULTS VIEW
        emptyViewList = findViewById(R.id.list_empty);
        progressBar = (ProgressBar)emptyViewList.findViewById(R.id.progressbar);
        txt_no_results = (TextView)emptyViewList.findViewById(R.id.no_results);
        btn_no_connect = (Button)emptyViewList.findViewById(R.id.no_connect);
        btn_no_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onResume here only hides the loading views, so the retry button returns the user
                // to the form or page to try again.
                FantasyProviderActivity.this.onResume();
            }
        });

        progressBar.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
        btn_no_connect.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view's resources along with the activity.
        yahooWebView.destroy();
    }

    /**
     * JavaScript and DOM storage are enabled so the login page can run, and an initial scale of 1
     * with overview mode and a wide viewport fits the page to the screen width.
     */
    private void setupWebView(String urlLogin	) {
        yahooWebView.setWebViewClient(new FantasyProviderActivity.CustomWebViewClient());
        yahooWebView.setInitialScale(1);
        yahooWebView.getSettings().setLoadWithOverviewMode(true);
        yahooWebView.getSettings().setUseWideViewPort(true);
        yahooWebView.getSettings().setBuiltInZoomControls(true);
        yahooWebView.getSettings().setSupportZoom(true);
        yahooWebView.getSettings().setJavaScriptEnabled(true);
        yahooWebView.getSettings().setDomStorageEnabled(true);
        yahooWebView.getSettings().setSavePassword(true);
        yahooWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        yahooWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        yahooWebView.getSettings().setSavePassword(true);
        yahooWebView.loadUrl(urlLogin);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Hides every part of the loading view whenever the activity returns to the front.
        if(emptyViewList != null)
            emptyViewList.setVisibility(View.GONE);

        if(btn_no_connect != null)
            btn_no_connect.setVisibility(View.GONE);

        if(txt_no_results != null)
            txt_no_results.setVisibility(View.GONE);

        if(progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * The url argument is used only for YAHOO; ESPN and CBS ignore it and POST to a fixed
     * endpoint.
     */
    private void fetchTeams(String url) {
        if(provider == FantasyTeamsProviders.YAHOO) {
            AsyncHttpClient client = new AsyncHttpClient();
            // Allows up to 3 retries with a 5000 ms timeout.
            client.setMaxRetriesAndTimeout(3, 5000);
            client.get(
                url,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if(emptyViewList != null)
                            emptyViewList.setVisibility(View.VISIBLE);

                        if(btn_no_connect != null)
                            btn_no_connect.setVisibility(View.GONE);

                        if(txt_no_results != null)
                            txt_no_results.setVisibility(View.GONE);

                        if(progressBar != null)
                            progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                        if(emptyViewList != null)
                            emptyViewList.setVisibility(View.GONE);

                        if (btn_no_connect != null)
                            btn_no_connect.setVisibility(View.GONE);

                        if(txt_no_results != null)
                            txt_no_results.setVisibility(View.GONE);

                        if(progressBar != null)
                            progressBar.setVisibility(View.GONE);

                        super.onSuccess(statusCode, headers, response);

                        Intent i = new Intent(FantasyProviderActivity.this, PickTeamsFromSourceActivity.class);
                        i.putExtra("jsonObject", response.toString());
                        i.putExtra("sportId", sportId);
                        FantasyProviderActivity.this.startActivity(i);
                        FantasyProviderActivity.this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);

                        Log.d("TEAMS", response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if(progressBar != null && btn_no_connect != null) {
                            progressBar.setVisibility(View.GONE);
                            btn_no_connect.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if(progressBar != null && btn_no_connect != null) {
                            progressBar.setVisibility(View.GONE);
                            btn_no_connect.setVisibility(View.VISIBLE);
                        }
                    }
                }
            );
        }

        // This is a separate if rather than an else, but provider is a single value, so at most
        // one of the two requests starts.
        if(provider == FantasyTeamsProviders.ESPN
                || provider == FantasyTeamsProviders.CBS) {
            new JSONAsyncTask().execute();
        }
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean bl = false;

            if (url.startsWith("https://www.fantasy-app.example", 0)) {
                // The callback URL carries the authorization code, so it is not logged
                Log.d("URL", "Entra if con URL");
                view.stopLoading();
                fetchTeams(url);
                bl = true;
            }
            return bl;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if(emptyViewList != null)
                emptyViewList.setVisibility(View.VISIBLE);

            if(btn_no_connect != null)
                btn_no_connect.setVisibility(View.GONE);

            if(txt_no_results != null)
                txt_no_results.setVisibility(View.GONE);

            if(progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if(emptyViewList != null)
                emptyViewList.setVisibility(View.GONE);

            if(btn_no_connect != null)
                btn_no_connect.setVisibility(View.GONE);

            if(txt_no_results != null)
                txt_no_results.setVisibility(View.GONE);

            if(progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the CBS and ESPN POST off the UI thread; execute() is called with no parameters, so
     * params stays empty.
     */
    private class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

        String data;
        /**
         * True only for socket, unknown-host and interrupted-IO errors, which include timeouts;
         * any other exception counts as a plain failure.
         */
        boolean connectionFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(emptyViewList != null)
                emptyViewList.setVisibility(View.VISIBLE);

            if(btn_no_connect != null)
                btn_no_connect.setVisibility(View.GONE);

            if(txt_no_results != null)
                txt_no_results.setVisibility(View.GONE);

            if(progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String urlTeams="https://www.fantasy-app.example/FantasyMobile/login/";
            JSONObject paramsObj = new JSONObject();
            HttpURLConnection conn = null;

            try {
                paramsObj.put("login", user_email_str);
                paramsObj.put("password", user_password_str);
                // The body carries the credentials, the sport, a "feed" value chosen from the
                // provider and the user id.
                paramsObj.put("sport", sportId);

                if(provider == FantasyTeamsProviders.CBS) {
                    paramsObj.put("feed", "cbssports");
                } else if(provider == FantasyTeamsProviders.ESPN) {
                    paramsObj.put("feed", "espn");
                }

                paramsObj.put("userId", userId);

                URL url = new URL(urlTeams);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.connect();
                OutputStreamWriter wr= new OutputStreamWriter(
                        conn.getOutputStream(),"UTF-8");
                wr.write(paramsObj.toString());
                wr.flush();
                wr.close();

                // Reads the response line by line and joins the lines with no separators.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                data = response.toString();

                // The picker is started from the background thread, before onPostExecute runs.
                Intent i = new Intent(FantasyProviderActivity.this, PickTeamsFromSourceActivity.class);
                i.putExtra("jsonObject", data);
                i.putExtra("sportId", sportId);
                FantasyProviderActivity.this.startActivity(i);
                FantasyProviderActivity.this.overridePendingTransition(R.anim.slide_right_to_left, R.anim.stay);
            } catch (Exception e) {
                e.printStackTrace();
                data="";
                connectionFailed = e instanceof SocketException || e instanceof UnknownHostException
                        || e instanceof InterruptedIOException;
            } finally {
                // Disconnecting in finally releases the connection on both success and failure.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Success means a non-empty body, so an empty server reply is treated like an
            // exception and leads to the no-results text.
            success = ( ( data != null && !data.equalsIgnoreCase("") ) ? true : false );

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A connection error shows the retry button; any other failure shows the no-results
            // text instead.
            if( connectionFailed ) {
                if(progressBar != null && btn_no_connect != null) {
                    progressBar.setVisibility(View.GONE);
                    btn_no_connect.setVisibility(View.VISIBLE);
                }
            } else if( !success ) {
                if(progressBar != null && txt_no_results != null) {
                    progressBar.setVisibility(View.GONE);
                    txt_no_results.setVisibility(View.VISIBLE);
                }
            }

            // On success the loading view is hidden, because the picker screen has already been
            // started.
            if(success) {
                emptyViewList.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
