/*
 * Login adapter contract: the first sign-in and an account switch both receive the login record.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * 登录适配器
 */
public interface SDKLogin {

    void login(LoginEventData.Login login);

    void switchLogin(LoginEventData.Login login);
}
