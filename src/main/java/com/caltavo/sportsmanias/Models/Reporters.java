package com.caltavo.sportsmanias.Models;

/**
 * The reporters (Twitter sources) suggested for one team.
 */
public class Reporters {

    private String teamId;
    private Sources[] sources;

    public Reporters() {
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public Sources[] getSources() {
        return sources;
    }
}
