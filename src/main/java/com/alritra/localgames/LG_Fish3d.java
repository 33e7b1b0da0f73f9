/*
 * Connects the local-game hooks to FishPlugin. init reads the launch parameters, signs them with
 * SHA-256 and hands them to the plugin. start opens the game on an activity, and
 * downloadBackground preloads it while logging progress. A purchase raised inside the plugin is
 * passed to PayCallWrapper.localgamePay with its price as text. LG_Mgr calls init before start, so
 * the plugin's channel, credentials and pay listener are set when the game opens.
 */
package com.alritra.localgames;

import android.app.Activity;
import android.util.Log;

import com.alritra.framework.util.StringUtils;
import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.plugin.FishDownloadListener;
import com.alritra.plugin.FishPayListener;
import com.alritra.plugin.FishPlugin;

import java.util.Map;

public class LG_Fish3d extends LG_Base {

	@Override
	public void init(Map<String, Object> gameParams) {
		super.init(gameParams);
		
		
		// Each of these five keys must map to a non-null value. A missing key makes toString throw
		// NullPointerException before the plugin is touched.
		String channel = gameParams.get("channelType").toString();
		String openId = gameParams.get("openId").toString(); //拿到 这部分数据
		String purl = gameParams.get("purl").toString();
		// sex may arrive as text such as "1.0". Parsing it as a double and casting truncates it,
		// so "1.0" and "1.9" both become 1.
		int sex = (int) Double.parseDouble(gameParams.get("sex").toString());
		String signKey = gameParams.get("signKey").toString();

        // The sign key is appended after a colon, e.g. openId=a&purl=b&sex=1:k. Only the digest of
        // that text is passed on; the key itself never reaches the plugin.
        String clear = String.format("openId=%s&purl=%s&sex=%d:%s", openId, purl, sex, signKey);
        String sign = "";
        // If hashing throws, sign stays empty and init still goes ahead with an empty signature.
        try {
            sign = StringUtils.sha256(clear);
        } catch (Exception e) {
           
        }

        // the sign key is left out of the log
        Log.d("FishPlugin.init: text=", String.format("openId=%s&purl=%s&sex=%d", openId, purl, sex));
        Log.d("FishPlugin.init: signText=", sign);


        FishPlugin.getInstance().setDebug(false);

        FishPlugin.getInstance().setChannel(channel);

        FishPlugin.getInstance().init(openId, purl, sex, sign);

        FishPlugin.getInstance().setPayListener(new FishPayListener() {
            @Override
            public void pay(String productId, String productName, int price, String orderId) {
                try {

                    // The integer price is handed on as its decimal text, so 600 becomes "600".
                    String price_str = price + "";
                    Log.d("FishPlugin.pay.callback:", String.format("productId=%s | productName=%s | price=%d | orderId=%s", productId, productName, price, orderId));
                    // Anything thrown by the pay wrapper is caught below and logged with the order
                    // details, so it never propagates back into the plugin's callback.
                    PayCallWrapper.getInstance().localgamePay(productId, productName, price_str, orderId, 10010);
                } catch(Exception e) {
                    Log.w("FishPlugin.pay.callback.error:", String.format("productId=%s | productName=%s | price=%d | orderId=%s", productId, productName, price, orderId));
                    e.printStackTrace();
                }
            }
        });

	}
	
	@Override
	public void start(Activity activity) {
		super.start(activity);
		
		Log.d("FishPlugin.start", "");


        // A null activity is only logged; it is still passed to the plugin.
        if (activity == null) {
            Log.w("FishPlugin.start", "activity is null");

        }
		FishPlugin.getInstance().start(activity);
	}

    @Override
    public void downloadBackground(Activity activity) {
        super.start(activity);

        Log.d("FishPlugin.preload", "downloadBackground");
        if (activity == null) {
            Log.w("FishPlugin.preload", "activity is null");
        }
        // Progress, success and failure are only logged here. Nothing records the outcome or
        // reports it to the caller.
        FishPlugin.getInstance().preload(activity,new FishDownloadListener() {
            @Override
            public void onProgress(float progress) {
                // %f prints six decimals, so a progress of 0.5 is logged as 0.500000.
                Log.w("FishPlugin.preload", String.format("update progress: %f", progress));
            }

            @Override
            public void onSuccess() {
                Log.w("FishPlugin.preload", "update success");
            }

            @Override
            public void onFailed() {
                Log.w("FishPlugin.preload", "update failed");
            }
        });
    }
}
