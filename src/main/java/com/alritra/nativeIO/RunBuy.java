/*
 * Command that passes the whole data map, unchanged, to the billing wrapper's buy.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;

import java.util.Map;

/**
 * Billing: buy with the map's "payType"; the result returns as buy_ret.
 */
class RunBuy implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        PayCallWrapper.getInstance().buy(dataMap);
    }
}
