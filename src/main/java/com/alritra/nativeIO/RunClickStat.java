/*
 * Passes the whole map, "cmd" entry included, to SNSWrapper.clickStat on the calling thread; no
 * key is read or checked here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Statistics: tracks clickStat with the map's entries.
 */
class RunClickStat implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().clickStat(dataMap);
    }
}
