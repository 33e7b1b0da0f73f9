/*
 * Hands the map as-is to SNSWrapper.getThirdSnsInfo on the calling thread; this class reads no
 * entry and sends nothing back itself.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Asks WeChat for the player's profile; it is replied as getThirdSnsInfo_ret.
 */
class RunGetThirdSnsInfo implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().getThirdSnsInfo(dataMap);
    }
}
