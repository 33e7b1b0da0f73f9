/*
 * Opens the system notification settings for this app on the UI thread; EXTRA_APP_PACKAGE tells
 * Settings which app's page to show. The map is ignored and nothing is replied.
 */
package com.alritra.nativeIO;

import android.content.Intent;
import android.provider.Settings;

import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;

import java.util.Map;

/**
 * Opens this app's notification settings.
 */
class gotoNotifySetting implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        final GameActivity activity = (GameActivity) AppContext.getIns().getGameActivity();
        activity.runOnUiThread(() -> activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName())));
    }
}
