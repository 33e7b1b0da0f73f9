package com.alritra.libs.game.pay;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.nativeIO.NativeOut;

import java.util.Map;

/**
 * STAND-IN for the maker's game-lib billing wrapper PayCallWrapper (com.alritra.libs.game.pay);
 * billing is not rebuilt. A purchase is unpaid (code 2) unless a test gave the stand-in an order
 * (the billing server's answer, set in "order" by the test's own call); with an order, the
 * "payType" entry of PaySDKs gets onOrderBack and the pay result is replied. A local game's order is
 * unpaid unless a test put its id in QueryOrder.PAID. Answers reach the game through NativeOut.
 * Called members only.
 */
public class PayCallWrapper {

    private static final PayCallWrapper ins = new PayCallWrapper();

    /** The billing server's answer for the next purchase; only a test sets it. */
    public static String order;

    public static PayCallWrapper getInstance() {
        return ins;
    }

    public void localgamePay(String productId, String productName, String price, String orderId, int gameCode) {
        NativeOut.reply("localgamePay_ret", QueryOrder.PAID.contains(orderId) ? 0 : 2, "productId", productId,
                "productName", productName, "price", price, "orderId", orderId, "gameCode", gameCode);
    }

    public void buy(Map<String, Object> map) {
        pay("buy", map, PayEventData.ProductType.CHARGE_DIRECT);
    }

    public void getProductlist(Map<String, Object> map) {
        pay("getProductlist", map, PayEventData.ProductType.CHARGE_DIRECT);
    }

    public void requestDiamondList(Map<String, Object> map) {
        pay("requestDiamondList", map, PayEventData.ProductType.CONSUME_DIAMOND);
    }

    public void payDiamond(Map<String, Object> map) {
        pay("payDiamond", map, PayEventData.ProductType.CHARGE_DIRECT);
    }

    public void consumeDiamond(Map<String, Object> map) {
        pay("consumeDiamond", map, PayEventData.ProductType.CONSUME_DIAMOND);
    }

    public void diamondBuyCoinDirectH5(Map<String, Object> map) {
        pay("diamondBuyCoinDirectH5", map, PayEventData.ProductType.CONSUME_DIAMOND);
    }

    public void buyCoinDirect(Map<String, Object> map) {
        pay("buyCoinDirect", map, PayEventData.ProductType.CHARGE_DIRECT);
    }

    public void buyCoinDirectH5(Map<String, Object> map) {
        pay("buyCoinDirectH5", map, PayEventData.ProductType.CHARGE_DIRECT);
    }

    public void buyDanjiProduct(Map<String, Object> map) {
        pay("buyDanjiProduct", map, PayEventData.ProductType.CHARGE_DIRECT);
    }

    public void showPayDiamondDialog(Map<String, Object> map) {
        pay("showPayDiamondDialog", map, PayEventData.ProductType.CONSUME_DIAMOND);
    }

    private void pay(final String cmd, Map<String, Object> map, PayEventData.ProductType productType) {
        String payType = String.valueOf(map.get("payType"));
        SDKPayImpl sdk = PaySDKs.get().getSDK(payType);
        if (order == null || sdk == null) {
            NativeOut.reply(cmd + "_ret", 2, "info", "unpaid");
            return;
        }
        PayEventData.PayData payData = new PayEventData.PayData();
        payData.obj = order;
        payData.payType = new PayEventData.PayType();
        payData.payType.paytype = payType;
        payData.payReq = new PayEventData.PayReq();
        payData.payReq.pay = payType;
        payData.payReq.productType = productType;
        payData.payReq.extra = map;
        payData.productInfo = new ProductInfo();
        payData.productInfo.prodId = String.valueOf(map.get("prodId"));
        payData.productInfo.prodPrice = String.valueOf(map.get("prodPrice"));
        payData.productInfo.prodCount = 1;
        order = null;
        SDKCallBacks.getIns().setPayCallBack((code, data) -> NativeOut.reply(cmd + "_ret", code, "data", data));
        sdk.orderBack(payData);
    }
}
