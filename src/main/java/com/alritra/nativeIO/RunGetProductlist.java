/*
 * Forwards the map as-is to PayCallWrapper.getProductlist on the caller's thread; this class
 * neither reads "payType" nor sends a reply.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;

import java.util.Map;

/**
 * Billing: getProductlist with the map's "payType"; the result returns as getProductlist_ret.
 */
class RunGetProductlist implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        PayCallWrapper.getInstance().getProductlist(dataMap);
    }
}
