/*
 * Runs GameActivity.userDefineHead on the UI thread through runOnUiThread; the map is ignored and
 * any result comes from the activity, not here.
 */
package com.alritra.nativeIO;

import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;

import java.util.Map;

/**
 * Picks and crops a picture for the user's avatar.
 */
class RunSetUserAvatar implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        final GameActivity activity = (GameActivity) AppContext.getIns().getGameActivity();
        activity.runOnUiThread(() -> activity.userDefineHead());
    }
}
