/*
 * Forwards the whole map to SNSWrapper.getFriendList on the calling thread; no entry is inspected
 * or validated in this class.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Social service: getFriendList, replied as getFriendList_ret.
 */
class RunGetFriendList implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().getFriendList(dataMap);
    }
}
