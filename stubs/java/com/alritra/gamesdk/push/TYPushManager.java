package com.alritra.gamesdk.push;

import android.content.Context;

import com.alritra.gamesdk.util.SDKLog;

/**
 * STAND-IN for the maker's push service TYPushManager (com.alritra.gamesdk); push is not rebuilt:
 * it keeps the observer that would receive the messages. Called members only.
 */
public class TYPushManager {

    public interface TYPushObserver {
        void onReceivePushMsg(String alert, String extra, String payload, int state);
    }

    /** Where a push the device delivers goes. */
    public static TYPushObserver observer;

    public static void initPushService(Context context) {
        SDKLog.d("TYPushManager initPushService " + context.getPackageName());
    }

    public static void setObserver(TYPushObserver pushObserver) {
        observer = pushObserver;
    }
}
