/*
 * Command that passes the whole data map, unchanged, to the social wrapper's guest check.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Replies whether a guest account signed in on this device.
 */
class RunCheckHaveGuest implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().checkHaveGuest(dataMap);
    }
}
