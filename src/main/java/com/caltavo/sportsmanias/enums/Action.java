/*
 * Two operations on a team: adding it or removing it.
 */
package com.caltavo.sportsmanias.enums;

public enum Action {

    ADD_TEAM,
    REMOVE_TEAM;
}
