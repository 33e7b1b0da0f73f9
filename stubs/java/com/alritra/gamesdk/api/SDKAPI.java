package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;

/**
 * STAND-IN for the maker's SDK entry SDKAPI (com.alritra.gamesdk): the application and activity
 * calls hand on to the project's ThirdSDKManager as the real SDK does. Called members only.
 */
public class SDKAPI {

    private static final SDKAPI ins = new SDKAPI();

    private Activity started;
    private boolean deviceIdAsked;

    public static SDKAPI getIns() {
        return ins;
    }

    public void onAttachBaseContext(Context base, Application app) {
        SDKWrapper.getInstance().setContext(app);
        ThirdSDKManager.getIns().onAttachBaseContext(base, app);
    }

    public void onApplicationCreate(Application app) {
        deviceIdAsked = false;
        SDKWrapper.getInstance().setContext(app);
        GASDKMnanger.getGASDK();
        ThirdSDKManager.getIns().init(app);
    }

    /** The first start of each activity hands it on to the adapters; the device id (registration and
     *  launch report) is asked once per application create. */
    public void onActivityStart(Activity activity) {
        SDKWrapper.getInstance().setAct(activity);
        if (activity == started) {
            return;
        }
        started = activity;
        ThirdSDKManager.getIns().onActCreate(activity);
        if (!deviceIdAsked) {
            deviceIdAsked = true;
            ThirdSDKManager.getIns().initAidAndNameSpace();
            ThirdSDKManager.getIns().initDeviceUniqueId();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ThirdSDKManager.getIns().onConfigurationChanged(newConfig);
    }

    public void onActivityResume(Activity activity) {
        SDKWrapper.getInstance().setAct(activity);
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityRestart(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The adapters see the activity go. */
    public void onActivityDestroy(Activity activity) {
        if (activity == started) {
            started = null;
        }
    }
}
