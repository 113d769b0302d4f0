// STAND-IN for Twitter Kit's sign-in (TwitterLoginButton / TwitterAuthClient): the sign-in service is not
// rebuilt, and Twitter Kit is served by no registry. This screen takes the place of Twitter's authorize
// page: the user types a screen name, the screen makes that account's session the active one of the
// (stand-in) SessionManager, which MainActivity and ListenerClickShare use afterwards, and returns the
// extras that the callers read: SignUpInLoginActivity (request 1010), which hands them to
// async/UserRegister, and MainActivity/HeadToHeadActivity (1010-1013, with the tweet id echoed back).
package com.caltavo.sportsmanias;

import android.content.Intent;
import android.os.Bundle;

import com.caltavo.sportsmanias.auth.StandinSignInActivity;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Locale;

public class AuthTwitterFabricActivity extends StandinSignInActivity {

    /** In: the tweet that a retweet, favourite or reply waits on (MainActivity, ListenerClickShare). */
    public static final String TAG_TWEET_ID = "twitter_social_tweet_id";
    /** Out: the same tweet id, read back in the callers' onActivityResult. */
    public static final String TAG_RESULT_TWEET_ID = "twitter_social_tag_tweet_id";
    public static final String TAG_SCREEN_NAME = "twitter_user_screen_name";
    public static final String TAG_USER_ID = "twitter_user_id";
    public static final String TAG_TOKEN = "twitter_user_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showForm("Authorize Sportsmanias to use your Twitter account", "Twitter username");
    }

    @Override
    protected void signIn() {
        String name = text(0);
        if (name.startsWith("@")) {
            name = name.substring(1);
        }
        if (!name.matches("\\w{1,15}")) {
            fields[0].setError(name.isEmpty() ? "Required" : "Invalid username");
            return;
        }
        // The same screen name always gets the same numeric id, as a Twitter account does.
        long userId = 700000000L + Math.floorMod(name.toLowerCase(Locale.ROOT).hashCode(), 100000000);
        String token = userId + "-" + name.toLowerCase(Locale.ROOT);

        TwitterSession session = new TwitterSession(new TwitterAuthToken(token, "secret-" + userId), userId, name);
        Twitter.getSessionManager().setActiveSession(session);

        Intent data = new Intent();
        data.putExtra(TAG_SCREEN_NAME, session.getUserName());
        data.putExtra(TAG_USER_ID, String.valueOf(session.getUserId()));
        data.putExtra(TAG_TOKEN, session.getAuthToken().token);
        if (getIntent() != null && getIntent().hasExtra(TAG_TWEET_ID)) {
            data.putExtra(TAG_RESULT_TWEET_ID, getIntent().getStringExtra(TAG_TWEET_ID));
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
