/*
 * Handles taps on a feed item's action buttons, choosing what to do from an event code fixed when
 * the listener is built. Retweet, favorite and reply first log analytics. If no one is logged in
 * to Twitter, they open the login activity for a result. Otherwise they act through an API client
 * built from the active session, and reply first asks for text in a dialog. Share logs analytics
 * and builds the share dialog. Mixpanel tracking runs on its own thread, looking the team up by
 * id. Built from a Feed, the listener picks the share URL from that feed on each click; built from
 * strings, it uses the URL it was given.
 */
package com.caltavo.sportsmanias.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.AuthTwitterFabricActivity;
import com.caltavo.sportsmanias.Models.Feed;
import com.caltavo.sportsmanias.ShareAppsDialog;
import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.twitter_api.SMTwitterApiClient;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.UnsupportedEncodingException;

/**
 * One instance is bound to one button, since the action code is fixed in the constructor.
 */
public class ListenerClickShare implements View.OnClickListener{

    public static final int FAVORITE = 1;
    public static final int REPLY = 2;
    public static final int RETWEET = 3;
    public static final int SHARE = 4;
    public static final int OPEN = 5;
    public static final int FLIP = 6;

    Context context;
    String tweetId;
    /**
     * Holds one of the FAVORITE..FLIP codes and selects the branch in onClick.
     */
    int type;
    String articleTitle;
    String teamName;
    String autorAcc;
    String urlShare;
    String teamId;
    /**
     * Content kind such as "tweet", "article", "video" or "rumor"; comparisons against it ignore
     * case.
     */
    String typeTweet;
    String urlShareExternal;
    Feed tweet;

    /**
     * The feed's type must not be null, because it is lowercased here; the feed is kept so onClick
     * can read its share URLs.
     */
    public ListenerClickShare(Context context, Feed tweet, int typeEvent){
        this.tweet = tweet;
        this.tweetId = tweet.getTweetid();
        this.teamName = tweet.getTeamName();
        this.articleTitle = tweet.getTitle();
        this.autorAcc = tweet.getAuthoracc();
        this.context = context;
        this.type = typeEvent;
        this.urlShareExternal = tweet.getUrl();
        this.teamId = tweet.getTeamid();
        this.typeTweet = tweet.getType().toLowerCase();
    }

    /**
     * Here tweet stays null, so urlShare keeps the passed url and urlShareExternal stays null; the
     * "article" argument becomes the content kind.
     */
    public ListenerClickShare(Context con, String teamId, String article, int tipo, String id, String team, String articleTitle, String autorAcc, String url) {
        this.context = con;
        this.type = tipo;
        this.tweetId = id;
        this.teamName = team;
        this.articleTitle = articleTitle;
        this.autorAcc = autorAcc;
        this.urlShare = url;
        this.teamId = teamId;
        this.typeTweet = article;
    }

