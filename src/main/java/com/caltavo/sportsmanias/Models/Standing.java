package com.caltavo.sportsmanias.Models;

/**
 * One standings table (a conference, division or group): its name, the table type that picks the
 * columns (see StandingTeam.getStandings) and its team rows.
 */
public class Standing {

    private String name;
    private int type;
    private StandingTeam[] teams;

    public Standing() {
    }

    /**
     * Returns "" instead of null, since callers upper-case the name without a check.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public StandingTeam[] getTeams() {
        return teams;
    }

    public void setTeams(StandingTeam[] teams) {
        this.teams = teams;
    }
}
