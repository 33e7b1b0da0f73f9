/*
 * Base class for third-party adapters: every lifecycle hook is empty by default except
 * onApplicationCreate, which each adapter must implement.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

/**
 * 第三方SDK适配器的基类: ThirdSDKManager 按生命周期依次调用, 子类只覆盖需要的方法
 */
public abstract class SDK {

    public void onAttachBaseContext(Context context, Application application) {
    }

    public abstract void onApplicationCreate(Application application);

    public void onActivityCreate(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 按名称取字符串资源, 没有时为 ""
     */
    public String getString(String name) {
        // Delegates to ThirdSDKManager, so all adapters resolve resource names from the same
        // source.
        return ThirdSDKManager.getString(name);
    }
}
