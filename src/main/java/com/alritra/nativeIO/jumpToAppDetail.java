/*
 * Opens the system details page for this app on the UI thread; the map is ignored and no reply is
 * sent.
 */
package com.alritra.nativeIO;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;

import java.util.Map;

/**
 * Opens this app's details page.
 */
class jumpToAppDetail implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        final GameActivity activity = (GameActivity) AppContext.getIns().getGameActivity();
        // The package: URI built by Uri.fromParts selects which app's details page opens; here it
        // is always this app's own package.
        activity.runOnUiThread(() -> activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null))));
    }
}
