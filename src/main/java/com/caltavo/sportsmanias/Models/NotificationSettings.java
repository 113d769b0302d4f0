/*
 * Stores four notification switches (rumors, match start, match end, and quarter, period or half
 * changes), all set by the single constructor and each changeable on its own through a setter. The
 * class carries @Deprecated, so compilers warn wherever it is still used.
 */
package com.caltavo.sportsmanias.Models;

@Deprecated
public class NotificationSettings {
    private  boolean rumors;
    private boolean game_match_start;
    private boolean game_match_end;
    private boolean quarter_period_half;

    /**
     * There is no no-argument constructor, so every instance must be given all four values up
     * front.
     */
    public NotificationSettings(boolean rumors, boolean game_match_start, boolean game_match_end, boolean quarter_period_half) {
        this.rumors = rumors;
        this.game_match_start = game_match_start;
        this.game_match_end = game_match_end;
        this.quarter_period_half = quarter_period_half;
    }

    public boolean isRumors() {
        return rumors;
    }

    public void setRumors(boolean rumors) {
        this.rumors = rumors;
    }

    public boolean isGame_match_start() {
        return game_match_start;
    }

    public void setGame_match_start(boolean game_match_start) {
        this.game_match_start = game_match_start;
    }

    public boolean isGame_match_end() {
        return game_match_end;
    }

    public void setGame_match_end(boolean game_match_end) {
        this.game_match_end = game_match_end;
    }

    public boolean isQuarter_period_half() {
        return quarter_period_half;
    }

    public void setQuarter_period_half(boolean quarter_period_half) {
        this.quarter_period_half = quarter_period_half;
    }
}
