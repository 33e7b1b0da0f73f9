package com.alritra.gamesdk.util;

import android.util.Log;

/**
 * STAND-IN for the maker's SDK log SDKLog (com.alritra.gamesdk): android.util.Log, tag "AlriTraSDK".
 */
public class SDKLog {

    public static final String TAG = "AlriTraSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
