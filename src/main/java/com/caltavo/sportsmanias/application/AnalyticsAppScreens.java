/*
 * Builds the screen and event names used for analytics. Each public static method returns either a
 * fixed constant or a prefix constant joined with caller-supplied parts such as team, platform,
 * tab, action or title. Parts are joined with '-', and head-to-head names put the away team, then
 * '-at-', then the home team. The class holds no mutable state, so its methods can be called in
 * any order. No argument is checked, so a null part is concatenated as the text "null".
 */
package com.caltavo.sportsmanias.application;

public class AnalyticsAppScreens {

    private static final String SCREEN_NAME_MY_TEAMS_NAV = "MyTeamsNav";

    /**
     * Constants ending in '-' are prefixes that a getter completes. The rest are whole names,
     * which their getters return unchanged.
     */
    private static final String SCREEN_NAME_FANTASY_SIGN_IN = "sign-in-fantasy-";
    private static final String SCREEN_NAME_EMAIL_SIGN_IN = "signin-email";
    private static final String SCREEN_NAME_EDIT_TEAMS = "edit-teams";
    private static final String SCREEN_NAME_SETTINGS = "settings";
    private static final String SCREEN_NAME_PROFILE_SETTINGS = "profile-settings";
    private static final String SCREEN_NAME_FANTASY_TEAM_ADD = "add-FantasyTeam";
    private static final String SCREEN_NAME_TERMS_CONDITIONS = "terms-conditions";
    private static final String SCREEN_NAME_FANTASY_SELECT_PLATFORM = "select-fantasy-";
    private static final String SCREEN_NAME_FANTASY_SCORES = "scores-fantasyTeam-";
    private static final String SCREEN_NAME_MY_SCORES = "myScores-";
    private static final String SCREEN_NAME_ADD_TEAM = "pick-my-teams";

    /**
     * These prefixes put "fantasyTeam-" before the team name, which keeps fantasy feed names apart
     * from the plain team feed names below.
     */
    private static final String SCREEN_NAME_FANTASY_ARTICLE = "articleFeed-fantasyTeam-";
    private static final String SCREEN_NAME_FANTASY_VIEWALL = "viewAllFeed-fantasyTeam-";
    private static final String SCREEN_NAME_FANTASY_VIDEO = "videoFeed-fantasyTeam-";
    private static final String SCREEN_NAME_FANTASY_RUMOR = "rumorFeed-fantasyTeam-";
    private static final String SCREEN_NAME_FANTASY_PLAYERS_STATS = "playerStats-fantasyTeam-";

    private static final String SCREEN_NAME_REGISTRATION_OPTIONS = "registration-options";
    private static final String SCREEN_NAME_SIGN_IN_OPTIONS = "signin-options";

    private static final String SCREEN_NAME_ARTICLE = "articleFeed-";
    private static final String SCREEN_NAME_VIEWALL = "viewAllFeed-";
    private static final String SCREEN_NAME_VIDEO = "videoFeed-";
    private static final String SCREEN_NAME_RUMOR = "rumorFeed-";
    private static final String SCREEN_NAME_SCHEDULE = "schedule-";
    private static final String SCREEN_NAME_STANDING = "standings-";

    /**
     * Returned only by getScreenNameLandingPage.
     */
    private static final String SCREEN_NAME_TEAMS_WARNING = "LandingPage";
    private static final String SCREEN_NAME_FANTASY_TEAM_CONFIRM = "fantasyTeamConfirm-";
    private static final String SCREEN_NAME_FANTASY_TEAM_LIST = "fantasyTeamList-";
    private static final String SCREEN_NAME_REGISTRATION = "registration-";
    private static final String SCREEN_NAME_SIGN_IN = "signin-";

    private static final String SCREEN_NAME_ADD_TEAM_SUBMENU = "add-team-submenu-";
    private static final String SCREEN_NAME_EDIT_TEAM_SUBMENU = "edit-team-submenu-";

    private static final String SCREEN_NAME_ADD_TEAM_IN_BD = "add-team-";

