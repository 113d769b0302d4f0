/*
 * Orders DBTeam objects by their getStrId values using String compareTo, so teams sort by that id.
 */
package com.caltavo.sportsmanias.util;

import com.caltavo.sportsmanias.db.DBTeam;

import java.util.Comparator;

public class ComparatorDBTeams implements Comparator<DBTeam> {
    @Override
    public int compare(DBTeam lhs, DBTeam rhs) {
        return lhs.getStrId().compareTo(rhs.getStrId());
    }
}
