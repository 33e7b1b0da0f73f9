package com.alritra.gamesdk.util;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.PayEventData;

/**
 * STAND-IN for the maker's order records ActionRecord (com.alritra.gamesdk): the billing service is
 * not rebuilt; cancelling an order answers the pay callback at once (code 1 for a cancel by the
 * player, 2 for an order left pending).
 */
public class ActionRecord {

    public static void cancelOrder(String orderId, String chargeType, String msg, int userCancel,
                                   PayEventData.PayData payData) {
        SDKLog.i("cancelOrder " + orderId + " " + chargeType + " userCancel=" + userCancel + " " + msg);
        SDKCallBacks.getIns().getPayCallBack().callback(userCancel == 1 ? 1 : 2, orderId);
    }
}
