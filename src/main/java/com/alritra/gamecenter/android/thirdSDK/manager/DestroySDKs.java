/*
 * Eagerly created singleton registry of logout-cleanup adapters, shared through get().
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;

/**
 * 退出清理适配器的注册表
 */
public class DestroySDKs extends SDKs<SDKDestroy> {

    private static final DestroySDKs ins = new DestroySDKs();

    public static DestroySDKs get() {
        return ins;
    }
}
