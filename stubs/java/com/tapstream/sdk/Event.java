// Stand-in for Tapstream's Event: the Tapstream SDK is served by no registry.
package com.tapstream.sdk;

/** A named tracking event. */
public class Event {

    private final String name;
    private final boolean oneTimeOnly;

    public Event(String name, boolean oneTimeOnly) {
        this.name = name;
        this.oneTimeOnly = oneTimeOnly;
    }
}
