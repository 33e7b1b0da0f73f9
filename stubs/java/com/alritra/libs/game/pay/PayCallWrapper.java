package com.alritra.libs.game.pay;

import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.nativeIO.NativeOut;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the maker's game-lib billing wrapper PayCallWrapper (com.alritra.libs.game.pay);
 * billing is not rebuilt: an order is unpaid (code 2) unless a test put its id in
 * QueryOrder.PAID (code 0). The answer reaches the game through NativeOut. Called members only.
 */
public class PayCallWrapper {

    private static final PayCallWrapper ins = new PayCallWrapper();

    public static PayCallWrapper getInstance() {
        return ins;
    }

    public void localgamePay(String productId, String productName, String price, String orderId, int gameCode) {
        try {
            NativeOut.onCallNativeFunction(new JSONObject().put("cmd", "localgamePay_ret")
                    .put("code", QueryOrder.PAID.contains(orderId) ? 0 : 2).put("productId", productId)
                    .put("productName", productName).put("price", price).put("orderId", orderId)
                    .put("gameCode", gameCode).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
