/*
 * Contract for adapters that clean up on logout; exit accepts any number of login records.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * 退出登录时需要清理的适配器
 */
public interface SDKDestroy {

    void exit(LoginEventData.Login... data);
}
