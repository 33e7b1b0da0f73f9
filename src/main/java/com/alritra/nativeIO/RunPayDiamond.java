/*
 * Forwards the map as-is to PayCallWrapper.payDiamond on the caller's thread; this class reads no
 * key and sends no reply.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;

import java.util.Map;

/**
 * Billing: payDiamond with the map's "payType"; the result returns as payDiamond_ret.
 */
class RunPayDiamond implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        PayCallWrapper.getInstance().payDiamond(dataMap);
    }
}
