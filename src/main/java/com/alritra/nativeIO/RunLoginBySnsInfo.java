/*
 * Forwards the map unchanged to SNSWrapper.loginBySnsInfo; "snsId" and "snsToken" are neither read
 * nor checked here, and no reply is sent here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Signs in with a third party's "snsId" and "snsToken"; the result returns as loginBySnsInfo_ret.
 */
class RunLoginBySnsInfo implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().loginBySnsInfo(dataMap);
    }
}
