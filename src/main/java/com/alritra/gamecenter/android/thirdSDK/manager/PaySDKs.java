/*
 * Eagerly created singleton registry of payment adapters, reached through get().
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;

/**
 * 支付适配器的注册表
 */
public class PaySDKs extends SDKs<SDKPayImpl> {

    private static final PaySDKs ins = new PaySDKs();

    public static PaySDKs get() {
        return ins;
    }
}
