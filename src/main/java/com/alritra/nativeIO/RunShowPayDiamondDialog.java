/*
 * Passes the map unchanged to PayCallWrapper.showPayDiamondDialog on the caller's thread; this
 * class reads no key and sends no reply itself.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;

import java.util.Map;

/**
 * Billing: showPayDiamondDialog with the map's "payType"; the result returns as showPayDiamondDialog_ret.
 */
class RunShowPayDiamondDialog implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        PayCallWrapper.getInstance().showPayDiamondDialog(dataMap);
    }
}
