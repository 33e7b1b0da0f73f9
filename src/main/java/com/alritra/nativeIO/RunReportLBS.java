/*
 * Forwards the map unchanged to SNSWrapper.reportLBS on the calling thread; no key is read or
 * checked in this class.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Social service: reportLBS, replied as reportLBS_ret.
 */
class RunReportLBS implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().reportLBS(dataMap);
    }
}
