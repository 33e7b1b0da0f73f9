/*
 * Maps each kind of event to the lower-case type string that getEventType returns.
 */
package com.calrivik.log.ebarton;

public enum EventType {
    TRACK("track"),
    PROFILE("profile"),
    LOGIN("login"),
    PAY("pay");

    private final String eventType;

    EventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
