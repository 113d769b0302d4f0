/*
 * Carries the getListFeed answer: success stays false when the JSON lacks it, and getResult is
 * null when result is absent, so callers check both.
 */
package com.caltavo.sportsmanias.Models;

/**
 * The getListFeed answer read through Gson: {"success": bool, "result": {"list": [...]}}.
 */
public class MFantasyRes {

    private boolean success;
    private MFantasyLoginResult result;

    public MFantasyRes() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public MFantasyLoginResult getResult() {
        return result;
    }

    public void setResult(MFantasyLoginResult result) {
        this.result = result;
    }
}
