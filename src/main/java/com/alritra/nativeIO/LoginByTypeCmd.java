/*
 * Command that passes the whole data map, unchanged, to the social wrapper's login.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Signs in with the map's "loginType"; the result returns as loginByType_ret.
 */
class LoginByTypeCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().loginByType(dataMap);
    }
}
