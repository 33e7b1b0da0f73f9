/*
 * Connects the ad SDK to the Cocos script side. createWithActivity stores the activity, and
 * initAds and showAd pass it to the SDK together with the banner container and one shared
 * listener. Each listener callback becomes a JSON event sent by callJSFunction. The return codes 0
 * to 5 are the only way the script can tell init, show, failure, close and reward apart.
 */
package com.alritra.main;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.ads.tuyooads.TYAdSdk;
import com.alritra.nativeIO.NativeOut;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that bridges the ad SDK to the script side. Every outcome is sent as one JSON event
 * through NativeOut and is told apart by returnCode.
 */
public class AdboxManagerHall37 {
    private static AdboxManagerHall37 _instance;
    private final static String TAG = "hall37_Java_Adbox";

    /**
     * 事件返回码
     */
    private int AdboxReturnCode_initSuccess = 0;
    private int AdboxReturnCode_initFail = 1;
    private int AdboxReturnCode_showSuccess = 2;
    private int AdboxReturnCode_showFail = 3;
    private int AdboxReturnCode_closed = 4;
    private int AdboxReturnCode_rewarded = 5;

    private Cocos2dxActivity activity_;
    private ViewGroup bannerView_;

    private AdboxManagerHall37() {
    }

    public static synchronized AdboxManagerHall37 getInstance() {
        if (null == _instance) {
            _instance = new AdboxManagerHall37();
        }
        return _instance;
    }

    /**
     * ctx is not kept; only the activity is stored, and it must be set before initAds or showAd,
     * which pass activity_ as it is.
     */
    public AdboxManagerHall37 createWithActivity(Context ctx, Cocos2dxActivity atv) {
        activity_ = atv;
        return this;
    }

    public void setBannerView(ViewGroup bannerView) {
        bannerView_ = bannerView;
    }

    public void initAds(String appId) {
        TYAdSdk.getInstance().init(activity_, appId, adListener);
    }

    public void showAd(String adType, String placementId) {
        // bannerView_ stays null until setBannerView runs, and is passed to the SDK as it is.
        TYAdSdk.getInstance().show(activity_, adType, placementId, bannerView_, adListener);
    }

    /**
     * Created together with the instance, so every init and show call shares this one listener.
     */
    private TYAdSdk.AdListener adListener = new TYAdSdk.AdListener() {
        @Override
        public void onInit(boolean success, String msg) {
            Log.d(TAG, "onInit:" + success + " " + msg);
            callJSFunction(success ? AdboxReturnCode_initSuccess : AdboxReturnCode_initFail, msg);
        }

        @Override
        public void onShown(String adType, String placementId) {
            callJSFunction(AdboxReturnCode_showSuccess, adType);
        }

        @Override
        public void onFailed(String adType, String placementId, String msg) {
            Log.d(TAG, "onFailed:" + adType + " " + msg);
            callJSFunction(AdboxReturnCode_showFail, msg);
        }

        @Override
        public void onClosed(String adType, String placementId, boolean rewarded) {
            // A rewarded close sends code 5 instead of 4, never both.
            callJSFunction(rewarded ? AdboxReturnCode_rewarded : AdboxReturnCode_closed, adType);
        }
    };

    /**
     * Example: onClosed for adType "video" with rewarded false sends
     * {"cmd":"Hall37_Adbox_CallEvent","returnCode":4,"returnMessage":"video"}. With Android's
     * org.json, putting a null message removes the key, so in that case returnMessage is missing
     * from the event.
     */
    public static void callJSFunction(int returnCode, String resultStr) {
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "Hall37_Adbox_CallEvent");
            json.put("returnCode", returnCode);
            json.put("returnMessage", resultStr);
            NativeOut.onCallNativeFunction(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
