/*
 * Forwards the map unchanged to SNSWrapper.getUserInfo; the reply, if any, comes from the wrapper,
 * not this class.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Replies the user's profile.
 */
class RunGetUserInfo implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().getUserInfo(dataMap);
    }
}
