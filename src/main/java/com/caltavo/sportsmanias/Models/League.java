/*
 * Describes one league: its id, display name, code, a soccer flag and two Android resource ids,
 * one for an icon drawable and one for an icon text string. Three constructors fill these fields,
 * with the shorter ones supplying defaults, and getUrlImg builds an image address from the id.
 */
package com.caltavo.sportsmanias.Models;

public class League {

    private String idLeague;
    private String nameLeague;
    private String code;
    /**
     * This initial false is overwritten by every constructor, since each one assigns isSoccer
     * directly or by delegation.
     */
    private boolean isSoccer=false;
    private int idIconResource;
    private int textIconResource;


    public League(String idLeague, String nameLeague, String code,boolean isSoccer,int idIconResource) {
        this.idLeague = idLeague;
        this.nameLeague = nameLeague;
        this.code = code;
        this.isSoccer=isSoccer;
        this.idIconResource=idIconResource;
        textIconResource=0;
    }

    public League(String idLeague, String nameLeague, String code,boolean isSoccer,int idIconResource,int textIconResource) {
        this.idLeague = idLeague;
        this.nameLeague = nameLeague;
        this.code = code;
        this.isSoccer=isSoccer;
        this.idIconResource=idIconResource;
        this.textIconResource=textIconResource;
    }

    public int getIdIconResource() {
        return idIconResource;
    }

    public void setIdIconResource(int idIconResource) {
        this.idIconResource = idIconResource;
    }

    /**
     * Delegates to the five-argument constructor with isSoccer false, so textIconResource also
     * ends up 0.
     */
    public League(String idLeague, String nameLeague, String code,int resId){
        this(idLeague,nameLeague,code,false,resId);
    }

    public String getIdLeague() {
        return idLeague;
    }

    public void setIdLeague(String idLeague) {
        this.idLeague = idLeague;
    }

    public String getNameLeague() {
        return nameLeague;
    }

    public void setNameLeague(String nameLeague) {
        this.nameLeague = nameLeague;
    }

    public String getCode() {
        return code;
    }

    public boolean isSoccer() {
        return isSoccer;
    }

    public void setSoccer(boolean soccer) {
        isSoccer = soccer;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Joins a fixed prefix, the current league id and a fixed suffix; a null id puts the literal
     * text "null" into the address.
     */
    public String getUrlImg(){
        return "https://www.sportsmanias.com/AppTeam/get_image/"+getIdLeague()+"/league";
    }

    public int getTextIconResource() {
        return textIconResource;
    }

    public void setTextIconResource(int textIconResource) {
        this.textIconResource = textIconResource;
    }
}
