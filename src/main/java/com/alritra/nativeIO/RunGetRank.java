/*
 * Passes the whole map to SNSWrapper.getRank on the calling thread; no key is read or checked
 * here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Social service: getRank, replied as getRank_ret.
 */
class RunGetRank implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SNSWrapper.getInstance().getRank(dataMap);
    }
}
