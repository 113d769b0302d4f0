package com.caltavo.sportsmanias;

import android.os.Bundle;

import com.caltavo.sportsmanias.Models.NotificationSettings;
import com.caltavo.sportsmanias.Models.UserTeamsDTO;
import com.caltavo.sportsmanias.enums.EnumMainTabs;
import com.caltavo.sportsmanias.enums.EnumRequestVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide state shared between screens: the team shown on the main screen (MY TEAMS is team
 * id "-1"), the selected tab, the head-to-head match being viewed, the extras left by a tapped
 * notification and the my-teams selection edited in EditTeamActivity.
 * <p>
 * Nothing here is persisted, so a new process starts again on MY TEAMS.
 */
@SuppressWarnings("deprecation")
public class AppGlobalSettings {

    private static final String HOST = "https://www.sportsmanias.com";
    private static final String SEPARATOR = "/";
    private static final String END_URL = ".json";

    /** Page size asked for when paging the feed tabs, as the rumors tab does. */
    private static final int PAGE_SIZE = 10;

    private static AppGlobalSettings instance;

    /**
     * The catalogue and the user's teams (UserTeamsDTO items) while teams are being edited. The
     * lists are kept by reference, so adapters built on them see every add and remove.
     */
    private static List<Object> global_allteams = new ArrayList<>();
    private static List<Object> global_myTeams = new ArrayList<>();

    // Selected team. "-1" with the name "MY TEAMS" means the aggregate of all the user's teams.
    private String team_Id = "-1";
    private String team_Name = "MY TEAMS";
    private String teamNameShortLabel2 = "MY TEAMS";
    private String cityOrLeagueName = "";
    private String leagueId = "";
    private boolean isFantasyTeam = false;

    /** Title of the main tab last shown, e.g. "VIEW ALL". Null until a tab has been selected. */
    private String labelTabSelected = null;

    /** Set after the user's teams changed, so MainActivity reloads its tabs on return. */
    private boolean refresh_tabs = false;

    // Head-to-head match being viewed.
    private String homeId, awayId;
    private String homeTeamname, awayTeamname;
    private String homeColor, awayColor;
    private boolean completed = false;

    /** Extras of the last tapped notification, consumed (and cleared) by MainActivity. */
    private Bundle extrasNotification = null;

    /** Last push settings written to the server; all enabled until the user changes them. */
    private NotificationSettings notifications = new NotificationSettings(true, true, true, true);

    private AppGlobalSettings() {
    }

    public static synchronized AppGlobalSettings getInstance() {
        if (instance == null) {
            instance = new AppGlobalSettings();
        }
        return instance;
    }

    /* ---------------------------------------------------------------------------------------- */
    /* Feed URLs of the ARTICLES, VIEW ALL, VIDEOS and RUMORS tabs                               */
    /* ---------------------------------------------------------------------------------------- */

    /**
     * Older items of a feed tab, after the oldest loaded item.
     * Example: ("u1", "7", "videos", 1450000000, "99") gives
     * https://www.sportsmanias.com/AppUser/tweets_feed_load_page/1.5/u1/7/videos/1450000000/10/99.json
     */
    public static String getUrl_LoadMore_ArtTwsVid(String userId, String teamId, String type, long lastCreatedAt, String lastId) {
        return HOST + "/AppUser/tweets_feed_load_page" + SEPARATOR + EnumRequestVersion.VER1_5.getKey()
                + SEPARATOR + userId
                + SEPARATOR + teamId
                + SEPARATOR + type
                + SEPARATOR + lastCreatedAt
                + SEPARATOR + PAGE_SIZE
                + SEPARATOR + lastId
                + END_URL;
    }

    /**
     * Items of a feed tab newer than the newest loaded item.
     * Example: ("u1", "7", "articles", 1450000000) gives
     * https://www.sportsmanias.com/AppUser/tweets_feed_load_news/1.5/u1/7/articles/1450000000.json
     */
    public static String getUrl_LoadNews_ArtTwsVid(String userId, String teamId, String type, long firstCreatedAt) {
        return HOST + "/AppUser/tweets_feed_load_news" + SEPARATOR + EnumRequestVersion.VER1_5.getKey()
                + SEPARATOR + userId
                + SEPARATOR + teamId
                + SEPARATOR + type
                + SEPARATOR + firstCreatedAt
                + END_URL;
    }

