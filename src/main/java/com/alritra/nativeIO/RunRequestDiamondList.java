/*
 * Passes the map as-is to PayCallWrapper.requestDiamondList on the caller's thread; "payType" is
 * read by the wrapper and no reply comes from here.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;

import java.util.Map;

/**
 * Billing: requestDiamondList with the map's "payType"; the result returns as requestDiamondList_ret.
 */
class RunRequestDiamondList implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        PayCallWrapper.getInstance().requestDiamondList(dataMap);
    }
}
