/*
 * Forwards the whole map to SNSWrapper.thirdExtend; "command" and "info" are read there, not here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Hands "info" to the channel SDK named by "command".
 */
class RunThirdExtend implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().thirdExtend(dataMap);
    }
}
