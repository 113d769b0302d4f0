/*
 * Sends the app's analytics to Mixpanel as named events with JSON properties, and as people
 * properties on the user's profile. Event properties are built with put and toJSONArray and sent
 * through track, while people properties go straight to getPeople() behind a null check. The only
 * shared state is the mixpanel field, which is null when the client could not be created, and
 * every public method checks it either directly or through track or flush. setUserIdAndIdentify
 * ties later hits to the server's user id. timeEventSessionStart must come before
 * timeEventSessionStartFinish for the session to carry a duration, and timeEventSessionEnd sends
 * the queue at once.
 */
package com.caltavo.sportsmanias.analitycs;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.caltavo.sportsmanias.listener.ListenerClickShare;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * Mixpanel events and people properties of the app. One instance is kept by
 * SportsmaniasApplication.getMixPanelTracking().
 * <p>
 * If the Mixpanel client cannot be created, every method does nothing, so tracking never breaks
 * a screen.
 */
public class MixPanelTracking {

    /**
     * Log tag for failures to create the client, to track an event, to set a JSON key or to read
     * the notification setting.
     */
    private static final String TAG = "MixPanelTracking";

    /** Project token of the Mixpanel account; the real value is not part of the sources. */
    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    // Events
    private static final String EVENT_LOGIN = "Login";
    /**
     * Event names as Mixpanel stores them; changing one sends later hits under a new name, apart
     * from the data already recorded under the old one.
     */
    private static final String EVENT_REGISTRATION = "Registration";
    private static final String EVENT_SESSION = "Session";
    private static final String EVENT_SESSION_END = "Session End";
    private static final String EVENT_TEAM_ADDED = "Team Added";
    private static final String EVENT_TEAM_REMOVED = "Team Removed";
    private static final String EVENT_SEARCH = "Search";
    private static final String EVENT_FEED_VIEW = "Feed View";
    private static final String EVENT_CONTENT_VIEW = "Content View";
    private static final String EVENT_CONTENT_SHARE = "Content Share";
    private static final String EVENT_FANTASY_TEAM_IMPORTED = "Fantasy Team Imported";
    private static final String EVENT_FANTASY_TEAM_IMPORT_ERROR = "Fantasy Team Import Error";
    private static final String EVENT_NOTIFICATIONS_SETTINGS = "Notifications Settings";

    // Properties
    private static final String PROP_PROVIDER = "Provider";
    /**
     * Property keys used in event properties, people properties or both: Provider, Total Teams,
     * Notifications Enabled and Android Phone are set in both places.
     */
    private static final String PROP_TEAM = "Team";
    private static final String PROP_TEAMS = "Teams";
    private static final String PROP_LEAGUE = "League";
    private static final String PROP_LEAGUES = "Leagues";
    private static final String PROP_TAB = "Tab";
    private static final String PROP_CONTENT_TYPE = "Content Type";
    private static final String PROP_SHARE_OPTION = "Share Option";
    private static final String PROP_SPORT = "Sport";
    private static final String PROP_ERROR = "Error";
    private static final String PROP_TOTAL_TEAMS = "Total Teams";
    private static final String PROP_TOTAL_FANTASY_IMPORTS = "Fantasy Teams Imported";
    private static final String PROP_LAST_FANTASY_PROVIDER = "Last Fantasy Provider";
    private static final String PROP_NOTIFICATIONS_ENABLED = "Notifications Enabled";
    private static final String PROP_SYSTEM_NOTIFICATIONS_ENABLED = "System Notifications Enabled";
    private static final String PROP_ANDROID_PHONE = "Android Phone";
    private static final String PROP_LAST_LOGIN = "Last Login";
    /**
     * The "$" keys are Mixpanel's reserved profile fields, so these values fill the profile's
     * e-mail and first name rather than becoming custom properties.
     */
    private static final String PROP_EMAIL = "$email";
    private static final String PROP_FIRST_NAME = "$first_name";

