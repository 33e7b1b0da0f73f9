/*
 * Looks up the launcher intent for "packName" on the UI thread and starts it; a missing entry is
 * looked up as the package "null".
 */
package com.alritra.nativeIO;

import android.content.Intent;

import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;

import java.util.Map;

/**
 * Launches the installed package "packName".
 */
class RunOpenThirdApp implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        final GameActivity activity = (GameActivity) AppContext.getIns().getGameActivity();
        activity.runOnUiThread(() -> {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(String.valueOf(dataMap.get("packName")));
            // getLaunchIntentForPackage gives null when the package is absent or has no launcher
            // activity; then nothing starts and no reply is sent.
            if (intent != null) {
                activity.startActivity(intent);
            }
        });
    }
}
