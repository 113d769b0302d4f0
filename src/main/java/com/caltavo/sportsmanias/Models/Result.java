/*
 * Acts as a broad response container that holds whichever standings, rankings, schedules, matches,
 * feeds, teams, rumors and notification settings a reply carries, so most fields stay null when
 * absent. Most members only get and set. A few derive values: getMonths gathers the month labels
 * from schedules, and getRankingForList and getArrayRankingForList title-case team names for
 * display. getDbVersion and getSelectTab swap null for the defaults "" and "0".
 */
package com.caltavo.sportsmanias.Models;

import com.caltavo.sportsmanias.parcelables.Ranking;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class Result {

    private Standing[] standings;
    private Ranking[] rankings;
    private Recap[] recaps;
    private Match[] nextSchedule;
    private Match[] lastSchedule;
    private Match match;
    private Stats stats;
    private String matchId;
    private String league;
    private int count_preview;
    private int count_recap;
    private int total_signins;
    private boolean exist_stats;
    private Schedules[] schedules;
    private boolean ncaab;
    private String ncaabid;
    private boolean success;

    /**
     * Notification settings come in two lists, kept apart from notificationsFantasy. Each has its
     * own getter and setter and may be null.
     */
    private ArrayList<Notifications> notifications;
    private ArrayList<Notifications> notificationsFantasy;

    FantasyMyTeams fantasy;
    private Rumor[] rumors;
    private Match[] completed;
    private Match[] live;
    private Match[] upcoming;
    private Team[] myteams;
    private Team[]  teams;

    private Feed[] feed;
    private Feed[] videos;
    private Feed[] tweets;
    private int count;
    private boolean status;
    private String message;

    private Reporters[] reporters;


    boolean enableNotifications;
    boolean feed_article;
    boolean feed_tweet;
    boolean feed_rumor;
    boolean feed_video;
    boolean feed_schedule;
    boolean feed_standing;

    private String userid;
    private String dbVersion;
    private String selectTab;


    public Standing[] getStandings() {
        return standings;
    }

    public void setStandings(Standing[] standings) {
        this.standings = standings;
    }

    public Ranking[] getRankings() {
        return rankings;
    }


    public void setRankings(Ranking[] rankings) {
        this.rankings = rankings;
    }

    public Recap[] getRecaps() {
        return recaps;
    }

    public void setRecaps(Recap[] recaps) {
        this.recaps = recaps;
    }

    public Match[] getNextSchedule() {
        return nextSchedule;
    }

    public void setNextSchedule(Match[] nextSchedule) {
        this.nextSchedule = nextSchedule;
    }

    public Match[] getLastSchedule() {
        return lastSchedule;
    }

    public void setLastSchedule(Match[] lastSchedule) {
        this.lastSchedule = lastSchedule;
    }

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    /**
     * Returns months in the same order as schedules, one entry per element, with duplicates kept.
     * If schedules is null the for-each throws a NullPointerException, so call this only when
     * schedules was set.
     */
    public List<String> getMonths() {
        List<String> months = new ArrayList<>();
        for (Schedules shedule : schedules) {
            months.add(shedule.getMonth());
        }
        return months;
    }

    public Schedules[] getSchedules() {
        return schedules;
    }

    public void setSchedules(Schedules[] schedules) {
        this.schedules = schedules;
    }

    public boolean isNcaab() {
        return ncaab;
    }

    public void setNcaab(boolean ncaab) {
        this.ncaab = ncaab;
    }

    public String getNcaabid() {
        return ncaabid;
    }

    public void setNcaabid(String ncaabid) {
        this.ncaabid = ncaabid;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<Notifications> getNotificationsFantasy() {
        return notificationsFantasy;
    }

    public void setNotificationsFantasy(ArrayList<Notifications> notificationsFantasy) {
        this.notificationsFantasy = notificationsFantasy;
    }

    public ArrayList<Notifications> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<Notifications> notifications) {
        this.notifications = notifications;
    }

    public Rumor[] getRumors() {
        return rumors;
    }

    public void setRumors(Rumor[] rumors) {
        this.rumors = rumors;
    }

    public Match[] getCompleted() {
        return completed;
    }

    public void setCompleted(Match[] completed) {
        this.completed = completed;
    }

    public Match[] getLive() {
        return live;
    }

    public void setLive(Match[] live) {
        this.live = live;
    }

    public Match[] getUpcoming() {
        return upcoming;
    }

    public void setUpcoming(Match[] upcoming) {
        this.upcoming = upcoming;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public Team[] getMyteams() {
        return myteams;
    }

    public void setMyteams(Team[] myteams) {
        this.myteams = myteams;
    }

    public Team[] getTeams() {
        return teams;
    }

    public void setTeams(Team[] teams) {
        this.teams = teams;
    }

    public Feed[] getFeed() {
        return feed;
    }

    public void setFeed(Feed[] feeds) {
        this.feed = feeds;
    }

    public Feed[] getVideos() {
        return videos;
    }

    public void setVideos(Feed[] videos) {
        this.videos = videos;
    }

    public Feed[] getTweets() {
        return tweets;
    }

    public void setTweets(Feed[] tweets) {
        this.tweets = tweets;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isExist_stats() {
        return exist_stats;
    }

    public void setExist_stats(boolean exist_stats) {
        this.exist_stats = exist_stats;
    }

    public int getCount_preview() {
        return count_preview;
    }

    public void setCount_preview(int count_preview) {
        this.count_preview = count_preview;
    }

    public int getCount_recap() {
        return count_recap;
    }

    public void setCount_recap(int count_recap) {
        this.count_recap = count_recap;
    }

    public int getTotal_signins() {
        return total_signins;
    }

    public void setTotal_signins(int total_signins) {
        this.total_signins = total_signins;
    }

    public Reporters[] getReporters() {
        return reporters;
    }

    public void setReporters(Reporters[] reporters) {
        this.reporters = reporters;
    }

    public boolean isEnableNotifications() {
        return enableNotifications;
    }

    public void setEnableNotifications(boolean enableNotifications) {
        this.enableNotifications = enableNotifications;
    }

    public boolean isFeed_article() {
        return feed_article;
    }

    public void setFeed_article(boolean feed_article) {
        this.feed_article = feed_article;
    }

    public boolean isFeed_tweet() {
        return feed_tweet;
    }

    public void setFeed_tweet(boolean feed_tweet) {
        this.feed_tweet = feed_tweet;
    }

    public boolean isFeed_rumor() {
        return feed_rumor;
    }

    public void setFeed_rumor(boolean feed_rumor) {
        this.feed_rumor = feed_rumor;
    }

    public boolean isFeed_video() {
        return feed_video;
    }

    public void setFeed_video(boolean feed_video) {
        this.feed_video = feed_video;
    }

    public boolean isFeed_schedule() {
        return feed_schedule;
    }

    public void setFeed_schedule(boolean feed_schedule) {
        this.feed_schedule = feed_schedule;
    }

    public boolean isFeed_standing() {
        return feed_standing;
    }

    public void setFeed_standing(boolean feed_standing) {
        this.feed_standing = feed_standing;
    }

    public String getDbVersion() {
        // A null version is reported as an empty string, so callers can compare it without a null
        // check.
        return dbVersion == null ? "" : dbVersion;
    }

    public void setDbVersion(String dbVersion) {
        this.dbVersion = dbVersion;
    }

    /**
     * Flattens each ranking into three strings in a row: position, name, record. For example,
     * rankings "NEW YORK" 10-2 and "boston" 8-4 give ["1","New York","10-2","2","Boston","8-4"].
     * The position counts up from 1 in array order.
     */
    public ArrayList<String> getRankingForList() {
        ArrayList<String> listRanking = new ArrayList<>();
        Ranking[] teams = getRankings();
        // A null or empty rankings array gives an empty list rather than null.
        if (teams != null && teams.length > 0) {
            int rankPos = 1;
            for (Ranking ranking : teams) {
                // The name is lower-cased first so that WordUtils.capitalize leaves only the first
                // letter of each space-separated word upper case. A null team name throws here.
                listRanking.addAll(Arrays.asList(rankPos + "", WordUtils.capitalize(ranking.getTeamname().toLowerCase()), ranking.getRecord()));
                rankPos++;
            }

        }
        return listRanking;
    }

    /**
     * Unlike getRankingForList, this rewrites each Ranking's team name in place and returns the
     * same array, so later calls to getRankings also see the title-cased names. A null array is
     * returned as null. Running it twice gives the same names.
     */
    public Ranking[] getArrayRankingForList() {

        Ranking[] teams = getRankings();
        if (teams != null && teams.length > 0) {
            for (Ranking ranking : teams) {
                ranking.setTeamname(WordUtils.capitalize(ranking.getTeamname().toLowerCase()));
            }
        }
        return teams;
    }

    public String getSelectTab() {
        // Falls back to "0" when no tab was set, so callers always get a string.
        return selectTab == null ? "0" : selectTab;
    }

    public void setSelectTab(String selectTab) {
        this.selectTab = selectTab;
    }

    public FantasyMyTeams getFantasy() {
        return fantasy;
    }

    public void setFantasy(FantasyMyTeams fantasy) {
        this.fantasy = fantasy;
    }
}
