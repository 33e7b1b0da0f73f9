/*
 * Passes the map unchanged to SNSWrapper.setUserInfo; this class reads no entry and sends nothing
 * back.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Stores the user's profile.
 */
class RunSetUserInfo implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().setUserInfo(dataMap);
    }
}
