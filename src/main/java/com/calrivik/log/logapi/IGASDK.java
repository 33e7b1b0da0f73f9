/*
 * Declares the calls an analytics client offers: control of the track task thread, cache limits,
 * the user id, and tracking of events or profile changes with properties built by ParamsBuilder.
 */
package com.calrivik.log.logapi;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.ebarton.ProfileType;

public interface IGASDK {

    void isSDK(boolean IsSDK);

    boolean isMainProcess();

    void stopTrackTaskThread();

    void resumeTrackTaskThread();

    long getMaxCacheSize();

    void setMaxCacheLogItems(long items);

    void deleteAll();

    void setUserId(String userId);

    void track(String eventType, ParamsBuilder params);

    void track(EventType type, String eventType, ParamsBuilder params);

    void profileTrack(ProfileType profileType, ParamsBuilder params);
}
