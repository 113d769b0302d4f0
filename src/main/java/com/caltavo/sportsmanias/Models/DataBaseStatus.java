/*
 * Holds a version string and two boolean flags, all set through setters after the no-argument
 * constructor; nothing in the class links the three values.
 */
package com.caltavo.sportsmanias.Models;

public class DataBaseStatus {
    String dbVersion;
    boolean reset;
    boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public DataBaseStatus() {

    }

    /**
     * Returns "" rather than null when no version was set.
     */
    public String getDbVersion() {
        return dbVersion==null?"":dbVersion;
    }

    public void setDbVersion(String dbVersion) {
        this.dbVersion = dbVersion;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }
}
