/*
 * Passes the map unchanged to SNSWrapper.hideFloatWnd on the calling thread; nothing is read or
 * replied here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Hides the SDK's floating window.
 */
class RunHideFloatWnd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().hideFloatWnd(dataMap);
    }
}
