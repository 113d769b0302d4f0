/*
 * Defines two permission name strings as constants inside a nested permission class.
 */
package com.caltavo.sportsmanias;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.caltavo.sportsmanias.permission.C2D_MESSAGE";
        public static final String GET_ACCOUNTS="android.permission.GET_ACCOUNTS";
    }
}
