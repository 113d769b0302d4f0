/*
 * Builds the ordered league list: a fantasy entry first, the fixed leagues after it, and a MORE
 * entry appended only when the data context returns teams for its id. Static helpers return a
 * separate soccer list and map a league id to a fantasy sport by comparing it, ignoring case, with
 * the NFL, NBA and MLB constants.
 */
package com.caltavo.sportsmanias.Models;

import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.db.datacontext.ApplicationDataContext;

import java.util.ArrayList;
import java.util.List;

public class Leagues {
    public static final String LEAGUE_NFL_ID = "50081e6eb10f2c06a4c6ed66";
    public static final String LEAGUE_NBA_ID = "50081ea7b10f2c06a4c6ed67";
    private static final String LEAGUE_MLB_ID = "50081eb4b10f2c06a4c6ed68";

    /**
     * Insertion order is the order callers receive from getListLeagues.
     */
    private ArrayList<League> listLeagues = new ArrayList<>();

    public Leagues(ApplicationDataContext applicationDataContext) {
        // The fantasy entry reuses the football drawable, and its id and code are the literal
        // "fantasy".
        listLeagues.add(new League("fantasy", "ADD FANTASY TEAM", "fantasy", false, R.drawable.icon_football, R.string.icon_sportsmanias_download));
        listLeagues.add(new League(LEAGUE_NFL_ID,"NFL","nfl",false,R.drawable.icon_football,R.string.icon_football));
        listLeagues.add(new League(LEAGUE_NBA_ID, "NBA", "nba", false, R.drawable.icon_basketball, R.string.icon_basketball));
        listLeagues.add(new League(LEAGUE_MLB_ID, "MLB", "mlb", false, R.drawable.icon_baseball, R.string.icon_baseball));
        listLeagues.add(new League("5033d494afb56628f4becb52", "MLS", "mls",false, R.drawable.icon_soccer, R.string.icon_soccer));
        listLeagues.add(new League("50081ec1b10f2c06a4c6ed69","NHL","nhl",false,R.drawable.icon_hockety, R.string.icon_hockey));
        listLeagues.add(new League("50081f58b10f2c06a4c6ed6c","NCAAF","ncaa football",false,R.drawable.icon_college, R.string.icon_collegefootball));
        listLeagues.add(new League("50081f46b10f2c06a4c6ed6b","NCAAB","ncaa basketball",false,R.drawable.icon_basketball, R.string.icon_basketball));
        listLeagues.add(new League("50081f62b10f2c06a4c6ed6d", "FÚTBOL", "fútbol", true, R.drawable.icon_soccer, R.string.icon_soccer));

        String idMore = "577d38818c3a06a5c2503790";
        // The result decides whether MORE appears, and because this runs in the constructor, the
        // data context must be ready before a Leagues is created.
        List<DBTeam> dbTeamList = applicationDataContext.teamObjectSet.fillTeamsAsLeague(idMore);
        // An empty result adds nothing, so MORE appears at most once and always last.
        if (dbTeamList.size() > 0) {
            // Passes 0 as the drawable, so this entry has only a text icon.
            listLeagues.add(new League(idMore, "MORE", "more", false, 0, R.string.icon_threecircles));
        }

    }

    public ArrayList<League> getListLeagues() {
        return listLeagues;
    }

    public void setListLeagues(ArrayList<League> listLeagues) {
        this.listLeagues = listLeagues;
    }

    /**
     * Builds a new list on each call, and every entry is flagged as soccer.
     */
    public static List<League> getListSoccerList() {
        List<League> listSoccer = new ArrayList<League>();
        listSoccer.add(new League("50d0af15b10f2c0378949652", "Liga MX", "mexican", true, R.drawable.icon_soccer, R.string.icon_soccer));
        listSoccer.add(new League("5033d4d2afb56628f4becb54", "Serie A", "serie a", true, R.drawable.icon_soccer, R.string.icon_soccer));
        listSoccer.add(new League("5033d4bdafb56628f4becb53", "Premier League", "premier league", true, R.drawable.icon_soccer, R.string.icon_soccer));
        listSoccer.add(new League("53b3fe2fafb5663004d47e73", "International", "world cup", true, R.drawable.icon_soccer, R.string.icon_soccer));
        listSoccer.add(new League("5033d43cafb56628f4becb51", "Liga BBVA", "liga bbva", true, R.drawable.icon_soccer, R.string.icon_soccer));

        return listSoccer;
    }

    public static boolean isFantasyBasket(String leagueID) {
        return (leagueID == null ? false : leagueID.equalsIgnoreCase(LEAGUE_NBA_ID));
    }

    public static boolean isFantasyFootball(String leagueID) {
        return (leagueID == null ? false : leagueID.equalsIgnoreCase(LEAGUE_NFL_ID));
    }

    public static boolean isFantasyBaseball(String leagueID) {
        return (leagueID == null ? false : leagueID.equalsIgnoreCase(LEAGUE_MLB_ID));
    }

    /**
     * Any id that is neither NBA nor MLB, including null, yields "NFL"; for example, the MLS id
     * returns "NFL".
     */
    public static String getLeagueNameFantasy(String leagueID){
        return isFantasyBasket(leagueID)?"NBA":(isFantasyBaseball(leagueID)?"MLB":"NFL");
    }
}
