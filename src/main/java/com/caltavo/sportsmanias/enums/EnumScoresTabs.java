package com.caltavo.sportsmanias.enums;

/**
 * Three scores tab constants named in lowercase: today, last, next.
 */
public enum EnumScoresTabs {

    today,
    last,
    next;
}
