package com.ads.tuyooads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

/**
 * STAND-IN for the ad SDK TYAdSdk (com.ads.tuyooads); ads are not rebuilt: init and show answer at
 * once through the listener, computed from the request (an app id is needed to init; a shown ad
 * closes at once, a rewarded video with its reward). Called members only.
 */
public class TYAdSdk {

    public interface AdListener {
        void onInit(boolean success, String msg);

        void onShown(String adType, String placementId);

        void onFailed(String adType, String placementId, String msg);

        void onClosed(String adType, String placementId, boolean rewarded);
    }

    private static final TYAdSdk ins = new TYAdSdk();

    private boolean inited;

    public static TYAdSdk getInstance() {
        return ins;
    }

    public void onAttachBaseContext(Context base, Application app) {
    }

    public void onApplicationCreate(Application app) {
        Log.d("TYAdSdk", "onApplicationCreate " + app.getPackageName());
    }

    public void init(Activity activity, String appId, AdListener listener) {
        inited = appId != null && !appId.isEmpty();
        listener.onInit(inited, inited ? "ok" : "no app id");
    }

    public void show(Activity activity, String adType, String placementId, ViewGroup bannerView, AdListener listener) {
        if (!inited || placementId == null || placementId.isEmpty()) {
            listener.onFailed(adType, placementId, inited ? "no placement" : "not initialized");
            return;
        }
        listener.onShown(adType, placementId);
        listener.onClosed(adType, placementId, "rewardedVideo".equals(adType));
    }
}
