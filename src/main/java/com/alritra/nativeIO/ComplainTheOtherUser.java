/*
 * Command that passes the whole data map, unchanged, to the social wrapper's complaint request.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Social service: complain_the_other_user, replied as complain_the_other_user_ret.
 */
class ComplainTheOtherUser implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().complain_the_other_user(dataMap);
    }
}