    private static final String SCREEN_NAME_REM_TEAM_IN_BD = "rem-team-";
    private static final String SCREEN_NAME_FEED_BACK = "feedback";
    private static final String SCREEN_NAME_TELL_FRIEND = "tellfriend";
    private static final String SCREEN_NAME_RATEUS = "rateus";
    private static final String SCREEN_NAME_LOGOUT = "logout";

    private static final String SCREEN_NAME_SOCIAL_LINKS = "social-links-";

    private static final String SCREEN_NAME_H2H_FEED = "h2h-Feed-";

    private static final String SCREEN_NAME_H2H_RECAP = "h2h-Recap-";

    private static final String SCREEN_NAME_H2H_PLAYER_STATS = "h2h-playerStats-";

    private static final String SCREEN_NAME_H2H_GAME_STATS = "h2h-gameStats-";

    private static final String SCREEN_NAME_TWEET_EVENT = "tweet-";

    private static final String SCREEN_NAME_SHARE = "share-";

    private static final String SCREEN_NAME_SCORES = "scores-";

    private static final String SCREEN_NAME_H2H_TEAM_FEED = "h2h-teamFeed-";

    private static final String SCREEN_NAME_FORGOT_PASSWORD = "forgot-password";

    /**
     * Prefixes for single-item events; their builders use the item title, or fall back to a tweet
     * id when there is no title.
     */
    private static final String SCREEN_NAME_ARTICLE_EVENT = "article-";
    private static final String SCREEN_NAME_VIDEO_EVENT = "video-";
    private static final String SCREEN_NAME_RUMOR_EVENT = "rumor-";

    /**
     * Shared by getScreenNameNotificationSelectTeam and
     * getScreenNameNotificationsEnabledDisabledOption, so a per-team option name begins with that
     * team's selection name.
     */
    private static final String SCREEN_NAME_NOTIFICATION_SETTINGS_SELECT_TEAM = "Notifications-";
    private static final String SCREEN_NAME_NOTIFICATION_SETTINGS_ENABLED_DISABLED = "Notifications-enabled-all-";
    private static final String SCREEN_NAME_ARTICLE_VIEW = "articleView-";
    private static final String SCREEN_NAME_EMOJI_MANIAS = "emojiManis-settings";
    private static final String SCREEN_NAME_H2H_VIEW_ALL_FEED = "h2h-viewAllFeed-";
    private static final String SCREEN_NAME_NOTIFICATION_SETTINGS = "notification-settings";

    /**
     * The team name is appended raw, with no separator beyond the prefix's trailing '-', so
     * "Hawks" gives "articleFeed-Hawks".
     */
    public static String getScreenNameArticle(String teamName) {
        return SCREEN_NAME_ARTICLE
                + teamName;
    }

    public static String getScreenNameViewall(String teamName) {
        return SCREEN_NAME_VIEWALL
                + teamName;
    }

    public static String getScreenNameVideo(String teamName) {
        return SCREEN_NAME_VIDEO
                + teamName;
    }

    public static String getScreenNameRumor(String teamName) {
        return SCREEN_NAME_RUMOR
                + teamName;
    }

    /**
     * getScreenNameSchedulePeriod also uses this prefix and appends '-' and a month after the
     * team.
     */
    public static String getScreenNameSchedule(String teamName) {
        return SCREEN_NAME_SCHEDULE
                + teamName;
    }

    public static String getScreenNameStanding(String teamName) {
        return SCREEN_NAME_STANDING
                + teamName;
    }

    /**
     * The platform text is appended exactly as passed, with no case change.
     */
    public static String getScreenNameFantasySelectPlatform(String platform) {

        return SCREEN_NAME_FANTASY_SELECT_PLATFORM
                + platform;
    }

    public static String getScreenNameForgotPassword() {
        return SCREEN_NAME_FORGOT_PASSWORD;
    }

    public static String getScreenNameFantasySignIn(String platform) {

        return SCREEN_NAME_FANTASY_SIGN_IN
                + platform;
    }

