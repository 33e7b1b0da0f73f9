/*
 * Contract for adapters that receive extension commands, each carrying a login record.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * 扩展命令(thirdExtend)适配器
 */
public interface SDKExtend {

    void command(LoginEventData.Login login);
}
