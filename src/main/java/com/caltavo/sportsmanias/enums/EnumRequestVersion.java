package com.caltavo.sportsmanias.enums;

/**
 * Request version constants, each mapped to a dotted version string, for example VER1_2 to "1.2".
 */
public enum EnumRequestVersion {
    VER1("1.0"),
    VER1_1("1.1"),
    VER1_2("1.2"),
    VER1_3("1.3"),
    VER1_4("1.4"),
    VER1_5("1.5");

    private String key;

    EnumRequestVersion(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
