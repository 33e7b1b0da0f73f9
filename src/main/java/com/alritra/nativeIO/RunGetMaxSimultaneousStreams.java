/*
 * Replies at once, on the calling thread, with code 0 and the single field "streams" taken from
 * Cocos2dxHelper; the map is ignored.
 */
package com.alritra.nativeIO;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Replies the engine's limit of simultaneous sound streams.
 */
class RunGetMaxSimultaneousStreams implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        NativeOut.reply("getMaxSimultaneousStreams_ret", 0, "streams", Cocos2dxHelper.getMaxSimultaneousStreams());
    }
}
