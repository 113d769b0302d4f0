/*
 * Holds DBTeam rows loaded from the Teams table through the Ada framework's ObjectSet. It offers
 * queries by league, conference and division, by suggested flag and by id. fillByTeams merges a
 * list of server Team models into the loaded rows. The other methods either fill this set in place
 * or return separate search results. Errors are printed and swallowed, so failed queries leave
 * null or unchanged data.
 */
package com.caltavo.sportsmanias.db;

import com.caltavo.sportsmanias.Models.Team;
import com.caltavo.sportsmanias.util.ComparatorDBTeams;
import com.mobandme.ada.ObjectContext;
import com.mobandme.ada.ObjectSet;
import com.mobandme.ada.exceptions.AdaFrameworkException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DBTeamObjectSet extends ObjectSet<DBTeam> {


    private static final long serialVersionUID = -6038617078495473627L;

    public DBTeamObjectSet(ObjectContext pContext) throws AdaFrameworkException {
        super(DBTeam.class, pContext);
    }


    /**
     * Loads all stored teams, then rebuilds the set from the given list. A team already stored is
     * kept as its stored row with status 2. An unknown fantasy team is added new with status 1. An
     * unknown non-fantasy team is dropped, and stored teams missing from the list are removed.
     */
    public void fillByTeams(List<Team> teams) {
        try {

            ComparatorDBTeams comparator = new ComparatorDBTeams();

            this.fill();
            // binarySearch needs the list sorted by the same comparator it searches with; without
            // this sort, lookups could miss existing rows.
            Collections.sort(this, comparator);

            List<DBTeam> myTeams = new ArrayList<>();

            // With a null or empty list, nothing is cleared, and the set keeps every stored row in
            // sorted order.
            if (teams != null && teams.size() > 0) {
                for (Team team : teams) {
                    DBTeam dbTeam = new DBTeam(team);
                    int idx = Collections.binarySearch(this, dbTeam, comparator);

                    if (idx < 0 && dbTeam.isFantasyTeam()) {
                        dbTeam.setStatus(1);
                        myTeams.add(dbTeam);
                        continue;
                    }

                    if (idx > -1) {
                        // cambiar el leagueID del equipo existente por el de fantasy
                        if (dbTeam.isFantasyTeam()) {
                            String newLeagueId = dbTeam.getStrLeagueid();
                            // For a fantasy match, only the league id of the stored row is
                            // changed; its other fields stay as stored.
                            this.get(idx).setStrLeagueid(newLeagueId);
                        }
                        DBTeam dbTeam1 = this.get(idx);
                        dbTeam1.setStatus(2);
                        myTeams.add(dbTeam1);
                    }
                }
                // Replacing the contents here drops stored teams that did not appear in the given
                // list.
                clear();
                addAll(myTeams);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dada una liga lista todos los conferences - divisiones
     */
    public List<DBTeam> fillConferencesDivision(String idLeague, String leagueName) {
        List<DBTeam> result = null;

        try {

            if (idLeague != null && !idLeague.trim().equals("")) {

                String wherePattern = String.format("%s = ? AND %s <> ? AND %s <> ?", "strLeagueid", "strConferenceName", "strConferenceName");

                // Excludes rows whose conference name is "ZZ" or empty, which the other queries
                // treat as having no conference.
                String[] whereValues = {idLeague, "ZZ", ""};
                String[] pFields = {"strDivisionId", "strDivisionName", "strConferenceId", "strConferenceName", "strLeagueName", "strLeagueCode"};
                String orderBy = "";
                String groupBy = null;

                if (leagueName.equalsIgnoreCase("mlb")) {
                    orderBy = "strConferenceName ASC, strDivisionName ASC";
                    groupBy = "strConferenceId,strDivisionId";
                } else if (leagueName.equalsIgnoreCase("nhl")) {
                    orderBy = "strDivisionName ASC";
                    groupBy = "strDivisionName";
                } else if (leagueName.equalsIgnoreCase("ncaaf")) {
                    groupBy = "strConferenceName";
                } else if (leagueName.equalsIgnoreCase("ncaab")) {
                    groupBy = "strConferenceName";
                } else if (leagueName.equalsIgnoreCase("liga mx") || leagueName.equalsIgnoreCase("serie a") || leagueName.equalsIgnoreCase("premier league") || leagueName.equalsIgnoreCase("international") || leagueName.equalsIgnoreCase("mls") || leagueName.equalsIgnoreCase("liga bbva"))  {
                    wherePattern = String.format("%s = ?", "strLeagueid");
                    whereValues = new String[]{idLeague};
                    groupBy = "strConferenceName";
                } else {
                    orderBy = "strDivisionName ASC";
                }

                // The second argument asks for distinct rows, so duplicates of the selected column
                // combination collapse.
                result = this.search("Teams", true, pFields, wherePattern, whereValues, orderBy, groupBy, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Filtra por division y liga
     */
    public List<DBTeam> fillTeamsDivConf(String leagueName, String[] whereValues, String orderByValue) {
        List<DBTeam> result = null;

        try {
            String wherePattern = String.format("%s = ?", "strDivisionId");

            //MLB Necesario la conferencia
            if (leagueName.equalsIgnoreCase("mlb")) {
                wherePattern = String.format("%s = ? AND %s = ?", "strDivisionId", "strConferenceName");
            }

            //college
            if (leagueName.equalsIgnoreCase("ncaaf") || leagueName.equalsIgnoreCase("ncaab")) {
                wherePattern = String.format("%s = ? AND %s = ?", "strConferenceName", "strLeagueId");
            }

            //Soccer
            if (leagueName.equalsIgnoreCase("liga mx") || leagueName.equalsIgnoreCase("serie a") || leagueName.equalsIgnoreCase("premier league") || leagueName.equalsIgnoreCase("international") || leagueName.equalsIgnoreCase("mls") || leagueName.equalsIgnoreCase("liga bbva")) {
                wherePattern = String.format("%s = ?", "strLeagueid");
            }

            String[] pFields = {"strId", "strName", "bolSuggested", "strDivisionId", "strConferenceId", "strLeagueName", "strLeagueCode"};

            result = this.search("Teams", false, pFields, wherePattern, whereValues, orderByValue, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Equipos de la liga sin conferencia (vacía o 'ZZ'), excluyendo ligas de fútbol.
     */
    public List<DBTeam> fillTeamsAsLeague(String leagueid) {
        List<DBTeam> result = null;

        try {
            String wherePattern = String.format("%s = ? AND (%s = ? OR %s = ?) AND strLeagueCode<>'bbva' AND strLeagueCode<>'premier' AND strLeagueCode<>'serie a' AND strLeagueCode<>'bbva' AND strLeagueCode<>'mexican' AND strLeagueCode<>'mls'", "strLeagueid", "strConferenceName", "strConferenceName");
            String[] pFields = {"strId", "strName", "bolSuggested", "strDivisionId", "strConferenceId", "strLeagueCode"};
            String[] whereValues = {leagueid, "", "ZZ"};
            result = this.search("Teams", false, pFields, wherePattern, whereValues, "strName ASC", null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Equipos sin conferencia (vacía o 'ZZ'), excluyendo ligas de fútbol y fantasy.
     */
    public List<DBTeam> fillTeamsAsLeague() {
        List<DBTeam> result = null;

        try {
            String wherePattern = String.format("(%s = ? OR %s = ?) AND strLeagueCode<>'bbva' AND strLeagueCode<>'premier' AND strLeagueCode<>'serie a' AND strLeagueCode<>'bbva' AND strLeagueCode<>'mexican' AND strLeagueCode<>'mls' AND strLeagueCode<>'fantasy'", "strConferenceName", "strConferenceName");
            String[] pFields = {"strId", "strName", "bolSuggested", "strDivisionId", "strConferenceId"};
            String[] whereValues = {"", "ZZ"};
            result = this.search("Teams", false, pFields, wherePattern, whereValues, "strName ASC", null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Checks the conference-less team list from the query with no arguments. Ids are compared
     * without regard to case, and the loop stops at the first match.
     */
    public boolean isTeamLeague(String teamId) {
        boolean result = false;
        List<DBTeam> leaguesTeams = fillTeamsAsLeague();
        for (DBTeam dbTeam : leaguesTeams) {
            if (dbTeam.getStrId().equalsIgnoreCase(teamId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Loads only rows whose suggested flag is stored as 1.
     */
    public void fillSuggested() {
        try {
            this.fill("bolSuggested = ?", new String[]{"1"}, null);
        } catch (AdaFrameworkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the rows whose id equals the given value. The id is unique, so this gives at most one
     * row.
     */
    public void fillByTeamId(String id) {
        try {
            String wherePattern = "strId = ?";
            String[] whereValores = {id};
            this.fill(wherePattern, whereValores, null);
        } catch (AdaFrameworkException e) {
            e.printStackTrace();
        }
    }
}
