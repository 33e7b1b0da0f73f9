/*
 * Command that passes the whole data map, unchanged, to the billing wrapper's H5 direct coin
 * purchase.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;

import java.util.Map;

/**
 * Billing: buyCoinDirectH5 with the map's "payType"; the result returns as buyCoinDirectH5_ret.
 */
class RunBuyCoinDirectH5 implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        PayCallWrapper.getInstance().buyCoinDirectH5(dataMap);
    }
}
