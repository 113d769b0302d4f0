/*
 * Runs once per process as the app's Application object. It sets up crash reporting, the local
 * SQLite database and several analytics and attribution services, then serves as a global access
 * point through the static instance and context. onCreate fixes the order: the database file and
 * extra Teams columns come first, then the data context with teams loaded, then the static
 * context, then analytics and the first-boot flag. The user, data context, tracking helper and
 * typefaces are built lazily and cached in fields. Team queries share one teamObjectSet that each
 * fillByTeamId call refills, so a lookup replaces whatever an earlier call left there.
 */
package com.caltavo.sportsmanias.application;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.caltavo.sportsmanias.Models.Team;
import com.caltavo.sportsmanias.Models.User;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.analitycs.FirebaseAnalyticsSM;
import com.caltavo.sportsmanias.analitycs.MixPanelTracking;
import com.caltavo.sportsmanias.auth.AuthFacebookLogin;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.db.datacontext.ApplicationDataContext;
import com.caltavo.sportsmanias.db.datacontext.DataBaseHelper;
import com.caltavo.sportsmanias.util.Utils;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.mobandme.ada.exceptions.AdaFrameworkException;
import com.tapstream.sdk.Config;
import com.tapstream.sdk.Event;
import com.tapstream.sdk.Tapstream;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SportsmaniasApplication extends Application {

    private static final int GA_DISPATCH_PERIOD = -1;
    /**
     * Assigned in onCreate, so getInstance returns null if called before the framework runs
     * onCreate.
     */
    private static SportsmaniasApplication mInstance;
    /**
     * Filled by setAppContext late in onCreate. getDataContext and the font getters read it, so
     * work done earlier in onCreate gets null from getAppContext.
     */
    private static Context mAppContext;
    /**
     * Changed only through setNewUser; nothing here sets it, so it stays false until a caller
     * does.
     */
    private boolean isNewUser;

    Typeface medtronicFont;
    Typeface iconMoonFont;
    Typeface proximaNovaFont;
    MixPanelTracking mixPanelTracking;
    private DBUser dbUser;
    private User user;
    private ApplicationDataContext dataContext;

    public static final int REQUEST_CODE_PERMISSIONS_SEND_SMS = 200;

    public static final int REQUEST_CODE_PERMISSIONS_GET_ACCOUNTS = 2001;

    /**
     * The database must exist with its added columns before ApplicationDataContext reads teams. A
     * failure building the data context is printed and leaves dataContext null. getDataContext
     * retries in that case, but getAllTeams and getAllFantasyTeams read the field directly.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET");
        Fabric.with(this, new Crashlytics(), new Twitter(authConfig));
        mInstance = this;
        initializeDatabase();

        try {
            dataContext = new ApplicationDataContext(this);
            // fill() loads the team rows into teamObjectSet up front; if it fails, startup
            // continues without them.
            dataContext.teamObjectSet.fill();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setAppContext(getApplicationContext());
        activeComScore();
        initializeAppFlyerAndTapstream();
        initializeDieHard();
    }

    private void activeComScore() {
        // Publisher id and secret come from string resources, and the client is registered before
        // Analytics.start.
        PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
                .publisherId(getString(R.string.comScore_c2_value))
                .publisherSecret(getString(R.string.comScore_publisher_secret_code))
                .build();

        // Add the publisher to the Analytics configuration
        Analytics.getConfiguration().addClient(myPublisherConfig);

        Analytics.start(this);

    }

    /**
     * Writes the flag on every launch: true when Utils.isFirstBoot reports a first boot, false
     * otherwise. Any value stored earlier through enabledDisabledDieHard is replaced with false on
     * each later start.
     */
    private void initializeDieHard(){
        //check if it's first boot
        if(!Utils.isFirstBoot(this)){
            enabledDisabledDieHard(false);
        }else{
            enabledDisabledDieHard(true);
        }
    }

    /**
     * Creates the database through DataBaseHelper, then adds label1 and label2 to Teams.
     * getAllTeams and getAllFantasyTeams select those columns, so they depend on this step. An
     * IOException becomes an Error, which ends startup instead of running on without a database.
     */
    public void initializeDatabase() {
        DataBaseHelper myDbHelper;
        myDbHelper = new DataBaseHelper(this);


        try {
            myDbHelper.createDataBase();
            myDbHelper.addColumnInTable("Teams", "label1");
            myDbHelper.addColumnInTable("Teams", "label2");
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
    }

    /**
     * AppsFlyer is started with a listener whose callbacks have empty bodies. Tapstream gets the
     * same configuration on both branches; only the event name differs, with the install event on
     * first boot and the open event otherwise. Any exception is printed and swallowed, so the
     * remaining startup steps still run.
     */
    private void initializeAppFlyerAndTapstream() {
        try {
            AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> map) {

                }

                @Override
                public void onInstallConversionFailure(String s) {

                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {

                }

                @Override
                public void onAttributionFailure(String s) {

                }
            };

            AppsFlyerLib.getInstance().init(getString(R.string.appflyer_id), conversionDataListener, getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(this);

            //check if it's first boot
            if(!Utils.isFirstBoot(this)) {
                Config config = new Config("sportsmanias", "YOUR_TAPSTREAM_SECRET");
                Tapstream.create(this, config);
                Event event = new Event("android-sportsmanias-open", false);
                Tapstream.getInstance().fireEvent(event);
            } else {
                Config config = new Config("sportsmanias", "YOUR_TAPSTREAM_SECRET");
                Tapstream.create(this, config);
                Event event = new Event("android-sportsmanias-install", false);
                Tapstream.getInstance().fireEvent(event);
            }
        } catch(Exception e ) {
            System.out.println("error initialization appsflyer-tapstream" + e.getMessage());
        }
    }

    public static SportsmaniasApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public void setAppContext(Context mAppContext) {
        SportsmaniasApplication.mAppContext = mAppContext;
    }

    /**
     * Creates the tracking helper on first request and reuses it afterwards. Passing null to
     * setMixPanelTracking makes the next call build a new one.
     */
    public MixPanelTracking getMixPanelTracking() {
        if (mixPanelTracking == null) {
            mixPanelTracking = new MixPanelTracking(this);
        }

        return mixPanelTracking;
    }

    public void setMixPanelTracking(MixPanelTracking mixpanel) {
        this.mixPanelTracking = mixpanel;
    }

    /**
     * Builds the context on demand when onCreate's attempt failed. A failure here is printed and
     * null is returned, so the methods here that dereference the result then throw
     * NullPointerException.
     */
    public ApplicationDataContext getDataContext() {
        if (dataContext == null) {
            try {
                dataContext = new ApplicationDataContext(getAppContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return dataContext;
    }

    public void setDataContext(ApplicationDataContext dataContext) {
        this.dataContext = dataContext;
    }

    /**
     * Rebuilds the cached User from getDbUser when none is cached or the cached one has no id. If
     * no logged user is stored, the cached value, possibly null, is returned unchanged.
     */
    public User getUser_2() {
        if (user == null || user.getUserId() == null) {
            DBUser dbUser = getDbUser();
            if (dbUser != null) {
                setUser(new User(dbUser));
            }
        }

        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Caches the first stored user once userObjectSet reports a logged user; until then every call
     * retries. The set is filled only when it is empty, so rows added after an earlier fill are
     * not reread here. Exceptions are printed and the cached value, possibly null, is returned.
     */
    public DBUser getDbUser() {
        try {
            if (dbUser == null) {
                if (getDataContext().userObjectSet.isEmpty()) {
                    getDataContext().userObjectSet.fill();
                }
                if (!getDataContext().userObjectSet.isEmpty() && getDataContext().userObjectSet.isLoggedUser()) {
                    loadUserInfo(getDataContext().userObjectSet.get(0));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dbUser;
    }

    public void setDbUser(DBUser dbUser) {
        this.dbUser = dbUser;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    /**
     * Keeps dbUser and the derived User in step; setDbUser alone leaves the cached User as it was.
     */
    public void loadUserInfo(DBUser dbUser) {
        this.dbUser = dbUser;
        user = new User(dbUser);
    }

    /**
     * Returns every team with the six listed columns, sorted by DBTeam's natural ordering. An
     * AdaFrameworkException yields an empty list; other exceptions propagate to the caller.
     */
    public ArrayList<DBTeam> getAllTeams() {
        ArrayList<DBTeam> listTeams;
        try {
            String[] pVisibleFields = {"strId", "strName", "label1", "label2", "strShortName", "strLeagueCode"};
            listTeams = (ArrayList<DBTeam>) dataContext.teamObjectSet.search("Teams", true, pVisibleFields, null, null, null, null, null, null, null);
            Collections.sort(listTeams);
        } catch (AdaFrameworkException e) {
            listTeams = new ArrayList<>();
        }
        return listTeams;
    }

    /**
     * Uses the same columns filtered to rows whose strLeagueCode is exactly 'fantasy', left in
     * query order. Every exception yields an empty list.
     */
    public ArrayList<DBTeam> getAllFantasyTeams() {
        ArrayList<DBTeam> listTeams;
        try {
            String whereField = "strLeagueCode='fantasy'";
            String[] pVisibleFields = {"strId", "strName", "label1", "label2", "strShortName", "strLeagueCode"};
            listTeams = (ArrayList<DBTeam>) dataContext.teamObjectSet.search("Teams", false, pVisibleFields, whereField, null, null, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            listTeams = new ArrayList<>();
        }
        return listTeams;
    }

    /**
     * Returns a team only when exactly one row matches. No match gives null, and two or more
     * matches log the set and also give null. The fill leaves teamObjectSet holding these rows for
     * later callers.
     */
    public DBTeam getTeamById(String teamid) {

        ApplicationDataContext dataContext = getDataContext();
        dataContext.teamObjectSet.fillByTeamId(teamid);

        DBTeam team = null;
        if (dataContext.teamObjectSet.size() == 1) {
            team = dataContext.teamObjectSet.get(0);
        } else if (dataContext.teamObjectSet.size() > 1) {
            Log.e("TEAM DUPLICADO", dataContext.teamObjectSet.toString());
        }
        return team;
    }

    /**
     * Rereads users on every call, unlike getDbUser, then compares teamId case-insensitively
     * against the first user's teams. For example, "ABC" matches a team with id "abc". No logged
     * user, or any exception, gives false.
     */
    public boolean isMyTeam(String teamId) {
        boolean ismyteam = false;
        try {
            getDataContext().userObjectSet.fill();
            if (!getDataContext().userObjectSet.isEmpty() && getDataContext().userObjectSet.isLoggedUser()) {
                List<DBTeam> teams = ((DBUser) getDataContext().userObjectSet.get(0)).getTeams();
                for (DBTeam dbTeam : teams) {
                    if (dbTeam.getStrId().equalsIgnoreCase(teamId)) {
                        return true;

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ismyteam;
    }


    /**
     * teamId is dereferenced outside the try, so null throws NullPointerException while "" returns
     * false. A league code must equal one of the six names in full, ignoring case: "Serie A"
     * counts, "serie a women" does not. An exception while loading, such as a null league code, is
     * printed and gives false.
     */
    public boolean isSoccerTeam(String teamId) {

        boolean isSoccer = false;

        if (!teamId.equals("")) {
            try {
                ApplicationDataContext dataContext = getDataContext();
                dataContext.teamObjectSet.fillByTeamId(teamId);
                for (DBTeam team : dataContext.teamObjectSet) {
                    if (team.getStrLeagueCode().equalsIgnoreCase("bbva") ||
                            team.getStrLeagueCode().equalsIgnoreCase("mls") ||
                            team.getStrLeagueCode().equalsIgnoreCase("premier") ||
                            team.getStrLeagueCode().equalsIgnoreCase("serie a") ||
                            team.getStrLeagueCode().equalsIgnoreCase("mexican") ||
                            team.getStrLeagueCode().equalsIgnoreCase("world")) {
                        return true;

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

        return isSoccer;
    }

    /**
     * These are case-sensitive substring tests. "english premier league" counts as soccer but
     * "Premier League" does not; "" gives false and null throws NullPointerException.
     */
    public static boolean isSoccerTeamByLeagueName(String leagueName) {
        boolean isSoccer = false;

        if (!leagueName.equals("")) {
            if (leagueName.contains("bbva") ||
                    leagueName.contains("mls") ||
                    leagueName.contains("premier") ||
                    leagueName.contains("serie a") ||
                    leagueName.contains("mexican") ||
                    leagueName.contains("world") ||
                    leagueName.contains("soccer")) {
                return true;
            }
        }

        return isSoccer;
    }

    /**
     * Case-sensitive substring test for "mlb": "mlb american" is true, "MLB" is false.
     */
    public static boolean isBaseballTeamByLeagueName(String leagueName) {
        boolean isBaseball = false;

        if (!leagueName.equals("")) {
            if (leagueName.contains("mlb"))
                isBaseball = true;
        }

        return isBaseball;
    }

    /**
     * True when the name contains "football" or "nfl" in lower case. "world football" passes both
     * this check and isSoccerTeamByLeagueName.
     */
    public static boolean isFootballTeamByLeagueName(String leagueName) {
        if (!leagueName.equals("")) {
            if (leagueName.contains("football") || leagueName.contains("nfl")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the lower-case substring "basketball" qualifies, so a name such as "nba" alone gives
     * false.
     */
    public static boolean isBasketballTeamByLeagueName(String leagueName) {
        boolean isBasketball = false;

        if (!leagueName.equals("")) {
            if (leagueName.contains("basketball"))
                isBasketball = true;
        }

        return isBasketball;
    }

    /**
     * Works like isSoccerTeam but accepts only the league codes ncaaf and ncaab, ignoring case.
     * Null teamId throws; exceptions inside the try give false.
     */
    public boolean isNcaaTeam(String teamId) {

        boolean isNcaa = false;

        if (!teamId.equals("")) {
            try {
                ApplicationDataContext dataContext = getDataContext();
                dataContext.teamObjectSet.fillByTeamId(teamId);
                for (DBTeam team : dataContext.teamObjectSet) {
                    if (team.getStrLeagueCode().equalsIgnoreCase("ncaaf") ||
                            team.getStrLeagueCode().equalsIgnoreCase("ncaab")) {
                        return true;

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
        return isNcaa;
    }

    /**
     * Compares teamId, ignoring case, with each team that fillTeamsAsLeague returns. Unlike the
     * other team checks it has no try, so data errors reach the caller.
     */
    public boolean isTeamLeague(String teamId) {

        boolean isLeague = false;

        if (!teamId.equals("")) {

            ApplicationDataContext dataContext = getDataContext();
            List<DBTeam> leaguesTeams = dataContext.teamObjectSet.fillTeamsAsLeague();

            for (DBTeam team : leaguesTeams) {

                if (teamId.equalsIgnoreCase(team.getStrId())) {
                    return true;
                }
            }
        }

        return isLeague;
    }


    /**
     * Adds the first row loaded for each id to the user's team list, sets status 2 and saves. This
     * happens only when the user already has at least one team; an empty or null list gives false
     * with nothing saved. Any exception also gives false.
     */
    public boolean AddTeam(String userId, List<String> teamsIds) {
        boolean response;
        try {
            response = false;
            DBUser dbUser = dataContext.userObjectSet.getByUserId(userId);

            if (!dataContext.userObjectSet.isEmpty() && dbUser.getTeams() != null && dbUser.getTeams().size() > 0) {

                for (String teamId : teamsIds) {
                    dataContext.teamObjectSet.fillByTeamId(teamId);
                    dbUser.getTeams().add(dataContext.teamObjectSet.get(0));
                }

                dbUser.setStatus(2);
                dataContext.userObjectSet.save(dbUser);
                response = true;
            }
        } catch (Exception ex) {
            response = false;
            ex.printStackTrace();
        }

        return response;
    }

    /**
     * Converts each Team into a DBTeam with status 2, queues all of them on teamsSet and saves
     * once. Each following getTeamById refills teamObjectSet, which therefore ends up holding the
     * rows for the last team in the list. A null or empty list gives false; save failures
     * propagate as AdaFrameworkException.
     */
    public boolean addTeamsToLocalDatabase(ArrayList<Team> teamList) throws AdaFrameworkException {
        boolean added;


        ApplicationDataContext dataContext = getDataContext();

        if (teamList != null && teamList.size() > 0) {
            for (Team team : teamList) {
                DBTeam dbTeam = new DBTeam(team);
                dbTeam.setStatus(2);
                dataContext.teamsSet.add(dbTeam);
            }

            dataContext.teamsSet.save();

            for (Team team : teamList) {
                SportsmaniasApplication.getInstance().getTeamById(team.getId());
            }

            added = true;

        } else {
            added = false;
        }

        return added;
    }

    /**
     * Loads the rows for the given teams into teamObjectSet and saves them. It then hands that set
     * to the user as its team list, sets status 2 and saves the user through usersSet. A null or
     * empty list gives false and leaves the user untouched.
     */
    public boolean SyncTeamsUserToLocalDataBase(final DBUser dbUser, ArrayList<Team> teamList) throws AdaFrameworkException {
        boolean synced;

        ApplicationDataContext dataContext = getDataContext();
        if (teamList != null && teamList.size() > 0) {
            dataContext.teamObjectSet.fillByTeams(teamList);
            dataContext.teamObjectSet.save();
            dbUser.setTeams(dataContext.teamObjectSet);
            dbUser.setStatus(2);

            dataContext.usersSet.save(dbUser);

            synced = true;

        } else {
            synced = false;
        }

        return synced;
    }

    /**
     * Each typeface getter loads its asset font once through getAppContext and caches it, so it
     * needs onCreate to have set the static context first.
     */
    public Typeface getMedtronicFont() {
        if (medtronicFont == null) {
            setMedtronicFont(Typeface.createFromAsset(getAppContext().getAssets(), "fonts/MetronicSlabNarrowRegular.otf"));
        }

        return medtronicFont;
    }

    public void setMedtronicFont(Typeface medtronicFont) {
        this.medtronicFont = medtronicFont;
    }

    public Typeface getIconMoonFont() {

        if (iconMoonFont == null) {
            setIconMoonFont(Typeface.createFromAsset(getAppContext().getAssets(), "fonts/icomoon.ttf"));
        }

        return iconMoonFont;
    }

    public void setIconMoonFont(Typeface iconMoonFont) {
        this.iconMoonFont = iconMoonFont;
    }

    public Typeface getProximaNovaFont() {

        if (proximaNovaFont == null) {
            setProximaNovaFont(Typeface.createFromAsset(getAppContext().getAssets(), "fonts/ProximaNovaLight.ttf"));
        }

        return proximaNovaFont;
    }

    public void setProximaNovaFont(Typeface proximaNovaFont) {
        this.proximaNovaFont = proximaNovaFont;
    }

    /**
     * MultiDex is installed here, before onCreate, so classes in secondary dex files can be loaded
     * by the rest of startup.
     */
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline: at 480 dpi the factor is 3, so 10 dp becomes
     * 30 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Inverse of convertDpToPixel: at 240 dpi the factor is 1.5, so 30 px becomes 20 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * Both trackers use the static context, so they depend on onCreate having run.
     */
    public static void createEventTracker(String category, String action, String label) {
        //Firebase
        FirebaseAnalyticsSM firebaseAnalyticsSM = FirebaseAnalyticsSM.getInstance(getAppContext());
        firebaseAnalyticsSM.sendEventTrack(action);
    }

    public static void createScreenTracker(String label) {

        //Firebase
        FirebaseAnalyticsSM firebaseAnalyticsSM = FirebaseAnalyticsSM.getInstance(getAppContext());
        firebaseAnalyticsSM.sendViewTrack(label);
    }

    /**
     * Reads the flag that initializeDieHard writes; it is false when nothing was stored.
     */
    public boolean isDieHardEnabled(){
        SharedPreferences prefs = getSharedPreferences("die_hard_settings", MODE_PRIVATE);
        return prefs.getBoolean("die_hard_enabled", false);
    }

    /**
     * apply writes to disk in the background, but the in-memory preferences change at once, so an
     * immediate isDieHardEnabled call sees the new value.
     */
    public void enabledDisabledDieHard(boolean val){
        SharedPreferences prefs = this.getSharedPreferences("die_hard_settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("die_hard_enabled", val);
        editor.apply();
    }

    public void createEventLoggerInFacebook(boolean appActivated) {
        // Started before its first use (this build merges no library manifest, which would start it).
        AuthFacebookLogin.initializeSdk(this);
        // true activates Facebook app event logging for this app; false deactivates it.
        if (appActivated) {
            AppEventsLogger.activateApp(this);
        } else {
            AppEventsLogger.deactivateApp(this);
        }
    }

    /**
     * Marks the team with status 3 and saves it rather than deleting the row. Nothing happens when
     * getTeamById finds no single match, and exceptions are printed and ignored.
     */
    public void removeTeam(String strId) {
        try {
            DBTeam isExistDbTeam = SportsmaniasApplication.getInstance().getTeamById(strId);
            if (isExistDbTeam != null) {
                isExistDbTeam.setStatus(3);
                dataContext.teamObjectSet.save(isExistDbTeam);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tries three targets in turn. First comes a custom URI scheme wrapping the url unencoded,
     * then the stock browser activity by class name, then any app that handles the url once the
     * component is cleared. NEW_TASK is needed because the start may come from a non-activity
     * context. If the last attempt also finds no handler, ActivityNotFoundException reaches the
     * caller.
     */
    public void openUrlInBrowser(Context context, String url){

        try {
            Uri myUri = Uri.parse("googlechrome://navigate?url=" + url);
            Intent i = new Intent(Intent.ACTION_VIEW, myUri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            browserIntent.setData(Uri.parse(url));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(browserIntent);
            } catch (ActivityNotFoundException ex) {
                browserIntent.setComponent(null);
                context.startActivity(browserIntent);
            }
        }
    }
}
