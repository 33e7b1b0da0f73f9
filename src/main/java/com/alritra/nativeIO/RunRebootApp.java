/*
 * Restarts by launching EnterActivity on the UI thread and finishing the game activity; the map is
 * ignored and nothing is replied.
 */
package com.alritra.nativeIO;

import android.content.Intent;

import com.alritra.main.AppContext;
import com.alritra.main.EnterActivity;
import com.alritra.main.GameActivity;

import java.util.Map;

/**
 * Restarts the app through its launcher.
 */
class RunRebootApp implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        final GameActivity activity = (GameActivity) AppContext.getIns().getGameActivity();
        activity.runOnUiThread(() -> {
            // NEW_TASK with CLEAR_TASK removes every activity already in the task, so
            // EnterActivity starts as the only one rather than on top of the game.
            activity.startActivity(new Intent(activity, EnterActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            activity.finish();
        });
    }
}