    @Override
    public void onClick(View v) {
        // A tweet shares its link URL and any other kind shares its share URL, for example "video"
        // uses getShareurl(); this overwrites urlShare on every click.
        if(tweet != null){
            if(typeTweet.equalsIgnoreCase("tweet"))
                urlShare = tweet.getLinkurl();
            else
                urlShare = tweet.getShareurl();
        }
        switch (type){
            case OPEN:
                break;
            case RETWEET:
                sendToGAnalyticsReplyFeedEvent(autorAcc, articleTitle);
                sendToGAnalyticsScreenName(type, typeTweet, teamName, articleTitle, tweetId);
                trackContentShareMixPanel(RETWEET);

                // The context must be an Activity, or the cast below throws; each action uses its
                // own request code (1011 retweet, 1012 favorite, 1013 reply).
                if (!SMTwitterApiClient.isLogInInTwitter()) {

                    Intent intent = new Intent(context, AuthTwitterFabricActivity.class);
                    intent.putExtra("twitter_social_tweet_id",  tweetId);

                    ((Activity) context).startActivityForResult(intent, 1011);

                } else {

                    // Reached only after the login check passes, so an active session is expected
                    // here.
                    TwitterSession ts = new TwitterSession((((TwitterSession)Twitter.getSessionManager().getActiveSession())).getAuthToken(),
                            ((TwitterSession)Twitter.getSessionManager().getActiveSession()).getUserId(),
                            ((TwitterSession)Twitter.getSessionManager().getActiveSession()).getUserName());                                // copy all params from the active session
                    final SMTwitterApiClient twitterApiClient = new SMTwitterApiClient(ts);                                              // init instance of SMTwitterApiClient with twitter session
                    // A null id sends nothing and shows only a toast.
                    if(tweetId != null) {
                        twitterApiClient.retweet(tweetId);
                    }else{
                        Toast.makeText(context, "Invalidate tweet identifier", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case FAVORITE:
                // Unlike retweet and reply, favorite logs no reply event before the screen event.
                sendToGAnalyticsScreenName(type, typeTweet, teamName, articleTitle, tweetId);
                trackContentShareMixPanel(FAVORITE);

                if(!SMTwitterApiClient.isLogInInTwitter() ){

                    Intent intent = new Intent(context, AuthTwitterFabricActivity.class);
                    intent.putExtra("twitter_social_tweet_id",  tweetId);

                    ((Activity) context).startActivityForResult(intent, 1012);

                }else{

                    TwitterSession ts = new TwitterSession((((TwitterSession)Twitter.getSessionManager().getActiveSession())).getAuthToken(),
                            ((TwitterSession)Twitter.getSessionManager().getActiveSession()).getUserId(),
                            ((TwitterSession)Twitter.getSessionManager().getActiveSession()).getUserName());                                // copy all params from the active session
                    final SMTwitterApiClient twitterApiClient = new SMTwitterApiClient(ts);                                              // init instance of SMTwitterApiClient with twitter session
                    if(tweetId != null) {
                        twitterApiClient.favorite(tweetId);
                    }else{
                        Toast.makeText(context, "Invalidate tweet identifier", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REPLY:
                sendToGAnalyticsReplyFeedEvent(autorAcc, articleTitle);
                sendToGAnalyticsScreenName(type, typeTweet, teamName, articleTitle, tweetId);
                trackContentShareMixPanel(REPLY);

                if(!SMTwitterApiClient.isLogInInTwitter() ){

                    Intent intent = new Intent(context, AuthTwitterFabricActivity.class);
                    intent.putExtra("twitter_social_tweet_id",  tweetId);

                    ((Activity) context).startActivityForResult(intent, 1013);

                }else{

                    TwitterSession ts = new TwitterSession((((TwitterSession)Twitter.getSessionManager().getActiveSession())).getAuthToken(),
                            ((TwitterSession)Twitter.getSessionManager().getActiveSession()).getUserId(),
                            ((TwitterSession)Twitter.getSessionManager().getActiveSession()).getUserName());                                // copy all params from the active session
                    final SMTwitterApiClient twitterApiClient = new SMTwitterApiClient(ts);                                              // init instance of SMTwitterApiClient with twitter session
                    // The reply is posted only when the user confirms the dialog, not on the tap
                    // itself.
                    if(tweetId != null){

                        // dialog with a multi-line field for the reply text
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("Tweet");
                        // Declared final so the button callback below can read the typed text.
                        final EditText input = new EditText(context);
                        input.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                        input.setSingleLine(false);
                        input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        input.setLines(4);
                        input.setMinLines(4);
                        input.setMaxLines(6);

                        // The field is prefilled with a mention; whatever the user leaves in it,
                        // prefix included, is sent unchanged.
                        input.setText("@Sportsmanias ");
                        alert.setView(input);

                        alert.setPositiveButton("Reply", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The tweet id passed with the text is the tweet being answered.
                                twitterApiClient.update(input.getText().toString(), tweetId);
                            }
                        });

                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancel closes the dialog without posting.
                                dialog.cancel();
                            }
                        });

                        alert.show();
                    }else{
                        Toast.makeText(context, "Invalidate tweet identifier", Toast.LENGTH_SHORT).show();
                    }

                }
                break;

            case FLIP:
                break;

            case SHARE:
                // Share logs only the share event and Mixpanel, not a screen event, and needs no
                // Twitter login.
                sendToGAnalyticsShare(autorAcc, articleTitle);
                trackContentShareMixPanel(SHARE);
                ShareAppsDialog sliderShareApps = new ShareAppsDialog(context, urlShare, urlShareExternal, articleTitle, teamName, autorAcc, tweetId);

                break;
        }
    }

    private void sendToGAnalyticsReplyFeedEvent(String autorAcc, String articleTitle) {

        String firstGAMessage = "@" + autorAcc.toLowerCase().replace(" ", "-");

        if(articleTitle != null && !articleTitle.isEmpty()) {
            String secondGAMessage = "tweet-reply-" + articleTitle.toLowerCase().replace(" ", "-");
            SportsmaniasApplication.createEventTracker("", secondGAMessage, "");
        }else{
            String secondGAMessage = "tweet-reply-" + firstGAMessage;
            SportsmaniasApplication.createEventTracker("", secondGAMessage, "");
        }
    }

    /**
     * Same rule as the reply event but with the prefix "showshare-open" and no separator, so "Big
     * Win" gives "showshare-openbig-win".
     */
    private void sendToGAnalyticsShare(String autorAcc, String articleTitle) {

        String firstGAMessage = "@" + autorAcc.toLowerCase().replace(" ", "-");

        if(articleTitle != null && !articleTitle.isEmpty()) {
            String secondGAMessage = "showshare-open" + articleTitle.toLowerCase().replace(" ", "-");
            SportsmaniasApplication.createEventTracker("", secondGAMessage, "");
        }else{
            String secondGAMessage = "showshare-open" + firstGAMessage;
            SportsmaniasApplication.createEventTracker("", secondGAMessage, "");
        }
    }

    private String friendlyUrl(String title) throws UnsupportedEncodingException {

        String friendly = new String(title.toLowerCase().getBytes(), "UTF-8");

        String from = "ÁÉÍÓÚáéíóúñ-_.";
        String to   = "aeiouaeioun   ";

        for(int i = 0 ; i < from.length() ; i++){
            friendly = friendly.replace(from.charAt(i), to.charAt(i));
        }

        friendly=friendly.replaceAll("(\\s{2,})", "").trim().replace(" ","-");


        String chars = "";

        for (int i = 0; i< friendly.length(); i++) {
            String str = Character.toString(friendly.charAt(i));
            if(str.matches("([0-9]|[a-z]|_|-)")){
                chars += str;
            }
        }

        return chars;


    }

    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed ;
    }

