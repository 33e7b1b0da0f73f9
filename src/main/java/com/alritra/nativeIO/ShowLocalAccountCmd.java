/*
 * Forwards the map unchanged to SNSWrapper.showLocalAccount; the account list is produced and sent
 * from there.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Replies the accounts that signed in on this device.
 */
class ShowLocalAccountCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().showLocalAccount(dataMap);
    }
}
