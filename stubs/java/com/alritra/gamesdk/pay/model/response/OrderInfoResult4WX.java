package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.pay.model.OrderInfo;

import org.json.JSONObject;

/**
 * STAND-IN for the maker's WeChat order answer OrderInfoResult4WX (com.alritra.gamesdk): parses
 * {"result":{"code":..,"info":..,"platformOrderId":..,"chargeType":..,"chargeData":{..}}}; an
 * answer that does not parse gives code -1 and no order.
 */
public class OrderInfoResult4WX {

    private int code = -1;
    private String info;
    public OrderInfo orderInfo;

    public OrderInfoResult4WX parse(String json) {
        try {
            JSONObject result = new JSONObject(json).getJSONObject("result");
            code = result.optInt("code", -1);
            info = result.optString("info", null);
            JSONObject chargeData = result.optJSONObject("chargeData");
            if (code == 0 && chargeData != null) {
                orderInfo = new OrderInfo();
                orderInfo.platformOrderId = result.optString("platformOrderId");
                orderInfo.chargeType = result.optString("chargeType");
                orderInfo.chargeData = chargeData;
            }
        } catch (Exception e) {
            info = "order answer unreadable: " + e.getMessage();
        }
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
