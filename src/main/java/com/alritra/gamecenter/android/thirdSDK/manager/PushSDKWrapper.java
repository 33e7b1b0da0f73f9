/*
 * Process-wide push entry point whose init takes effect only once.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamesdk.util.SDKLog;

/**
 * 推送适配器的入口: 在所有适配器 onApplicationCreate 之后初始化一次
 */
public class PushSDKWrapper {

    private static final PushSDKWrapper ins = new PushSDKWrapper();

    private boolean inited = false;

    public static PushSDKWrapper get() {
        return ins;
    }

    /**
     * Because the method is synchronized and checks the flag, concurrent or repeated calls return
     * early and only the first call logs.
     */
    public synchronized void init() {
        if (inited) {
            return;
        }
        inited = true;
        SDKLog.i("PushSDKWrapper init");
    }
}
