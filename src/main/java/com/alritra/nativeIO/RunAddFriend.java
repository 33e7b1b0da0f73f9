/*
 * Command that passes the whole data map, unchanged, to the social wrapper's add-friend request.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Social service: addFriend, replied as addFriend_ret.
 */
class RunAddFriend implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().addFriend(dataMap);
    }
}
