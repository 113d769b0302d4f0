/*
 * Extends the Twitter SDK's API client with a session check, the custom Retrofit service and three
 * tweet actions: retweet, favorite and reply. Each action parses the tweet id string to a long,
 * then starts an asynchronous call and reports the outcome as a toast on the application context.
 * When the id does not parse, a toast is shown and no request is sent. Retweet and favorite show
 * the server's own message for one specific error code and a generic message otherwise.
 */
package com.caltavo.sportsmanias.twitter_api;

import android.widget.Toast;

import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

public class SMTwitterApiClient extends TwitterApiClient {

    public SMTwitterApiClient(TwitterSession session) {
        super(session);
    }

    /**
     * Static, so callers can check for an active SDK session before building a client; it returns
     * false when the session manager has none.
     */
    public static boolean isLogInInTwitter()
    {
        TwitterSession session = Twitter.getSessionManager().getActiveSession();
        return session != null ? true : false;
    }

    /**
     * getService builds the Retrofit implementation of CustomService, bound to this client's
     * session.
     */
    public CustomService getCustomService() {
        return getService(CustomService.class);
    }

    public void retweet(String idTweet) {
        try{
            // Long.parseLong throws for null or non-numeric input such as "12a", and the outer
            // catch turns that into a toast; "123" parses to 123.
            Long twId = Long.parseLong(idTweet);

            getStatusesService().retweet(twId, true, new Callback<Tweet>() {
                @Override
                public void success(Result<Tweet> result) {
                    // Callbacks can run after the starting screen is gone, so the toasts use the
                    // application context.
                    Toast.makeText(SportsmaniasApplication.getAppContext(), "This retweet has been posted!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failure(TwitterException e) {
                    try{
                        // A failure that is not a TwitterApiException makes this cast throw, and
                        // the inner catch then shows the generic message.
                        TwitterApiException twitterApiError = (TwitterApiException)e;
                        // Only error code 327 shows the server's message text; every other code
                        // falls through to the generic message.
                        if(twitterApiError.getErrorCode()==327){
                            Toast.makeText(SportsmaniasApplication.getAppContext(), twitterApiError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(SportsmaniasApplication.getAppContext(), "An error has occurred processing this tweet.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch(Exception e2){
                        Toast.makeText(SportsmaniasApplication.getAppContext(), "An error has occurred processing this tweet.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch(Exception e2){
            Toast.makeText(SportsmaniasApplication.getAppContext(), "Invalidate tweet identifier", Toast.LENGTH_SHORT).show();
        }
    }

    public void favorite(String idTweet) {
        try{
            Long twId = Long.parseLong(idTweet);

            getFavoriteService().create(twId, true, new Callback<com.twitter.sdk.android.core.models.Tweet>() {
                @Override
                public void success(Result<com.twitter.sdk.android.core.models.Tweet> result) {
                    Toast.makeText(SportsmaniasApplication.getAppContext(), "Your tweet has been marked as a favorite!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failure(TwitterException e) {
                    try{
                        TwitterApiException twitterApiError = (TwitterApiException)e;
                        // Same handling as in retweet, except that the code singled out here is
                        // 139.
                        if(twitterApiError.getErrorCode()==139){
                            Toast.makeText(SportsmaniasApplication.getAppContext(), twitterApiError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(SportsmaniasApplication.getAppContext(), "An error has occurred processing this tweet.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch(Exception e2){
                        Toast.makeText(SportsmaniasApplication.getAppContext(), "An error has occurred processing this tweet.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch(Exception e2){
            Toast.makeText(SportsmaniasApplication.getAppContext(), "Invalidate tweet identifier", Toast.LENGTH_SHORT).show();
        }
    }

    public void update(String status, String idTweet) {
        try{
            Long twId = Long.parseLong(idTweet);

            // Posts status as a reply to twId; the nulls leave the other optional fields unset,
            // and failures are not inspected for an error code.
            getStatusesService().update(status, twId, null, null, null, null, null, null, null, new Callback<Tweet>() {
                @Override
                public void success(Result<Tweet> result) {
                    Toast.makeText(SportsmaniasApplication.getAppContext(), "Your tweet has been replied!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failure(TwitterException e) {
                    Toast.makeText(SportsmaniasApplication.getAppContext(), "An error has occurred replying this tweet.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch(Exception e2){
            Toast.makeText(SportsmaniasApplication.getAppContext(), "Invalidate tweet identifier", Toast.LENGTH_SHORT).show();
        }
    }
}
