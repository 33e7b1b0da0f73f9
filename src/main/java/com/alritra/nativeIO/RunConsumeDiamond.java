/*
 * Hands the map unchanged to PayCallWrapper.consumeDiamond on the caller's thread; this class
 * reads no key and sends no reply itself.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;

import java.util.Map;

/**
 * Billing: consumeDiamond with the map's "payType"; the result returns as consumeDiamond_ret.
 */
class RunConsumeDiamond implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        PayCallWrapper.getInstance().consumeDiamond(dataMap);
    }
}
