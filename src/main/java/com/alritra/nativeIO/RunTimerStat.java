/*
 * Passes the map unchanged to SNSWrapper.timerStat on the calling thread; no entry is read or
 * checked here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Statistics: tracks timerStat with the map's entries.
 */
class RunTimerStat implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().timerStat(dataMap);
    }
}
