/*
 * Eagerly created singleton registry of extension-command adapters, reached through get().
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExtend;

/**
 * 扩展命令适配器的注册表
 */
public class ExtendSDKs extends SDKs<SDKExtend> {

    private static final ExtendSDKs ins = new ExtendSDKs();

    public static ExtendSDKs get() {
        return ins;
    }
}
