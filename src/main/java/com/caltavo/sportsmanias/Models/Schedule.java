/*
 * Pairs a month label with the matches played in it. Both fields are plain get and set with no
 * defaults, so either may be null.
 */
package com.caltavo.sportsmanias.Models;

public class Schedule {

    private String month;
    private Match[] schedule;



    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public Match[] getSchedule() {
        return schedule;
    }

    public void setSchedule(Match[] schedule) {
        this.schedule = schedule;
    }


}
