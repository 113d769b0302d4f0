/*
 * Pairs a label string with a public list of children that starts empty and accepts any object
 * type.
 */
package com.caltavo.sportsmanias.Models;

import java.util.ArrayList;
import java.util.List;

public class GroupActivityEditTeams {
    public String string;
    public List<Object> children = new ArrayList<Object>();

    public GroupActivityEditTeams(String string) {
        this.string = string;
    }

}
