/*
 * Writes debug and error lines to the Android log under the tag GASDK.
 */
package com.calrivik.log.utils;

import android.util.Log;

public class GASDKLog {

    private static final String TAG = "GASDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
