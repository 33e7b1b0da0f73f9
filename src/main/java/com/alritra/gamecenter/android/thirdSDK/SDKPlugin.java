/*
 * Contract for plugin adapters, which receive the Application at creation and report whether they
 * handled it.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Application;

/**
 * 插件适配器: 返回 true 表示已处理, 后面的插件不再调用
 */
public interface SDKPlugin {

    boolean onPluginCreate(Application application);
}
