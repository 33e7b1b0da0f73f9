/*
 * Hands the map as-is to SNSWrapper.upgradeAccount; "mobile" and "password" are neither read nor
 * checked in this class.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Upgrades the account with "mobile" and "password".
 */
class RunUpgradeAccount implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().upgradeAccount(dataMap);
    }
}
