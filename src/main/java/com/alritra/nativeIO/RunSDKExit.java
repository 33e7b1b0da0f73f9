/*
 * Hands the map unchanged to SNSWrapper.ask_sdk_exit_ornot; the answer, if any, is sent from
 * there, not here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Replies whether a channel SDK shows its own exit dialog.
 */
class RunSDKExit implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().ask_sdk_exit_ornot(dataMap);
    }
}
