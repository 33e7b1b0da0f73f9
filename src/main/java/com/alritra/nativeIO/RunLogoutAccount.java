/*
 * Hands the whole map to SNSWrapper.logoutAccount on the calling thread; nothing is read from it
 * in this class.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Logs out; the channel SDKs run their exits.
 */
class RunLogoutAccount implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().logoutAccount(dataMap);
    }
}
