/*
 * Implements RunCmd by passing the whole data map, unchanged, to updatePrivacyState on
 * SNSWrapper.getInstance().
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Records the player's privacy consent ("state").
 */
class updatePrivacyState implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().updatePrivacyState(dataMap);
    }
}
