/*
 * Forwards the map unchanged to SNSWrapper.getReqFriendList; nothing is inspected here, and any
 * answer comes from the wrapper.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Social service: getReqFriendList, replied as getReqFriendList_ret.
 */
class RunGetReqFriendList implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().getReqFriendList(dataMap);
    }
}
