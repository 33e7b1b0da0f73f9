/*
 * Contract for adapters offering extra login types, which they return as a list of SdkInfo
 * entries.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.login.model.data.LoginConfig;

import java.util.ArrayList;

/**
 * 带子登录方式的适配器
 */
public interface SDKExLogin {

    ArrayList<LoginConfig.SdkInfo> getExLoginType();
}
