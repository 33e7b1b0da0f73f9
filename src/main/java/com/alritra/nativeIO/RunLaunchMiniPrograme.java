/*
 * Hands the whole map to SNSWrapper.launchMiniPrograme; which entries matter is decided there,
 * since nothing is read here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Launches a WeChat mini program.
 */
class RunLaunchMiniPrograme implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().launchMiniPrograme(dataMap);
    }
}