    public static String getScreenNameEmailSignIn() {
        return SCREEN_NAME_EMAIL_SIGN_IN;
    }

    public static String getScreenNameEditTeams() {
        return SCREEN_NAME_EDIT_TEAMS;
    }

    public static String getScreenNameNotificationSettings() {
        return SCREEN_NAME_NOTIFICATION_SETTINGS;
    }

    public static String getScreenNameProfileSettings() {

        return SCREEN_NAME_PROFILE_SETTINGS;
    }

    public static String getScreenNameFantasyTeamAdd() {

        return SCREEN_NAME_FANTASY_TEAM_ADD;
    }

    public static String getScreenNameTermsConditions() {
        return SCREEN_NAME_TERMS_CONDITIONS;
    }

    /**
     * Tab and team are joined by '-', so tab "live" and team "Hawks" give
     * "scores-fantasyTeam-live-Hawks".
     */
    public static String getScreenNameScoresFantasyTeam(String tabname, String teamname) {
        return SCREEN_NAME_FANTASY_SCORES + tabname + "-" + teamname;
    }

    /**
     * Only the tab is added here; no team part follows.
     */
    public static String getScreenNameMyScores(String tabname) {
        return SCREEN_NAME_MY_SCORES + tabname;
    }

    /**
     * Has the same tab-then-team shape as getScreenNameScoresFantasyTeam, but with the plain
     * "scores-" prefix.
     */
    public static String getScreenNameScores(String tabname, String teamName) {
        return SCREEN_NAME_SCORES + tabname + "-" + teamName;
    }

    public static String getScreenNameAddTeam() {
        return SCREEN_NAME_ADD_TEAM;
    }

    public static String getScreenNameFantasyArticle(String teamName) {
        return SCREEN_NAME_FANTASY_ARTICLE
                + teamName;
    }

    public static String getScreenNameFantasyViewall(String teamName) {
        return SCREEN_NAME_FANTASY_VIEWALL
                + teamName;
    }

    public static String getScreenNameFantasyVideo(String teamName) {
        return SCREEN_NAME_FANTASY_VIDEO
                + teamName;
    }

    public static String getScreenNameFantasyRumor(String teamName) {
        return SCREEN_NAME_FANTASY_RUMOR
                + teamName;
    }

    public static String getScreenNameFantasyPlayerStats(String teamName) {
        return SCREEN_NAME_FANTASY_PLAYERS_STATS
                + teamName;
    }

    public static String getScreenNameRegistrationOptions() {
        return SCREEN_NAME_REGISTRATION_OPTIONS;
    }

    public static String getScreenNameSignInOptions() {
        return SCREEN_NAME_SIGN_IN_OPTIONS;
    }

    public static String getScreenNameLandingPage() {
        return SCREEN_NAME_TEAMS_WARNING;
    }

    /**
     * The platform comes before the team, joined by '-'.
     */
    public static String getScreenNameFantasyTeamConfirm(String platform, String teamName) {
        return SCREEN_NAME_FANTASY_TEAM_CONFIRM
                + platform + "-" + teamName;
    }

    public static String getScreenNameFantasyTeamList(String provider) {
        return SCREEN_NAME_FANTASY_TEAM_LIST + provider;
    }

    /**
     * Registration and sign-in names append the platform directly after their prefixes.
     */
    public static String getScreenNameRegistration(String platform) {
        return SCREEN_NAME_REGISTRATION + platform;
    }

    public static String getScreenNameSignIn(String platform) {
        return SCREEN_NAME_SIGN_IN + platform;
    }

    /**
     * Add and edit submenus use different prefixes before the same league name, so the two names
     * never collide.
     */
    public static String getScreenNameAddTeamSubmenu(String leagueName) {
        return SCREEN_NAME_ADD_TEAM_SUBMENU + leagueName;
    }

    public static String getScreenNameEditTeamSubmenu(String leagueName) {
        return SCREEN_NAME_EDIT_TEAM_SUBMENU + leagueName;
    }

