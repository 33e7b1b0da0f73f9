/*
 * Command that hands the whole data map, unchanged, to the social wrapper's instant-log report.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Statistics: tracks report_client_instant_log with the map's entries.
 */
class ClientInstantLog implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().report_client_instant_log(dataMap);
    }
}
