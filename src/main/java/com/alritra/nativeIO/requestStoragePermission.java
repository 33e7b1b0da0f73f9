/*
 * Shows the system storage permission request on the UI thread; the result comes back
 * asynchronously rather than as a reply from here.
 */
package com.alritra.nativeIO;

import android.Manifest;

import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;

import java.util.Map;

/**
 * Asks for storage permission; GameActivity handles request code 98.
 */
class requestStoragePermission implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        final GameActivity activity = (GameActivity) AppContext.getIns().getGameActivity();
        // Request code 98 must match the code GameActivity checks in its permission result
        // handling, or the answer is lost.
        activity.runOnUiThread(() -> activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 98));
    }
}