    /**
     * Add and remove use separate prefixes, so adding and removing the same team yield distinct
     * names.
     */
    public static String getScreenNameAddTeamInBd(String strName) {
        return SCREEN_NAME_ADD_TEAM_IN_BD
                + strName;
    }

    public static String getScreenNameRemoveTeamInBd(String strName) {
        return SCREEN_NAME_REM_TEAM_IN_BD
                + strName;
    }

    public static String getScreenNameFeedback() {
        return SCREEN_NAME_FEED_BACK;
    }

    public static String getScreenNameTellFriend() {
        return SCREEN_NAME_TELL_FRIEND;
    }

    public static String getScreenNameRateus() {
        return SCREEN_NAME_RATEUS;
    }

    public static String getScreenNameLogout() {
        return SCREEN_NAME_LOGOUT;
    }

    /**
     * The platform is appended directly, with no '-' beyond the prefix's own.
     */
    public static String getScreenNameSocialLinks(String platform) {
        return SCREEN_NAME_SOCIAL_LINKS + platform;
    }

    /**
     * The away team comes first, so away "Bears" and home "Lions" give "h2h-Feed-Bears-at-Lions".
     * Swapping the arguments produces a different name.
     */
    public static String getScreenNameH2HFeed(String awayTeamname, String homeTeamname) {
        return SCREEN_NAME_H2H_FEED
                + awayTeamname
                + "-at-"
                + homeTeamname;
    }

    /**
     * Uses the same away-at-home order as getScreenNameH2HFeed, under the recap prefix.
     */
    public static String getScreenNameRecap(String awayTeamname, String homeTeamname) {
        return SCREEN_NAME_H2H_RECAP
                + awayTeamname
                + "-at-"
                + homeTeamname;
    }

    /**
     * Uses the same away-at-home order, under the player stats prefix.
     */
    public static String getScreenNameH2hPlayerStats(String awayTeamname, String homeTeamname) {
        return SCREEN_NAME_H2H_PLAYER_STATS
                + awayTeamname
                + "-at-"
                + homeTeamname;
    }

    /**
     * Uses the same away-at-home order, under the game stats prefix.
     */
    public static String getScreenNameH2hGameStats(String awayTeamname, String homeTeamname) {
        return SCREEN_NAME_H2H_GAME_STATS
                + awayTeamname
                + "-at-"
                + homeTeamname;
    }

    /**
     * The action comes before the team, so "open" and "Hawks" give "tweet-open-Hawks".
     */
    public static String getScreenNameTweetEvent(String action, String teamName) {
        return SCREEN_NAME_TWEET_EVENT
                + action + "-"
                + teamName;
    }

    /**
     * A non-null, non-empty title wins. It is lower-cased using the default locale, and each space
     * is turned into '-', so "Big Win Today" becomes "big-win-today"; other whitespace is left as
     * is. A null or empty title falls back to tweetId, which is appended as given. The output
     * order is action then team, even though teamName is the first parameter.
     */
    public static String getScreenNameArticleEvent(String teamName, String action, String articleTitle, String tweetId) {
        if ((articleTitle != null) && (!articleTitle.isEmpty()))
            return SCREEN_NAME_ARTICLE_EVENT
                    + action + "-"
                    + teamName + "-"
                    + articleTitle.toLowerCase().replace(" ", "-");
        else return SCREEN_NAME_ARTICLE_EVENT
                + action + "-"
                + teamName + "-"
                + tweetId;
    }

    /**
     * Follows the same title-or-tweetId rule as getScreenNameArticleEvent, under the video prefix.
     */
    public static String getScreenNameVideoEvent(String teamName, String action, String videoTitle, String tweetId) {
        if ((videoTitle != null) && (!videoTitle.isEmpty()))
            return SCREEN_NAME_VIDEO_EVENT
                    + action + "-"
                    + teamName + "-"
                    + videoTitle.toLowerCase().replace(" ", "-");
        else return SCREEN_NAME_VIDEO_EVENT
                + action + "-"
                + teamName + "-"
                + tweetId;
    }

