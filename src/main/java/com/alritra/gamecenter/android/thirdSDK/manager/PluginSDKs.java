/*
 * Eagerly created singleton registry of plugin adapters, reached through get().
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPlugin;

/**
 * 插件适配器的注册表
 */
public class PluginSDKs extends SDKs<SDKPlugin> {

    private static final PluginSDKs ins = new PluginSDKs();

    public static PluginSDKs get() {
        return ins;
    }
}
