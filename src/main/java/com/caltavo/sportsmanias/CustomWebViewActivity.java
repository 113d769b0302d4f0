/*
 * Shows a web page or an HTML snippet inside a WebView, under a custom toolbar that can offer
 * email, Twitter, Facebook, SMS and generic share actions. onCreate first restores fields from the
 * saved Bundle, or sets them to defaults, and then overwrites them from the launching intent's
 * extras when any are present. It then either hands certain hosts to an external viewer and
 * finishes, or builds the toolbar and share buttons, configures the WebView and loads the content.
 * The share methods and the analytics threads all read the same fields (url, title, teamName,
 * tweetId, teamId, typeTweet, labelTabSelected) that onCreate fills. onSaveInstanceState writes
 * most of those fields under the TAG_ keys so that a recreated activity can read them back.
 */
package com.caltavo.sportsmanias;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.listener.ListenerClickShare;
import com.caltavo.sportsmanias.runnables.RunnableGeneralTouch;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

@SuppressLint("SetJavaScriptEnabled")
public class CustomWebViewActivity extends AppCompatActivity {

    /**
     * Home page used when nothing else sets the address; onCreate overwrites it whenever the
     * intent carries extras, even with null if the "url" extra is absent.
     */
    String url = "http://sportsmanias.com/";
    /**
     * Address passed to the generic share listener; onCreate falls back to url when the intent has
     * no "shareurl" extra.
     */
    String urlShare = "http://sportsmanias.com/";
    String urlteamicon = "";
    String label = "";
    String tweetId = "";
    String title = "";
    String author = "";
    String embed = "";
    /**
     * Left null until onCreate assigns it, either from saved state or as an empty string.
     */
    String typeTweet;
    String teamId;
    String labelTabSelected;

    /**
     * When false, the whole share wrapper is hidden and no share handlers are attached.
     */
    private boolean enabledShare;
    private String teamName;
    private String teamNameLabel2;
    private String cityOrLeague;
    /**
     * A rumor item keeps the SMS button and the generic share button, but hides the email, Twitter
     * and Facebook buttons.
     */
    private boolean is_rumor;

    private TextViewWithFont menuTitle;
    private TextViewWithFont menuTitleCityOrLeague;
    /**
     * Bundle keys for onSaveInstanceState and the restore branch of onCreate; each key must match
     * in both places or the value comes back as the default.
     */
    final private static String TAG_ENABLE_SHARE = "TAG_ENABLED_SHARE";
    final private static String TAG_TEAM_NAME = "TAG_TEAM_NAME";
    final private static String TAG_TEAM_NAME_LABEL2 = "TAG_TEAM_NAME_LABEL2";
    final private static String TAG_CITY_LEAGUE = "TAG_CITY_LEAGUE";
    final private static String TAG_IS_RUMOR = "TAG_IS_RUMOR";

    final private static String TAG_LABEL = "TAG_LABEL";
    final private static String TAG_URL = "TAG_URL";
    final private static String TAG_URL_SHARE = "TAG_URL_SHARE";
    final private static String TAG_TWEET_ID = "TAG_TWEET_ID";
    final private static String TAG_TITLE = "TAG_TITLE";
    final private static String TAG_AUTHOR = "TAG_AUTHOR";
    final private static String TAG_EMBED = "TAG_EMBED";
    final private static String TAG_TYPE_TWEET = "TAG_TYPE_TWEET";
    final private static String TAG_TEAM_ID = "TAG_TEAM_ID";
    final private static String TAG_LABEL_TAB_SELECTED = "TAG_LABEL_TAB_SELECTED";


