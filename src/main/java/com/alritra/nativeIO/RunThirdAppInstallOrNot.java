/*
 * Checks installation synchronously through getPackageInfo and replies code 0 either way, echoing
 * the queried name beside the boolean so answers for different packages can be told apart.
 */
package com.alritra.nativeIO;

import android.content.pm.PackageManager;

import com.alritra.main.AppContext;

import java.util.Map;

/**
 * Replies whether the package "packName" is installed.
 */
class RunThirdAppInstallOrNot implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        String packName = String.valueOf(dataMap.get("packName"));
        // Starts true and is cleared only by NameNotFoundException, so any other outcome of the
        // lookup counts as installed.
        boolean installed = true;
        try {
            AppContext.getIns().getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        NativeOut.reply("third_app_install_or_not_ret", 0, "packName", packName, "installed", installed);
    }
}
