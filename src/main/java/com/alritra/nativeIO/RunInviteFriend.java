/*
 * Forwards the map unchanged to SNSWrapper.inviteFriend on the calling thread; no key is read or
 * validated in this class.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Social service: inviteFriend, replied as inviteFriend_ret.
 */
class RunInviteFriend implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().inviteFriend(dataMap);
    }
}
