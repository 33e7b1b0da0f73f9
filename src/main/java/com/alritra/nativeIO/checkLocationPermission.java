/*
 * Replies at once with code 0 and "granted"; only coarse location is checked, and
 * checkSelfPermission never prompts the player.
 */
package com.alritra.nativeIO;

import android.Manifest;
import android.content.pm.PackageManager;

import com.alritra.main.AppContext;

import java.util.Map;

/**
 * Replies whether location permission is granted.
 */
class checkLocationPermission implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        NativeOut.reply("checkLocationPermission_ret", 0, "granted", AppContext.getIns().checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }
}
