/*
 * Maps each user-profile operation to the lower-case string that getEventType returns, as
 * EventType does for events.
 */
package com.calrivik.log.ebarton;

public enum ProfileType {
    PROFILE_SET("profile_set"),
    PROFILE_SET_ONCE("profile_set_once"),
    PROFILE_DELETE("profile_delete");

    private final String eventType;

    ProfileType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
