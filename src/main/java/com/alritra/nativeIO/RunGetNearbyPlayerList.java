/*
 * Hands the map unchanged to SNSWrapper.getNearbyPlayer; nothing is read here, so the keys that
 * request needs are the wrapper's concern.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Social service: getNearbyPlayer, replied as getNearbyPlayer_ret.
 */
class RunGetNearbyPlayerList implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().getNearbyPlayer(dataMap);
    }
}
