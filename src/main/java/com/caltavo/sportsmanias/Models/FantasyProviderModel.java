/*
 * Describes one fantasy provider: its display name, id, image, login URL, login type and the
 * sports it offers. All of these are set at construction, and only the login type has a setter.
 */
package com.caltavo.sportsmanias.Models;

import java.util.ArrayList;

public class FantasyProviderModel {
    String name;
    String id;
    String image;
    String urlLogin;
    ArrayList<FantasySport>sports;
    String typeLogin;

    public FantasyProviderModel(String name, String id, String image, String urlLogin, ArrayList<FantasySport> sports,String typeLogin) {
        this.name = name;
        this.id = id;
        this.image = image;
        this.urlLogin = urlLogin;
        this.sports = sports;
        this.typeLogin=typeLogin;
    }
    public String getId() {
        return id;
    }

    public String getImage() {
        return image==null?"":image;
    }

    public String getName() {
        return name;
    }

    public String getUrlLogin() {
        return urlLogin==null?"":urlLogin;
    }

    /**
     * When sports is null, each call returns a fresh empty list, so items added to the returned
     * list are not kept.
     */
    public ArrayList<FantasySport> getSports() {
        return sports==null?new ArrayList<FantasySport>():sports;
    }

    public String getTypeLogin() {
        return typeLogin;
    }

    public void setTypeLogin(String typeLogin) {
        this.typeLogin = typeLogin;
    }
}
