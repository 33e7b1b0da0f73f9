/*
 * "streams" may be any Number and is truncated, e.g. 8.0 becomes 8; a missing entry throws
 * NullPointerException at intValue.
 */
package com.alritra.nativeIO;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Sets the engine's limit of simultaneous sound streams ("streams").
 */
class RunSetMaxSimultaneousStreams implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        Cocos2dxHelper.setMaxSimultaneousStreams(((Number) dataMap.get("streams")).intValue());
    }
}
