package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;

import java.util.Map;

/**
 * STAND-IN for the maker's pay event data (com.alritra.gamesdk). Called members only.
 */
public class PayEventData {

    public enum ProductType {
        CHARGE_DIRECT, CONSUME_DIAMOND
    }

    public static class PayType {
        public String paytype;
    }

    public static class PayReq {
        public String pay;
        public ProductType productType;
        public Map<String, Object> extra;
    }

    public static class PayData {
        public Object obj;
        public PayReq payReq;
        public PayType payType;
        public ProductInfo productInfo;
        public OrderInfo orderInfo;
    }
}
