/*
 * Tells whether the current process is the app's main one: it finds this pid among the running
 * processes and compares that entry's name with the given name.
 */
package com.calrivik.log.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class NetworkUtil {

    /**
     * The main process carries the package's name, unless the manifest names another process.
     */
    public static String getMainProcessName(Context context) {
        return context.getApplicationInfo().processName;
    }

    public static boolean isMainProcess(Context context, String mainProcessName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            // Missing information counts as not the main process, and so does a pid absent from
            // the list.
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return mainProcessName.equals(info.processName);
            }
        }
        return false;
    }
}
