/*
 * Asks NotificationManager synchronously and replies code 0 with a boolean "enabled"; the map is
 * ignored, and nothing is requested or changed.
 */
package com.alritra.nativeIO;

import android.app.NotificationManager;
import android.content.Context;

import com.alritra.main.AppContext;

import java.util.Map;

/**
 * Replies whether this app's notifications are enabled.
 */
class areNotificationsEnabled implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        NotificationManager manager = (NotificationManager) AppContext.getIns().getSystemService(Context.NOTIFICATION_SERVICE);
        NativeOut.reply("areNotificationsEnabled_ret", 0, "enabled", manager.areNotificationsEnabled());
    }
}
