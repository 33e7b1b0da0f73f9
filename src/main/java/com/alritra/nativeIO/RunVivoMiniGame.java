/*
 * Opens whatever URI "url" holds with ACTION_VIEW on the UI thread, and the system picks the app
 * that shows it; a missing entry is parsed as the text "null".
 */
package com.alritra.nativeIO;

import android.content.Intent;
import android.net.Uri;

import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;

import java.util.Map;

/**
 * Opens the mini game link ("url") in a viewer.
 */
class RunVivoMiniGame implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        final GameActivity activity = (GameActivity) AppContext.getIns().getGameActivity();
        activity.runOnUiThread(() -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(dataMap.get("url"))))));
    }
}
