/*
 * Command that passes the whole data map, unchanged, to the social wrapper's user-action report.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Statistics: tracks report_user_aciton with the map's entries.
 */
class ReportUserAction implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().report_user_aciton(dataMap);
    }
}
