/*
 * Command that passes the whole data map, unchanged, to the social wrapper's contact invite.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Social service: inviteFriendContact, replied as inviteFriendContact_ret.
 */
class InviteFriendContact implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().inviteFriendContact(dataMap);
    }
}
