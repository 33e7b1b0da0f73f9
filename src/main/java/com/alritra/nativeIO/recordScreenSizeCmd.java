/*
 * Runs GameActivity.recordScreenSize on the UI thread; whatever reaches the game comes from that
 * method, and the map's entries are ignored.
 */
package com.alritra.nativeIO;

import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;

import java.util.Map;

/**
 * Sends the screen size to the game again (EVT_ORIGION_VIEW_SIZE).
 */
class recordScreenSizeCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        final GameActivity activity = (GameActivity) AppContext.getIns().getGameActivity();
        activity.runOnUiThread(() -> activity.recordScreenSize());
    }
}
