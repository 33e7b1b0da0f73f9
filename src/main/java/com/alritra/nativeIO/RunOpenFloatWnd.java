/*
 * Passes the map unchanged to SNSWrapper.openFloatWnd on the calling thread; nothing is read or
 * replied here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Shows the SDK's floating window.
 */
class RunOpenFloatWnd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().openFloatWnd(dataMap);
    }
}