    /**
     * The Back key steps back through the WebView's own history first, and only reaches the
     * default handling once there is no earlier page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WebView myWebView = (WebView) findViewById(R.id.webview);
        boolean handled = false;
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * With no WebView history left, the activity closes with the slide animation; otherwise the
     * default back behavior runs.
     */
    @Override
    public void onBackPressed() {
        WebView myWebView = (WebView) findViewById(R.id.webview);

        if (myWebView.canGoBack()) {
            super.onBackPressed();
        } else {

            this.finish();
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);

        }

    }

    /**
     * Intent extras are read after saved state, so on recreation the launching intent's values win
     * over anything restored from the Bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the label and title use an empty-string default when restored; url, tweetId, author
        // and the other strings become null if their keys are missing.
        if (savedInstanceState != null) {
            enabledShare = savedInstanceState.getBoolean(TAG_ENABLE_SHARE, false);
            teamName = savedInstanceState.getString(TAG_TEAM_NAME, "");
            teamNameLabel2 = savedInstanceState.getString(TAG_TEAM_NAME_LABEL2, "");
            cityOrLeague = savedInstanceState.getString(TAG_CITY_LEAGUE, "");
            is_rumor = savedInstanceState.getBoolean(TAG_IS_RUMOR, false);

            label = savedInstanceState.getString(TAG_LABEL, "");
            url = savedInstanceState.getString(TAG_URL);
            urlShare = savedInstanceState.getString(TAG_URL_SHARE);
            tweetId = savedInstanceState.getString(TAG_TWEET_ID);
            title = savedInstanceState.getString(TAG_TITLE, "");
            author = savedInstanceState.getString(TAG_AUTHOR);
            embed = savedInstanceState.getString(TAG_EMBED);
            typeTweet = savedInstanceState.getString(TAG_TYPE_TWEET);
            teamId = savedInstanceState.getString(TAG_TEAM_ID);
            labelTabSelected = savedInstanceState.getString(TAG_LABEL_TAB_SELECTED);

        }else{
            teamName = "";
            teamNameLabel2 = "";
            cityOrLeague = "";
            enabledShare = false;
            is_rumor = false;

            label = "";
            tweetId = "";
            title = "";
            tweetId = "";
            author = "";
            embed = "";
            typeTweet = "";
            teamId = "";
            // The analytics tab label is read from the global settings only on a fresh start;
            // after recreation the saved copy is used.
            labelTabSelected =
                    AppGlobalSettings.getInstance().getLabelTabSelected();
        }

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.custom_webview);
        final WebView webView = (WebView) findViewById(R.id.webview);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
            urlteamicon = extras.getString("url_teamicon");
            teamName = extras.getString("team_name");
            teamNameLabel2 = extras.getString("teamNameLabel2");
            // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word,
            // so "new york" becomes "New York"; a null extra stays null.
            cityOrLeague = WordUtils.capitalize(extras.getString("cityOrLeague"));
            enabledShare = extras.getBoolean("enabledShare", false);
            embed = extras.getString("embed");
            // Bundle.getString with a default returns url when "shareurl" is missing or null, so a
            // plain article shares its own address.
            urlShare = extras.getString("shareurl", url);
            is_rumor = extras.getBoolean("is_rumor", false);
            typeTweet = extras.getString("typeTweet");
            teamId = extras.getString("teamId");

            // The id, label, title and author extras are read only for shareable content;
            // otherwise they keep the values set above.
            if(enabledShare) {
                tweetId = extras.getString("id");
                label = extras.getString("label");
                title = extras.getString("title", "");
                if(title == null){
                     title ="";
                }
                author = extras.getString("author");
            }
        }

        // mlb.com links are handed off to an external viewer
        if(checkIsMlbComUri(url)){
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the intent is started from the application context and
            // not from this activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SportsmaniasApplication.getAppContext().startActivity(i);
            finish();
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The custom toolbar layout is attached without a parent, then added to the toolbar, so
        // its title and button views can be looked up by id on the activity.
        View customViewToolbar = getLayoutInflater().inflate(R.layout.action_bar_iframe, toolbar, false);
        toolbar.addView(customViewToolbar);
        menuTitle = (TextViewWithFont) findViewById(R.id.big_title);
        menuTitleCityOrLeague = (TextViewWithFont) findViewById(R.id.small_title);
        findViewById(R.id.action_search).setVisibility(View.INVISIBLE);
        // The larger title shows the second team label and the smaller one shows the city or
        // league; updateTitles hides either one when its text is empty.
        updateTitles(cityOrLeague, teamNameLabel2 );

        TextViewWithFont closeButton = (TextViewWithFont) findViewById(R.id.action_back);
        // Close empties the page and clears its cache and history before finishing, so the next
        // WebView does not start from this page's state.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadData("", "text/html", "utf-8");
                webView.clearCache(true);
                webView.clearHistory();
                CustomWebViewActivity.this.finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                finish();
            }
        });

        View parentDelegateView = (View) closeButton.getParent();
        // Posted to the parent's message queue so it runs on the UI thread after onCreate returns,
        // once the toolbar views are attached.
        parentDelegateView.post(new RunnableGeneralTouch(parentDelegateView, closeButton));

        View  wrapperShare = findViewById(R.id.sh_wrapper);

        // In shareable mode the SMS button and the generic share button always appear; the other
        // three depend on is_rumor.
        if (enabledShare) {
            TextViewWithFont btnShare = (TextViewWithFont) findViewById(R.id.btn_dots);
            btnShare.setVisibility(View.VISIBLE);

            TextViewWithFont btn_email = (TextViewWithFont) findViewById(R.id.sh_favorite);
            if(!is_rumor) {
                btn_email.setVisibility(View.VISIBLE);
                btn_email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEmail();
                        Log.e("clicked on send email","");
                    }
                });

                btn_email.setText(R.string.icon_at_symbol);

            }
            else
                btn_email.setVisibility(View.GONE);

            TextViewWithFont btn_retweet = (TextViewWithFont) findViewById(R.id.sh_retweet);
            if(!is_rumor) {
                btn_retweet.setText(R.string.icon_twitter);
                btn_retweet.setVisibility(View.VISIBLE);
                btn_retweet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharetwitter();
                        Log.e("clicked on send tweet", "");
                    }
                });
            }else
                btn_retweet.setVisibility(View.GONE);


            TextViewWithFont btn_facebook = (TextViewWithFont) findViewById(R.id.sh_tweet);
            if(!is_rumor) {
                btn_facebook.setText(R.string.icon_facebook);
                btn_facebook.setVisibility(View.VISIBLE);
                btn_facebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharefacebook();
                        Log.e("clicked send facebook","");
                    }
                });
            }else
                btn_facebook.setVisibility(View.GONE);

            TextViewWithFont btn_sms = (TextViewWithFont) findViewById(R.id.sh_share);
            btn_sms.setVisibility(View.VISIBLE);
            btn_sms.setText(R.string.icon_smartphone);
            btn_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSMS();
                    Log.e("clicked send SMS","");
                }
            });

            // The generic share listener gets urlShare, while the email, Twitter, Facebook and SMS
            // actions below all send url.
            btnShare.setOnClickListener(new ListenerClickShare(this, teamId, "label", ListenerClickShare.SHARE, tweetId, teamName, title, author, urlShare));
            wrapperShare.setVisibility(View.VISIBLE);

        }
        else
            wrapperShare.setVisibility(View.GONE);

        // Returning false from the client keeps every link click inside this WebView instead of
        // opening a browser.
        webView.setWebViewClient(new CustomWebViewClient());
        // Scale 1 together with overview mode and a wide viewport shows the page zoomed out to the
        // screen width; zoom controls are enabled but hidden, so only pinch zoom is available.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSavePassword(true);

        // A non-empty embed is rendered directly as HTML. In that case url is never loaded and no
        // page-open or content-view event is sent; those fire only on the loadUrl branch.
        if(embed!= null && !embed.isEmpty()) {
            webView.loadData(embed, "text/html", null);
        }
        else {
            webView.loadUrl(url);
            SportsmaniasApplication.createEventTracker("", "page-open-" + url, "");
            trackContentViewMixPanel();
        }

    }

    /**
     * Forwards page-finished to the base class and lets the WebView load every URL itself.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Sends through any app that accepts plain-text ACTION_SEND, chosen by the user in a system
     * chooser. The recipient and CC arrays each hold one empty string.
     */
    protected void sendEmail() {
        Log.i("Send email", "");

        String[] TO = {""};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(android.content.Intent.EXTRA_CC, CC);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, title);


        // A second EXTRA_TEXT replaces the first, so the body becomes the title, a space, the URL
        // and the signature suffix.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, title + " " + url + " via Sportsmanias.com.");

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));

            // Analytics are recorded once the chooser has been launched, whether or not the user
            // actually sends; teamName is lower-cased with spaces turned into hyphens, so "Red
            // Sox" becomes "red-sox".
            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameArticleView("mail",
                            teamName.toLowerCase().replace(" ", "-"), title, tweetId)
            );
            trackContentShareMixPanel(4);


        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this,
                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If the Twitter app is installed, the share intent is pinned to the first matching package
     * whose name starts with the Twitter prefix. Otherwise a web tweet URL opens in a viewer.
     * Analytics are recorded only on the app path.
     */
    protected void sharetwitter() {
        if (appInstalledOrNot("com.twitter.android")) {
            Log.e("ENTERD","HAS HAS TWITTER");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, title +"@Sportsmanias "+ url);
            final PackageManager pm = getPackageManager();
            // If no resolved activity matches the prefix, the package stays unset and Android
            // shows its normal handler choice.
            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                    intent.setPackage(info.activityInfo.packageName);
                    break;
                }
            }
            startActivity(intent);

            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameArticleView("twitter",
                     teamName.toLowerCase().replace(" ", "-"), title,tweetId ));

            trackContentShareMixPanel(4);


        } else {
            Log.e("ENTERD","DOES NOT TWITTER");
            // The text is joined straight into the query string, so the title, the handle and url
            // follow "text=" as they stand.
            String tweetUrl = "https://twitter.com/intent/tweet?text="+title+ "@Sportsmanias " + url;
            Uri uri = Uri.parse(tweetUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Despite the parameter name, this takes a package name; a NameNotFoundException from the
     * package manager means the package is not installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;

        try {
           pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Prefers the Facebook app when it can handle plain-text ACTION_SEND. Otherwise the send
     * intent is replaced by a view intent for the web sharer with url as the "u" parameter. The
     * share event is tracked on both paths.
     */
    protected void sharefacebook() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TEXT, url);
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        boolean facebookAppFound = false;
        // The match stops at the first resolved package starting with the Facebook app prefix;
        // facebookAppFound records whether the send intent was kept.
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                intent.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }

        if (!facebookAppFound) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + url;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

        }
        startActivity(intent);

        SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameArticleView("facebook",
                teamName.toLowerCase().replace(" ", "-"), title,tweetId ));
        trackContentShareMixPanel(4);

    }

    /**
     * Opens the messaging app in compose mode with no recipient. The body is built as teamName,
     * "--", the title, a signature and url, so a null teamName appears in it as the text "null".
     */
    protected void sendSMS() {
        try {
            String uri = "smsto:";
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
            smsIntent.putExtra("sms_body", teamName + "--" + title + " Via Sportsmanias.com " + url);
            smsIntent.putExtra("compose_mode", true);

            startActivity(smsIntent);

            SportsmaniasApplication.createScreenTracker(AnalyticsAppScreens.getScreenNameArticleView("message",
                            teamName.toLowerCase().replace(" ", "-"), title,tweetId )
            );
            trackContentShareMixPanel(4);

            Log.i("Finished sending SMS...", "");
        }

        catch (ActivityNotFoundException ex) {
            Toast.makeText(this,
                    "SMS faild, please try again later.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * urlteamicon is not written here, so after recreation it keeps its field default unless the
     * intent extras set it again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(TAG_ENABLE_SHARE, enabledShare);
        outState.putString(TAG_TEAM_NAME, teamName);
        outState.putString(TAG_TEAM_NAME_LABEL2, teamNameLabel2);
        outState.putString(TAG_CITY_LEAGUE, cityOrLeague);
        outState.putBoolean(TAG_IS_RUMOR, is_rumor);
        outState.putString(TAG_TITLE, title);
        outState.putString(TAG_URL, url);
        outState.putString(TAG_URL_SHARE, urlShare);
        outState.putString(TAG_LABEL, label);
        outState.putString(TAG_TWEET_ID, tweetId);
        outState.putString(TAG_EMBED, embed);
        outState.putString(TAG_AUTHOR, author);
        outState.putString(TAG_TYPE_TWEET, typeTweet);
        outState.putString(TAG_TEAM_ID, teamId);
        outState.putString(TAG_LABEL_TAB_SELECTED, labelTabSelected);



        super.onSaveInstanceState(outState);
    }

    /**
     * The WebView is emptied, cleared and then destroyed after the base class tears down, so it
     * must not be used once this method returns.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        WebView webview = (WebView)findViewById(R.id.webview);
        webview.clearCache(true);
        webview.clearHistory();
        webview.loadData("","text/html", "utf-8");
        webview.destroy();

    }

    public boolean checkIsMlbComUri(String url){
        try {
            URL uri = new URL(url);
            if(uri.getHost().contains("mlb.com")){
                return true;
            }
        }
        catch (MalformedURLException | NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each title is shown only when its text is non-null and non-empty; otherwise it is set to
     * GONE. The null checks on the views let this run safely before the toolbar layout has been
     * inflated.
     */
    public void updateTitles(String cityOrLeague, String teamName){
        if(menuTitle!=null && teamName!=null && !teamName.isEmpty()){
            menuTitle.setText(teamName);
            menuTitle.setVisibility(View.VISIBLE);

        }else if(menuTitle!=null){
            menuTitle.setVisibility(View.GONE);
        }

        if(menuTitleCityOrLeague!=null && cityOrLeague!=null && !cityOrLeague.isEmpty() ){
            menuTitleCityOrLeague.setText(cityOrLeague);
            menuTitleCityOrLeague.setVisibility(View.VISIBLE);
        }else if(menuTitleCityOrLeague!=null){
            menuTitleCityOrLeague.setVisibility(View.GONE);
        }
    }

    /**
     * The team lookup and the analytics call run on a new thread, away from the UI thread. A
     * missing team skips the event, and any exception is printed and otherwise ignored.
     */
    private void trackContentViewMixPanel(){
        Thread trackContentViewThread = new Thread (new Runnable() {
            public void run() {
                try {
                    // teamId, typeTweet and labelTabSelected are read from the activity's fields
                    // when the thread runs.
                    DBTeam team = SportsmaniasApplication.getInstance().
                            getTeamById(teamId);
                    if(team != null)
                        SportsmaniasApplication.getInstance().
                                getMixPanelTracking().
                                contentViewEvent(team.getStrName(),
                                        team.getStrLeagueName(), typeTweet, labelTabSelected);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        trackContentViewThread.start();
    }

    /**
     * optShare is passed through unchanged to the share event; every caller in this activity
     * passes 4.
     */
    private void trackContentShareMixPanel(final int optShare){

         Thread trackContentViewThread = new Thread (new Runnable() {
            public void run() {
                try {
                    DBTeam team = SportsmaniasApplication.getInstance().
                            getTeamById(teamId);
                    // If no team matches teamId, which includes the empty default, no share event
                    // is sent.
                    if(team != null)
                        SportsmaniasApplication.getInstance().getMixPanelTracking().
                                contentShareEvent(team.getStrName(),
                                        team.getStrLeagueName(), typeTweet, labelTabSelected, optShare);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        trackContentViewThread.start();
    }

}