    /**
     * Starts a new thread on every call, so the team lookup stays off the click path. An unknown
     * team id logs nothing, and any exception is printed and swallowed.
     */
    private void trackContentShareMixPanel(final int optShare) {

        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    DBTeam team = SportsmaniasApplication.getInstance().getTeamById(teamId);
                    if(team != null) {
                        // Sends the team and league names, the content kind, the label of the
                        // selected tab and the action code.
                        SportsmaniasApplication.getInstance().getMixPanelTracking().contentShareEvent(team.getStrName(),
                                team.getStrLeagueName(),
                                typeTweet,
                                AppGlobalSettings.getInstance().getLabelTabSelected(),
                                optShare);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Maps the action code to a word, then builds a screen name from the content kind. Tweets use
     * only the action and the hyphenated team name; article, video and rumor also pass autor and
     * id, where callers in this class pass the article title as autor. A code outside the six
     * constants leaves the action empty. article and teamName must be non-null.
     */
    public static void sendToGAnalyticsScreenName(int type, String article, String teamName, String autor, String id) {
        String action = "";

        switch (type) {
            case FAVORITE:
                action = "favorite";
                break;

            case REPLY:
                action = "reply";
                break;

            case RETWEET:
                action = "retweet";
                break;

            case SHARE:
                action = "share";
                break;

            case OPEN:
                action = "open";
                break;
            case FLIP:
                action = "flip";
                break;
        }

        String screenName = "";

        if(article.equalsIgnoreCase("tweet")){
            screenName = AnalyticsAppScreens.getScreenNameTweetEvent(action, teamName.toLowerCase().replace(" ", "-"));

        }else if(article.equalsIgnoreCase("article")){
            screenName = AnalyticsAppScreens.getScreenNameArticleEvent(teamName.toLowerCase().replace(" ", "-"), action, autor, id);

        }else if(article.equalsIgnoreCase("video")){
            screenName = AnalyticsAppScreens.getScreenNameVideoEvent(teamName.toLowerCase().replace(" ", "-"), action, autor, id);

        }else if(article.equalsIgnoreCase("rumor")){
            screenName = AnalyticsAppScreens.getScreenNameRumorEvent(teamName.toLowerCase().replace(" ", "-"), action, autor, id);

        }

        // An unrecognised content kind leaves the name empty, so no screen is tracked.
        if(!screenName.isEmpty())
            SportsmaniasApplication.createScreenTracker(screenName);
    }
}
