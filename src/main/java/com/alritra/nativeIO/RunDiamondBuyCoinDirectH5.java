/*
 * Passes the map unchanged to PayCallWrapper.diamondBuyCoinDirectH5 on the calling thread;
 * "payType" and other keys are read by the wrapper, not here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;

import java.util.Map;

/**
 * Billing: diamondBuyCoinDirectH5 with the map's "payType"; the result returns as diamondBuyCoinDirectH5_ret.
 */
class RunDiamondBuyCoinDirectH5 implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        PayCallWrapper.getInstance().diamondBuyCoinDirectH5(dataMap);
    }
}
