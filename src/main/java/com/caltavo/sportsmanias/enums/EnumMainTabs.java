package com.caltavo.sportsmanias.enums;

/**
 * Main tab constants, each carrying a display label from getKey(). TWEETS carries "VIEW ALL", not
 * its own name.
 */
public enum EnumMainTabs
{
    ARTICLES("ARTICLES"),
    TWEETS("VIEW ALL"),
    VIDEOS("VIDEOS"),
    RUMORS("RUMORS"),
    SCHEDULE("SCHEDULE"),
    STANDINGS("STANDINGS"),
    RANKINGS("RANKINGS")
    ;

    private String key;

    EnumMainTabs(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}
