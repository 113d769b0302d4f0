/*
 * Orders UserTeamsDTO objects by their getTeamId values using compareTo, so user-team entries sort
 * by team id.
 */
package com.caltavo.sportsmanias.util;

import com.caltavo.sportsmanias.Models.UserTeamsDTO;

import java.util.Comparator;

public class ComparatorUserDBTeams implements Comparator<UserTeamsDTO> {
    @Override
    public int compare(UserTeamsDTO lhs, UserTeamsDTO rhs) {
        return lhs.getTeamId().compareTo(rhs.getTeamId());
    }
}
