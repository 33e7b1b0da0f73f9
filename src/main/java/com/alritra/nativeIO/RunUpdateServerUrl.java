/*
 * Forwards the map unchanged to SNSWrapper.updateUrl; "url" is read there, and nothing is replied
 * here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Sets the server address ("url") that the SDK uses.
 */
class RunUpdateServerUrl implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().updateUrl(dataMap);
    }
}
