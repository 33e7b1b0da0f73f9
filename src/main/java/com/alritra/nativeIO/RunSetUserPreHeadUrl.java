/*
 * Forwards the map as-is to SNSWrapper.setPreHeadUrl; "headUrl" is read there, not in this class.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Sets the user's preset head picture ("headUrl").
 */
class RunSetUserPreHeadUrl implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().setPreHeadUrl(dataMap);
    }
}
