/*
 * Picks the newest cached fix across all enabled providers and replies getLocation_ret with it; no
 * fresh fix is ever requested, so the answer may be old or absent.
 */
package com.alritra.nativeIO;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.alritra.main.AppContext;

import java.util.Map;

/**
 * Replies the last known location, code 1 without permission or location.
 */
class getLocations implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        Context context = AppContext.getIns();
        Location last = null;
        // Without coarse permission the providers are never queried and the reply is code 1.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers, and any of them may have no cached
            // fix.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the fix with the larger getTime, e.g. one at 5000 replaces one at 4000;
                // null fixes are skipped.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        }
        // Code 1 with no fields covers both no permission and no cached fix.
        if (last == null) {
            NativeOut.reply("getLocation_ret", 1);
        } else {
            NativeOut.reply("getLocation_ret", 0, "latitude", last.getLatitude(), "longitude", last.getLongitude());
        }
    }
}
