package com.caltavo.sportsmanias.enums;

/**
 * Keys follow java.util.Calendar.MONTH, so they count from 0 (JANUARY) to 11 (DECEMBER). The
 * constant names are the upper-case English month names that schedule groups are compared with.
 */
public enum Months {
    JANUARY(0),
    FEBRUARY(1),
    MARCH(2),
    APRIL(3),
    MAY(4),
    JUNE(5),
    JULY(6),
    AUGUST(7),
    SEPTEMBER(8),
    OCTOBER(9),
    NOVEMBER(10),
    DECEMBER(11);

    private int key;

    Months(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
