/*
 * Command that passes the whole data map, unchanged, to the billing wrapper's buyDanjiProduct.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;

import java.util.Map;

/**
 * Billing: buyDanjiProduct with the map's "payType"; the result returns as buyDanjiProduct_ret.
 */
class RunBuyDanjiProudct implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        PayCallWrapper.getInstance().buyDanjiProduct(dataMap);
    }
}
