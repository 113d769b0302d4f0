package com.caltavo.sportsmanias.enums;

/**
 * Video source constants, each mapped to a lowercase key string through getKey().
 */
public enum ParameterVideo {
    YOUTUBE("youtube"),
    INSTAGRAM("instagram");
    
    private String key;

    ParameterVideo(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
