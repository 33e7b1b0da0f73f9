/*
 * Passes the whole map to SNSWrapper.postFriendContact on the calling thread; no entry is
 * inspected or validated here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Social service: postFriendContact, replied as postFriendContact_ret.
 */
class RunPostFriendContact implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().postFriendContact(dataMap);
    }
}
