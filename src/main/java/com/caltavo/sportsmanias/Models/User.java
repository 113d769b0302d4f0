package com.caltavo.sportsmanias.Models;

import com.caltavo.sportsmanias.db.DBUser;
import com.caltavo.sportsmanias.enums.Provider;

/**
 * The signed-in user as the screens use it (SportsmaniasApplication.getUser_2). The sign-in
 * screens fill it before UserRegister sends it; afterwards it is rebuilt from the stored DBUser.
 * token and ipAddress are only sent at registration and are not stored.
 */
public class User {
    private String userId;
    private String providerId;
    /**
     * SM_DUMMY until a sign-in screen sets the provider, so an anonymous user (register_dummy)
     * is recognised as such, e.g. by Utils.killSessionSm.
     */
    private Provider providerName = Provider.SM_DUMMY;
    private String first;
    private String last;
    private String email;
    private String username;
    private String password;
    private boolean lastLogged;
    private String token;
    private String ipAddress;

    public User() {
    }

    public User(String userId, String providerId, Provider providerName, String first, String last,
                String email, String username, String password, boolean lastLogged) {
        this.userId = userId;
        this.providerId = providerId;
        this.providerName = providerName;
        this.first = first;
        this.last = last;
        this.email = email;
        this.username = username;
        this.password = password;
        this.lastLogged = lastLogged;
    }

    /**
     * A stored provider name that is missing or unknown reads as SM_DUMMY.
     */
    public User(DBUser dbUser) {
        this.userId = dbUser.getStrUserId();
        this.providerId = dbUser.getStrProviderId();
        this.providerName = Provider.SM_DUMMY;
        if (dbUser.getStrProviderName() != null) {
            try {
                this.providerName = Provider.valueOf(dbUser.getStrProviderName());
            } catch (IllegalArgumentException e) {
                this.providerName = Provider.SM_DUMMY;
            }
        }
        this.first = dbUser.getStrFirstName();
        this.last = dbUser.getStrLastName();
        this.email = dbUser.getStrEmail();
        this.username = dbUser.getStrUsername();
        this.lastLogged = dbUser.isBolLastLogged();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public Provider getProviderName() {
        return providerName;
    }

    public void setProviderName(Provider providerName) {
        this.providerName = providerName;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public boolean isLastLogged() {
        return lastLogged;
    }

    public void setLastLogged(boolean lastLogged) {
        this.lastLogged = lastLogged;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
