package com.caltavo.sportsmanias.db;

import com.caltavo.sportsmanias.Models.User;
import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored user row in table "Users", with strUserId (the server's user id) as the unique key.
 * bolLastLogged marks the user who is signed in. The user's teams are kept as links to rows of
 * "Teams" (table "Users_teams"), in list order.
 */
@Table(name = "Users")
public class DBUser extends Entity {
    @TableField(datatype = 7, name = "strUserId", required = true, unique = true)
    private String strUserId;

    @TableField(datatype = 7, name = "strProviderId", required = false)
    private String strProviderId;

    /**
     * The name() of an enums.Provider value, e.g. "FACEBOOK".
     */
    @TableField(datatype = 7, name = "strProviderName", required = false)
    private String strProviderName;

    @TableField(datatype = 7, name = "strFirstName", required = false)
    private String strFirstName;

    @TableField(datatype = 7, name = "strLastName", required = false)
    private String strLastName;

    @TableField(datatype = 7, name = "strEmail", required = false)
    private String strEmail;

    @TableField(datatype = 7, name = "strUsername", required = false)
    private String strUsername;

    @TableField(datatype = 1, name = "bolLastLogged", required = false)
    private boolean bolLastLogged;

    @TableField(name = "teams")
    private List<DBTeam> teams = new ArrayList<>();

    public DBUser() {

    }

    /**
     * Copies the signed-in user. The password and the provider token are not stored.
     */
    public DBUser(User user) {
        strUserId = user.getUserId();
        strProviderId = user.getProviderId();
        strProviderName = user.getProviderName() != null ? user.getProviderName().name() : null;
        strFirstName = user.getFirst();
        strLastName = user.getLast();
        strEmail = user.getEmail();
        strUsername = user.getUsername();
        bolLastLogged = user.isLastLogged();
    }

    public String getStrUserId() {
        return strUserId;
    }

    public String getStrProviderId() {
        return strProviderId;
    }

    public String getStrProviderName() {
        return strProviderName;
    }

    public String getStrFirstName() {
        return strFirstName;
    }

    public void setStrFirstName(String strFirstName) {
        this.strFirstName = strFirstName;
    }

    public String getStrLastName() {
        return strLastName;
    }

    public void setStrLastName(String strLastName) {
        this.strLastName = strLastName;
    }

    public String getStrEmail() {
        return strEmail;
    }

    public void setStrEmail(String strEmail) {
        this.strEmail = strEmail;
    }

    public String getStrUsername() {
        return strUsername;
    }

    public boolean isBolLastLogged() {
        return bolLastLogged;
    }

    public void setBolLastLogged(boolean bolLastLogged) {
        this.bolLastLogged = bolLastLogged;
    }

    /**
     * Never null. The list is the user's own, so callers may add to or remove from it before
     * saving the user.
     */
    public List<DBTeam> getTeams() {
        return teams;
    }

    /**
     * Takes a copy of the given list. Callers pass the shared teamObjectSet, which is refilled by
     * later lookups, so keeping that list itself would change the user's teams behind its back.
     */
    public void setTeams(List<DBTeam> teams) {
        this.teams = teams != null ? new ArrayList<>(teams) : new ArrayList<DBTeam>();
    }
}
