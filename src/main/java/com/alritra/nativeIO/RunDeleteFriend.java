/*
 * Forwards the map as-is to SNSWrapper.deleteFriend; keys are read and the answer is produced
 * there, not here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Social service: deleteFriend, replied as deleteFriend_ret.
 */
class RunDeleteFriend implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().deleteFriend(dataMap);
    }
}
