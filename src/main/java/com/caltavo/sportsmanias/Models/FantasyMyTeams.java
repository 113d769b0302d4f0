package com.caltavo.sportsmanias.Models;

import java.util.ArrayList;

/**
 * The "fantasy" block of the my_teams answer: the user's fantasy teams, under the JSON key
 * "teamList". getTeamList returns null when the key is absent.
 */
public class FantasyMyTeams {

    private ArrayList<Team> teamList;

    public FantasyMyTeams() {
    }

    public ArrayList<Team> getTeamList() {
        return teamList;
    }
}
