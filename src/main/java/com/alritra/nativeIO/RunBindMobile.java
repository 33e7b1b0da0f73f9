/*
 * Command that passes the whole data map, unchanged, to the social wrapper for mobile binding.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Binds the account to "mobile".
 */
class RunBindMobile implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().bindMobile(dataMap);
    }
}
