/*
 * Holds one team's row in a standings table as strings and turns it into grid rows. getStandings
 * picks the values and getLeyends the matching column headers for a numeric table type. A row
 * built with the (boolean, String) constructor carries only isLeyend and titleLeyend, marking a
 * header row, and leaves every stat field null. The class is Parcelable, so all seventeen values
 * go through writeToParcel and the Parcel constructor in one fixed order.
 */
package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class StandingTeam implements Parcelable {

    public static final Creator<StandingTeam> CREATOR = new Creator<StandingTeam>() {
        @Override
        public StandingTeam createFromParcel(Parcel in) {
            return new StandingTeam(in);
        }

        @Override
        public StandingTeam[] newArray(int size) {
            return new StandingTeam[size];
        }
    };
    /**
     * These defaults mark an ordinary team row with an empty header title. Only the (boolean,
     * String) constructor and the Parcel constructor change them.
     */
    boolean isLeyend = false;
    String titleLeyend = "";
    private String teamname;
    private String teamalias;
    private String record;
    private String w;
    private String l;
    private String pts;
    private String d;
    private String g;
    private String a;
    private String pct;
    private String pf;
    private String st;
    private String gf;
    private String ga;
    private String gb;

    /**
     * teamalias and record are not taken here, so they stay null unless a Parcel supplies them.
     */
    public StandingTeam(String teamname, String w, String l, String pts, String d, String g, String a, String pct, String pf, String st, String gf, String ga, String gb) {
        this.teamname = teamname;
        this.w = w;
        this.l = l;
        this.pts = pts;
        this.d = d;
        this.g = g;
        this.a = a;
        this.pct = pct;
        this.pf = pf;
        this.st = st;
        this.gf = gf;
        this.ga = ga;
        this.gb = gb;
    }

    public StandingTeam() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: teamname through gb, then the
     * isLeyend byte and titleLeyend. Changing one side without the other shifts every later value.
     */
    protected StandingTeam(Parcel in) {
        teamname = in.readString();
        teamalias = in.readString();
        record = in.readString();
        w = in.readString();
        l = in.readString();
        pts = in.readString();
        d = in.readString();
        g = in.readString();
        a = in.readString();
        pct = in.readString();
        pf = in.readString();
        st = in.readString();
        gf = in.readString();
        ga = in.readString();
        gb = in.readString();
        isLeyend = in.readByte() != 0;
        titleLeyend = in.readString();
    }

    public StandingTeam(boolean b, String leyend) {
        isLeyend = b;
        titleLeyend = leyend;
    }

    /**
     * Returns the row values for a table type, always starting with team name, wins and losses.
     * The count and order of entries match getLeyends for the same type, so index i of both
     * belongs to one column. Types 2 and 6 give the same columns, and any other type, such as 4,
     * returns an empty array. For example, type 3 yields teamname, w, l, pts, gf, ga, st: seven
     * entries under TEAM, W, L, PTS, GF, GA, ST.
     */
    public String[] getStandings(int type) {
        String[] standings = new String[]{};
        switch (type) {
            case 1:
                standings = new String[]{getTeamname(), getW(), getL(), getPts(), getD(), getG(), getA()};
                break;
            case 2:
                standings = new String[]{getTeamname(), getW(), getL(), getPct(), getPf(), getSt()};
                break;
            case 3:
                standings = new String[]{getTeamname(), getW(), getL(), getPts(), getGf(), getGa(), getSt()};
                break;
            case 5:
                standings = new String[]{getTeamname(), getW(), getL(), getPct(), getGb(), getSt()};
                break;
            case 6:
                standings = new String[]{getTeamname(), getW(), getL(), getPct(), getPf(), getSt()};
                break;

        }
        return standings;
    }

    /**
     * Returns the fixed header labels for a table type. When adding a type, add the same case to
     * getStandings with values in the same order, or cells will land under the wrong header.
     */
    public String[] getLeyends(int type) {
        String[] leyends = new String[]{};
        switch (type) {
            case 1:
                leyends = new String[]{"TEAM", "W", "L", "PTS", "D", "G", "A"};
                break;
            case 2:
                leyends = new String[]{"TEAM", "W", "L", "PCT", "PF", "ST"};
                break;
            case 3:
                leyends = new String[]{"TEAM", "W", "L", "PTS", "GF", "GA", "ST"};
                break;
            case 5:
                leyends = new String[]{"TEAM", "W", "L", "PCT", "GB", "ST"};
                break;
            case 6:
                leyends = new String[]{"TEAM", "W", "L", "PCT", "PF", "ST"};
                break;
        }

        return leyends;
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getPts() {
        return pts;
    }

    public void setPts(String pts) {
        this.pts = pts;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getPct() {
        return pct;
    }

    public void setPct(String pct) {
        this.pct = pct;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getGf() {
        return gf;
    }

    public void setGf(String gf) {
        this.gf = gf;
    }

    public String getGa() {
        return ga;
    }

    public void setGa(String ga) {
        this.ga = ga;
    }

    public String getGb() {
        return gb;
    }

    public void setGb(String gb) {
        this.gb = gb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teamname);
        dest.writeString(teamalias);
        dest.writeString(record);
        dest.writeString(w);
        dest.writeString(l);
        dest.writeString(pts);
        dest.writeString(d);
        dest.writeString(g);
        dest.writeString(a);
        dest.writeString(pct);
        dest.writeString(pf);
        dest.writeString(st);
        dest.writeString(gf);
        dest.writeString(ga);
        dest.writeString(gb);
        // isLeyend is written as a byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte((byte) (isLeyend ? 1 : 0));
        dest.writeString(titleLeyend);
    }
}
