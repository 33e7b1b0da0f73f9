/*
 * A GASDKAPI in which every override ignores its arguments and does nothing. Calls still run
 * against the base type without effect, and the two queries answer with fixed values.
 */
package com.calrivik.log;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.ebarton.ProfileType;

/**
 * 未创建的项目id返回的空实现, 所有调用都不做任何事
 */
public class GASDKAPIEmptyImplementation extends GASDKAPI {

    GASDKAPIEmptyImplementation() {
        super();
    }

    @Override
    public void isSDK(boolean IsSDK) {
    }

    @Override
    public boolean isMainProcess() {
        // Reports false regardless of the real process.
        return false;
    }

    @Override
    public void stopTrackTaskThread() {
    }

    @Override
    public void resumeTrackTaskThread() {
    }

    @Override
    public long getMaxCacheSize() {
        // A cache size of 0, which setMaxCacheLogItems never changes here.
        return 0;
    }

    @Override
    public void setMaxCacheLogItems(long items) {
    }

    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void track(String eventType, ParamsBuilder params) {
    }

    @Override
    public void track(EventType type, String eventType, ParamsBuilder params) {
    }

    @Override
    public void profileTrack(ProfileType profileType, ParamsBuilder params) {
    }
}
