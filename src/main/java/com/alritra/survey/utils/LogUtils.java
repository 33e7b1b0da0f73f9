/*
 * d and both e overloads check one volatile flag on every call, so setDebugEnable takes effect at
 * once for all threads; the overload with a Throwable also logs its stack trace.
 */
package com.alritra.survey.utils;

import android.util.Log;

/**
 * Survey SDK logs on android.util.Log under one tag; silent until setDebugEnable(true).
 */
public class LogUtils {
    private static final String TAG = "SurveySDK";
    private static volatile boolean sDebug = false;

    public static void setDebugEnable(boolean enable) {
        sDebug = enable;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (sDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable t) {
        if (sDebug) {
            Log.e(TAG, msg, t);
        }
    }
}
