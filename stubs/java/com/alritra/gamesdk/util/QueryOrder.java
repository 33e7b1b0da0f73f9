package com.alritra.gamesdk.util;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.PayEventData;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the maker's order query QueryOrder (com.alritra.gamesdk): the billing service is not
 * rebuilt; an order is unpaid (pay callback code 2) unless its id is in PAID, then paid (code 0).
 */
public class QueryOrder {

    /** Order ids that the billing stand-in answers as paid; empty unless a caller adds one. */
    public static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    public void queryOrderStatus(PayEventData.PayData payData) {
        String orderId = payData.orderInfo.platformOrderId;
        SDKCallBacks.getIns().getPayCallBack().callback(PAID.contains(orderId) ? 0 : 2, orderId);
    }
}
