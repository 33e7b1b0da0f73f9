/*
 * Command that passes the whole data map, unchanged, to the billing wrapper's direct coin
 * purchase.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;

import java.util.Map;

/**
 * Billing: buyCoinDirect with the map's "payType"; the result returns as buyCoinDirect_ret.
 */
class RunBuyCoinDirect implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        PayCallWrapper.getInstance().buyCoinDirect(dataMap);
    }
}