    /**
     * Follows the same title-or-tweetId rule as getScreenNameArticleEvent, under the rumor prefix.
     */
    public static String getScreenNameRumorEvent(String teamName, String action, String rumorTitle, String tweetId) {
        if ((rumorTitle != null) && (!rumorTitle.isEmpty()))
            return SCREEN_NAME_RUMOR_EVENT
                    + action + "-"
                    + teamName + "-"
                    + rumorTitle.toLowerCase().replace(" ", "-");
        else return SCREEN_NAME_RUMOR_EVENT
                + action + "-"
                + teamName + "-"
                + tweetId;
    }

    /**
     * Joins three parts with '-' and has no fallback, so a missing tweet id shows up as "null".
     */
    public static String getScreenNameShare(String type, String autorAcc, String tweetId) {
        return SCREEN_NAME_SHARE
                + type + "-"
                + autorAcc + "-"
                + tweetId;
    }

    /**
     * Maps the flag to "On" or "Off", so true gives "Notifications-enabled-all-On".
     */
    public static String getScreenNameNotifications_Enabled_Disabled(boolean notifications_enabled) {
        String status = "Off";
        if (notifications_enabled) status = "On";
        return SCREEN_NAME_NOTIFICATION_SETTINGS_ENABLED_DISABLED + status;
    }

    public static String getScreenNameSettings() {
        return SCREEN_NAME_SETTINGS;
    }

    public static String getScreenNameNotificationSelectTeam(String teamName) {
        return SCREEN_NAME_NOTIFICATION_SETTINGS_SELECT_TEAM + teamName;
    }

    /**
     * Joins team, setting and On/Off, so team "Hawks", setting "scores" and true give
     * "Notifications-Hawks-scores-On".
     */
    public static String getScreenNameNotificationsEnabledDisabledOption(String gaTeamName, String setting, boolean settingStatus) {
        String status = "Off";
        if (settingStatus) status = "On";
        return SCREEN_NAME_NOTIFICATION_SETTINGS_SELECT_TEAM + gaTeamName + "-" + setting + "-" + status;
    }

    /**
     * The month is appended after '-', so "Hawks" and "May" give "schedule-Hawks-May".
     */
    public static String getScreenNameSchedulePeriod(String gaTeamName, String month) {
        return SCREEN_NAME_SCHEDULE + gaTeamName + "-" + month;
    }

    /**
     * Unlike the event builders, this keeps the title as is, with no lower-casing or space
     * replacement. A null or empty title still falls back to tweetId. Here action is the first
     * parameter, while getScreenNameArticleEvent takes teamName first; both put action before team
     * in the result.
     */
    public static String getScreenNameArticleView(String action, String teamName, String title, String tweetId) {
        if ((title != null) && (!title.isEmpty()))
            return SCREEN_NAME_ARTICLE_VIEW
                    + action + "-"
                    + teamName + "-"
                    + title;
        else return SCREEN_NAME_ARTICLE_VIEW
                + action + "-"
                + teamName + "-"
                + tweetId;
    }

    public static String getScreenNameEmojiManias() {
        return SCREEN_NAME_EMOJI_MANIAS;
    }

    public static String getScreenNameMyTeamsMenu() {
        return SCREEN_NAME_MY_TEAMS_NAV;
    }

    /**
     * This one-argument overload uses the "h2h-teamFeed-" prefix rather than "h2h-Feed-" and has
     * no "-at-" part.
     */
    public static String getScreenNameH2HFeed(String teamName) {
        return SCREEN_NAME_H2H_TEAM_FEED + teamName;
    }

    /**
     * Uses the same away-at-home order as the other head-to-head builders, under the view-all
     * prefix.
     */
    public static String getScreenNameH2hViewAllFeed(String awayTeamname, String homeTeamname) {
        return SCREEN_NAME_H2H_VIEW_ALL_FEED
                + awayTeamname
                + "-at-"
                + homeTeamname;
    }
}
