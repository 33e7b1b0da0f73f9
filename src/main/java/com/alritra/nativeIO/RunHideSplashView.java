/*
 * Posts the hide to the UI thread with runOnUiThread, so it runs there whatever thread called run;
 * the map's entries are ignored.
 */
package com.alritra.nativeIO;

import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;

import java.util.Map;

/**
 * Hides the splash picture.
 */
class RunHideSplashView implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        final GameActivity activity = (GameActivity) AppContext.getIns().getGameActivity();
        activity.runOnUiThread(() -> activity.hideSplashView());
    }
}
