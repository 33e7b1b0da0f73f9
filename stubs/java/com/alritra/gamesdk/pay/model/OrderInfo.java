package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

/**
 * STAND-IN for the maker's order model OrderInfo (com.alritra.gamesdk). Called members only.
 */
public class OrderInfo {
    public String platformOrderId;
    public String chargeType;
    public JSONObject chargeData;
}
