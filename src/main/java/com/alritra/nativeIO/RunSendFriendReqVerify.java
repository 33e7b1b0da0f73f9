/*
 * Forwards the whole map to SNSWrapper.sendFriendReqVerify on the calling thread; nothing is read,
 * validated or replied in this class.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Social service: sendFriendReqVerify, replied as sendFriendReqVerify_ret.
 */
class RunSendFriendReqVerify implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().sendFriendReqVerify(dataMap);
    }
}
