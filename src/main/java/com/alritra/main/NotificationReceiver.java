/*
 * Receives the tap broadcast of a local notification and relaunches the app; broadcasts with any
 * other action are ignored.
 */
package com.alritra.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * A tap on a local notification ("notification_notification_action") brings the app to the front
 * through EnterActivity.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("notification_notification_action".equals(intent.getAction())) {
            Log.d(TAG, "notification tapped, key " + intent.getStringExtra("key"));
            Intent enter = new Intent(context, EnterActivity.class);
            // Required because a receiver's context is not an activity, and starting an activity
            // from such a context needs a new task.
            enter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(enter);
        }
    }
}
