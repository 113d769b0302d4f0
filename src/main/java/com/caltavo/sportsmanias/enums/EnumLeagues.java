/*
 * League constants, each paired with a lowercase text key returned by getKey(). Some keys contain
 * spaces, so they are not always the constant name lowercased.
 */
package com.caltavo.sportsmanias.enums;

public enum EnumLeagues {
    BBVA("bbva"),
    MLS("mls"),
    WORLD("world"),
    MEXICAN("mexican"),
    PREMIER("premier"),
    SERIE_A("seria a"),
    NFL("nfl"),
    NHL("nhl"),
    NBA("nba"),
    MLB("mlb"),
    NCAAB("ncaab"),
    NCAAF("ncaaf"),
    NCAA("ncaa"),
    COLLEGE("college football"),
    ;

    private String key;

    EnumLeagues(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}