    /**
     * Count of the items newer than lastTime, for the "+ VIEW n NEW TWEETS" badge. The tab title
     * (content) picks the feed: RUMORS counts rumors, the other feed tabs count their type.
     * Returns "" for any other tab, and callers then skip the request.
     * Examples: ("VIDEOS", "u1", "7", "videos", 1450000000) gives
     * https://www.sportsmanias.com/AppUser/tweets_feed_count_news/1.5/u1/7/videos/1450000000.json and
     * ("RUMORS", "u1", "7", "rumors", 1450000000) gives
     * https://www.sportsmanias.com/AppUser/rumors_feed_count_news/1.0/u1/7/1450000000.json
     */
    public static String getUrl_CheckNews_ArtTwsVid(String content, String userId, String teamId, String type, long lastTime) {
        if (content == null || userId == null || teamId == null) {
            return "";
        }

        if (content.equalsIgnoreCase(EnumMainTabs.RUMORS.getKey())) {
            return HOST + "/AppUser/rumors_feed_count_news" + SEPARATOR + EnumRequestVersion.VER1.getKey()
                    + SEPARATOR + userId
                    + SEPARATOR + teamId
                    + SEPARATOR + lastTime
                    + END_URL;
        }

        if (content.equalsIgnoreCase(EnumMainTabs.ARTICLES.getKey())
                || content.equalsIgnoreCase(EnumMainTabs.TWEETS.getKey())
                || content.equalsIgnoreCase(EnumMainTabs.VIDEOS.getKey())) {
            return HOST + "/AppUser/tweets_feed_count_news" + SEPARATOR + EnumRequestVersion.VER1_5.getKey()
                    + SEPARATOR + userId
                    + SEPARATOR + teamId
                    + SEPARATOR + type
                    + SEPARATOR + lastTime
                    + END_URL;
        }

        return "";
    }

    /* ---------------------------------------------------------------------------------------- */
    /* My teams being edited (UserTeamsDTO)                                                      */
    /* ---------------------------------------------------------------------------------------- */

    public static List<Object> getGlobal_allteams() {
        return global_allteams;
    }

    public static void setGlobal_allteams(List<Object> allteams) {
        global_allteams = allteams != null ? allteams : new ArrayList<>();
    }

    public static List<Object> getGlobal_myTeams() {
        return global_myTeams;
    }

    public static void setGlobal_myTeams(List<Object> myTeams) {
        global_myTeams = myTeams != null ? myTeams : new ArrayList<>();
    }

    /**
     * Teams are matched by team id, since each screen builds its own UserTeamsDTO objects.
     */
    public static boolean isMyTeam(UserTeamsDTO team) {
        return team != null && team.getTeamId() != null && global_myTeams.contains(team);
    }

    /**
     * Adds the team unless a team with the same id is already selected.
     */
    public static void addGlobal_myTeams(UserTeamsDTO team) {
        if (team != null && !isMyTeam(team)) {
            global_myTeams.add(team);
        }
    }

    /**
     * Removes every selected team with the same id as the given one.
     */
    public static void removeGlobal_myTeams(UserTeamsDTO team) {
        if (team == null || team.getTeamId() == null) {
            return;
        }
        global_myTeams.removeAll(Collections.singleton(team));
    }

    /* ---------------------------------------------------------------------------------------- */
    /* Selected team                                                                             */
    /* ---------------------------------------------------------------------------------------- */

    public String getTeam_Id() {
        return team_Id;
    }

    public void setTeam_Id(String team_Id) {
        this.team_Id = team_Id;
    }

    public String getTeam_Name() {
        return team_Name;
    }

    public void setTeam_Name(String team_Name) {
        this.team_Name = team_Name;
    }

    public String getTeamNameShortLabel2() {
        return teamNameShortLabel2;
    }

    public void setTeamNameShortLabel2(String teamNameShortLabel2) {
        this.teamNameShortLabel2 = teamNameShortLabel2;
    }

    public String getCityOrLeagueName() {
        return cityOrLeagueName;
    }

    public void setCityOrLeagueName(String cityOrLeagueName) {
        this.cityOrLeagueName = cityOrLeagueName;
    }

    public String getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(String leagueId) {
        this.leagueId = leagueId;
    }

    public boolean isFantasyTeam() {
        return isFantasyTeam;
    }

    public void setIsFantasyTeam(boolean isFantasyTeam) {
        this.isFantasyTeam = isFantasyTeam;
    }

    public String getLabelTabSelected() {
        return labelTabSelected;
    }

    public void setLabelTabSelected(String labelTabSelected) {
        this.labelTabSelected = labelTabSelected;
    }

    public boolean isRefresh_tabs() {
        return refresh_tabs;
    }

    public void setRefresh_tabs(boolean refresh_tabs) {
        this.refresh_tabs = refresh_tabs;
    }

    /* ---------------------------------------------------------------------------------------- */
    /* Head-to-head                                                                              */
    /* ---------------------------------------------------------------------------------------- */

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setAwayId(String awayId) {
        this.awayId = awayId;
    }

    public void setHomeTeamname(String homeTeamname) {
        this.homeTeamname = homeTeamname;
    }

    public void setAwayTeamname(String awayTeamname) {
        this.awayTeamname = awayTeamname;
    }

    public void setHomeColor(String homeColor) {
        this.homeColor = homeColor;
    }

    public void setAwayColor(String awayColor) {
        this.awayColor = awayColor;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /* ---------------------------------------------------------------------------------------- */
    /* Notifications                                                                             */
    /* ---------------------------------------------------------------------------------------- */

    public Bundle getExtrasNotification() {
        return extrasNotification;
    }

    public void setExtrasNotification(Bundle extrasNotification) {
        this.extrasNotification = extrasNotification;
    }

    public NotificationSettings getNotifications() {
        return notifications;
    }

    public void setNotifications(NotificationSettings notifications) {
        this.notifications = notifications;
    }
}
