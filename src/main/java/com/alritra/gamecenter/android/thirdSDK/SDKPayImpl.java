/*
 * Payment adapters extend SDK with an order step: orderBack is the public entry and only forwards
 * to the subclass's onOrderBack, while pay starts the payment itself.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.PayEventData;

import java.util.HashMap;

/**
 * 支付适配器的基类: 计费服务下单时带上 getExtraParamsMap, 拿到订单后经 orderBack 交给 onOrderBack
 */
public abstract class SDKPayImpl extends SDK {

    /**
     * 下单时附加给计费服务的参数, 子类在此基础上追加
     */
    protected HashMap<String, String> getExtraParamsMap() {
        // A fresh map is built on each call, so entries a subclass adds never leak into another
        // order.
        return new HashMap<String, String>();
    }

    /**
     * 计费服务返回订单(payData.obj 为订单应答)
     */
    public void orderBack(PayEventData.PayData payData) {
        onOrderBack(payData);
    }

    protected abstract void onOrderBack(PayEventData.PayData payData);

    public abstract void pay(PayEventData.PayData payData);
}