    /**
     * Kept only for notificationEnabledFromService, which needs a context to read the system
     * notification switch.
     */
    private final Context context;
    /**
     * Null when MixpanelAPI.getInstance threw; each use checks for null before touching the
     * client.
     */
    private MixpanelAPI mixpanel;

    public MixPanelTracking(Context context) {
        // The application context keeps this long-lived object from holding on to an activity; the
        // given context is the fallback when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            // Any exception here is logged and leaves mixpanel null, so the app carries on without
            // tracking instead of failing at startup.
            mixpanel = MixpanelAPI.getInstance(this.context, MIXPANEL_TOKEN);
        } catch (Exception e) {
            Log.e(TAG, "Mixpanel is not available", e);
            mixpanel = null;
        }
    }

    /* ---------------------------------------------------------------------------------------- */
    /* Identity                                                                                  */
    /* ---------------------------------------------------------------------------------------- */

    /**
     * Ties events and people properties to the server's user id. A null or empty id (nobody
     * logged in) keeps the anonymous id.
     */
    public void setUserIdAndIdentify(String userId) {
        if (mixpanel == null || userId == null || userId.isEmpty()) {
            return;
        }
        // The first call sets the distinct id for events and the second the id for profile
        // updates; both are needed so that events and people properties land on the same user.
        mixpanel.identify(userId);
        mixpanel.getPeople().identify(userId);
    }

    /**
     * Stores the GCM registration id, so the user's profile can receive pushes.
     */
    public void setAndroidDeviceId(String registrationId) {
        if (mixpanel == null || registrationId == null || registrationId.isEmpty()) {
            return;
        }
        // Stored on the profile, which is what Mixpanel uses to address pushes to this device.
        mixpanel.getPeople().setPushRegistrationId(registrationId);
    }

    /* ---------------------------------------------------------------------------------------- */
    /* Account and session                                                                       */
    /* ---------------------------------------------------------------------------------------- */

    public void loginEvent(String providerName) {
        JSONObject props = new JSONObject();
        put(props, PROP_PROVIDER, providerName);
        // The event records the provider of this login, while the people properties keep only the
        // latest login time (a Date) and provider, overwriting earlier values.
        track(EVENT_LOGIN, props);
        if (mixpanel != null) {
            mixpanel.getPeople().set(PROP_LAST_LOGIN, new Date());
            mixpanel.getPeople().set(PROP_PROVIDER, providerName);
        }
    }

    public void registrationEvent(String email, String firstName, boolean existAndroidPhone, String registrationId) {
        JSONObject props = new JSONObject();
        // Only the Android Phone flag goes on the event; the e-mail and first name are set only on
        // the profile.
        put(props, PROP_ANDROID_PHONE, existAndroidPhone);
        track(EVENT_REGISTRATION, props);
        if (mixpanel != null) {
            JSONObject people = new JSONObject();
            put(people, PROP_EMAIL, email);
            put(people, PROP_FIRST_NAME, firstName);
            put(people, PROP_ANDROID_PHONE, existAndroidPhone);
            mixpanel.getPeople().set(people);
        }
        // Runs last and returns without doing anything when registrationId is null or empty, so
        // registering without a push id still records the event and profile.
        setAndroidDeviceId(registrationId);
    }

    /**
     * Starts timing a session; the timed event is sent by timeEventSessionStartFinish, which
     * gets the elapsed time as its $duration.
     */
    public void timeEventSessionStart() {
        if (mixpanel == null) {
            return;
        }
        // Starts Mixpanel's timer for the Session event name; the later track of the same name
        // carries the elapsed time.
        mixpanel.timeEvent(EVENT_SESSION);
    }

    /**
     * Sends the session timed since timeEventSessionStart, with the login provider of the user.
     */
    public void timeEventSessionStartFinish(String providerName) {
        JSONObject props = new JSONObject();
        put(props, PROP_PROVIDER, providerName);
        track(EVENT_SESSION, props);
    }

    /**
     * Marks the end of the session, and sends the queued events.
     */
    public void timeEventSessionEnd() {
        // Sent with no properties, then flush pushes it and all queued events out now instead of
        // at the next batch upload.
        track(EVENT_SESSION_END, new JSONObject());
        flush();
    }

    public void flush() {
        if (mixpanel == null) {
            return;
        }
        mixpanel.flush();
    }

    /* ---------------------------------------------------------------------------------------- */
    /* Teams, search and content                                                                 */
    /* ---------------------------------------------------------------------------------------- */

    /**
     * totalTeams is the number of the user's teams after the change.
     */
    public void teamAddedEvent(List<String> leagues, List<String> teamNames, int totalTeams) {
        // Adding and removing share teamsChangedEvent and differ only in the event name.
        teamsChangedEvent(EVENT_TEAM_ADDED, leagues, teamNames, totalTeams);
    }

    public void teamRemovedEvent(List<String> leagues, List<String> teamNames, int totalTeams) {
        teamsChangedEvent(EVENT_TEAM_REMOVED, leagues, teamNames, totalTeams);
    }

    private void teamsChangedEvent(String event, List<String> leagues, List<String> teamNames, int totalTeams) {
        JSONObject props = new JSONObject();
        // Null lists become empty arrays, so the keys are always present; leagues ["NBA"], teams
        // ["Chicago Bulls"] and totalTeams 3 give {"Leagues":["NBA"],"Teams":["Chicago
        // Bulls"],"Total Teams":3}.
        put(props, PROP_LEAGUES, toJSONArray(leagues));
        put(props, PROP_TEAMS, toJSONArray(teamNames));
        put(props, PROP_TOTAL_TEAMS, totalTeams);
        track(event, props);
        if (mixpanel != null) {
            // The profile's Total Teams is overwritten with the same count the event carries, so
            // it always reflects the last change.
            mixpanel.getPeople().set(PROP_TOTAL_TEAMS, totalTeams);
        }
    }

    public void searchEvent(String teamName) {
        JSONObject props = new JSONObject();
        put(props, PROP_TEAM, teamName);
        track(EVENT_SEARCH, props);
    }

    /**
     * A feed tab shown, e.g. ("Chicago Bulls", "NBA", "VIEW ALL"); MY TEAMS is sent as "My Teams".
     */
    public void feedViewEvent(String teamName, String leagueName, String tab) {
        JSONObject props = new JSONObject();
        put(props, PROP_TEAM, teamName);
        put(props, PROP_LEAGUE, leagueName);
        // The tab label is sent as given; any renaming such as "My Teams" happens before this
        // call.
        put(props, PROP_TAB, tab);
        track(EVENT_FEED_VIEW, props);
    }

    /**
     * An item opened in the in-app browser. typeTweet is the item type, e.g. "articles" or "rumor".
     */
    public void contentViewEvent(String teamName, String leagueName, String typeTweet, String tab) {
        JSONObject props = new JSONObject();
        put(props, PROP_TEAM, teamName);
        put(props, PROP_LEAGUE, leagueName);
        put(props, PROP_CONTENT_TYPE, typeTweet);
        put(props, PROP_TAB, tab);
        track(EVENT_CONTENT_VIEW, props);
    }

    /**
     * optShare takes the ListenerClickShare action: 1 favorite, 2 reply, 3 retweet, 4 share.
     */
    public void contentShareEvent(String teamName, String leagueName, String typeTweet, String tab, int optShare) {
        JSONObject props = new JSONObject();
        put(props, PROP_TEAM, teamName);
        put(props, PROP_LEAGUE, leagueName);
        put(props, PROP_CONTENT_TYPE, typeTweet);
        put(props, PROP_TAB, tab);
        // The numeric action is turned into a readable name so reports show "Retweet" rather than
        // a code.
        put(props, PROP_SHARE_OPTION, shareOptionName(optShare));
        track(EVENT_CONTENT_SHARE, props);
    }

    private static String shareOptionName(int optShare) {
        switch (optShare) {
            case ListenerClickShare.FAVORITE:
                return "Favorite";
            case ListenerClickShare.REPLY:
                return "Reply";
            case ListenerClickShare.RETWEET:
                return "Retweet";
            case ListenerClickShare.SHARE:
                return "Share";
            default:
                // An unknown code such as 7 is sent as the string "7", so the property is never
                // missing.
                return String.valueOf(optShare);
        }
    }

    /* ---------------------------------------------------------------------------------------- */
    /* Fantasy                                                                                   */
    /* ---------------------------------------------------------------------------------------- */

    public void fantasyTeamEventImported(String provider, String sportId, String leagueName) {
        JSONObject props = new JSONObject();
        put(props, PROP_PROVIDER, provider);
        put(props, PROP_SPORT, sportId);
        put(props, PROP_LEAGUE, leagueName);
        // Sends only the event; the profile's import counter, last provider and team count are
        // updated by fantasyTeamImportedPeopleProps.
        track(EVENT_FANTASY_TEAM_IMPORTED, props);
    }

    /**
     * totalMyTeams is the number of the user's teams after the import.
     */
    public void fantasyTeamImportedPeopleProps(String provider, int totalMyTeams) {
        if (mixpanel == null) {
            return;
        }
        // increment adds 1 to the stored counter, so a profile at 2 imports goes to 3; Last
        // Fantasy Provider and Total Teams are simply overwritten.
        mixpanel.getPeople().increment(PROP_TOTAL_FANTASY_IMPORTS, 1);
        mixpanel.getPeople().set(PROP_LAST_FANTASY_PROVIDER, provider);
        mixpanel.getPeople().set(PROP_TOTAL_TEAMS, totalMyTeams);
    }

    public void fantasyTeamImportError(String provider, String sportId, String message) {
        JSONObject props = new JSONObject();
        put(props, PROP_PROVIDER, provider);
        put(props, PROP_SPORT, sportId);
        // A null message goes out as JSON null through put, so the Error key still appears on the
        // event.
        put(props, PROP_ERROR, message);
        track(EVENT_FANTASY_TEAM_IMPORT_ERROR, props);
    }

    /* ---------------------------------------------------------------------------------------- */
    /* Notifications                                                                             */
    /* ---------------------------------------------------------------------------------------- */

    /**
     * The user's push switch in the app settings.
     */
    public void notificationsEnabled(boolean enabled) {
        JSONObject props = new JSONObject();
        put(props, PROP_NOTIFICATIONS_ENABLED, enabled);
        track(EVENT_NOTIFICATIONS_SETTINGS, props);
        if (mixpanel != null) {
            // The same value goes on both the event and the profile: the event logs each change of
            // the switch, while the profile holds the current state.
            mixpanel.getPeople().set(PROP_NOTIFICATIONS_ENABLED, enabled);
        }
    }

    /**
     * Whether the system lets the app post notifications (the app's switch in the Android
     * settings), kept as a people property.
     */
    public void notificationEnabledFromService() {
        if (mixpanel == null) {
            return;
        }
        boolean enabled;
        try {
            // Any exception while reading the setting is logged and nothing is set, so the profile
            // keeps its previous value.
            enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            Log.e(TAG, "Cannot read the notification setting", e);
            return;
        }
        mixpanel.getPeople().set(PROP_SYSTEM_NOTIFICATIONS_ENABLED, enabled);
    }

    /* ---------------------------------------------------------------------------------------- */

    private void track(String event, JSONObject props) {
        if (mixpanel == null) {
            return;
        }
        try {
            // Exceptions from the client are caught and logged, so a tracking failure never
            // reaches the calling screen.
            mixpanel.track(event, props);
        } catch (Exception e) {
            Log.e(TAG, "Cannot track " + event, e);
        }
    }

    /**
     * A null value is stored as JSON null, so the property is still present.
     */
    private static void put(JSONObject object, String key, Object value) {
        try {
            // A JSONException only drops this one key; the caller's other properties are still set
            // and sent.
            object.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            Log.e(TAG, "Cannot set " + key, e);
        }
    }

    private static JSONArray toJSONArray(List<String> values) {
        // new JSONArray(Collection) adds one element per list entry, in list order.
        return values == null ? new JSONArray() : new JSONArray(values);
    }
}
