/*
 * "sdkName" goes through String.valueOf, so a missing one arrives as the text "null"; "mode" must
 * be a present Number and is truncated, e.g. 2.0 to 2.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.InitSdk;

import java.util.Map;

/**
 * Runs the game-lib SDK setup with the map's "sdkName" and "mode".
 */
class RunInitSdk implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        InitSdk.initSdk(String.valueOf(dataMap.get("sdkName")), ((Number) dataMap.get("mode")).intValue());
    }
}
