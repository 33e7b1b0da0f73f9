/*
 * Eagerly created singleton registry of adapters that supply extra login types, shared through
 * get().
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExLogin;

/**
 * 子登录方式适配器的注册表
 */
public class ExLoginSDKs extends SDKs<SDKExLogin> {

    private static final ExLoginSDKs ins = new ExLoginSDKs();

    public static ExLoginSDKs get() {
        return ins;
    }
}
