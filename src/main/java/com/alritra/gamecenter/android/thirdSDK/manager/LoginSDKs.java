/*
 * Eagerly created singleton registry of login adapters, reached through get().
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;

/**
 * 登录适配器的注册表
 */
public class LoginSDKs extends SDKs<SDKLogin> {

    private static final LoginSDKs ins = new LoginSDKs();

    public static LoginSDKs get() {
        return ins;
    }
}
