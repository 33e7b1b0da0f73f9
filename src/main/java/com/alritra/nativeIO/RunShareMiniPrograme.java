/*
 * Passes the map unchanged to SNSWrapper.shareMiniPrograme; nothing is read or checked here, and
 * no reply is sent here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Shares a WeChat mini program.
 */
class RunShareMiniPrograme implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().shareMiniPrograme(dataMap);
    }
}
