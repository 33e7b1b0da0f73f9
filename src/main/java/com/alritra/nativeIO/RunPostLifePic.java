/*
 * Runs GameActivity.postLifePic on the UI thread through runOnUiThread; the map's entries are
 * ignored and any result comes from the activity.
 */
package com.alritra.nativeIO;

import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;

import java.util.Map;

/**
 * Picks a picture and posts it as a life picture.
 */
class RunPostLifePic implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        final GameActivity activity = (GameActivity) AppContext.getIns().getGameActivity();
        activity.runOnUiThread(() -> activity.postLifePic());
    }
}
