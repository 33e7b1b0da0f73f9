package com.alritra.main;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alritra.gomoku.main.R;

/**
 * Turns an alarm broadcast into a status-bar notification whose tap sends the alarm's key on to
 * NotificationReceiver.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Only the alarm action is handled; any other action is ignored and nothing is posted.
        if ("notification_alarm_action".equals(action)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String content = intent.getStringExtra("content");
            String key = intent.getStringExtra("key");

            Log.e(TAG, "receive alarm with key" + key + " content: " + content);

            // Tapping the notification fires this broadcast, carrying the key but not the content.
            Intent notificationIntent = new Intent(context, NotificationReceiver.class);
            notificationIntent.setAction("notification_notification_action");
            notificationIntent.putExtra("key", key);

            // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one PendingIntent,
            // so its key extra is replaced by the newest alarm's key.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // From API 26 a notification needs a channel, so channel "001" is created on each
            // alarm and assigned to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
                        .setContentTitle("示例游戏")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentText(content).setContentIntent(pendingIntent);
                NotificationChannel channel = new NotificationChannel("001", "my_channel", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(false);
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
                builder.setChannelId("001");
                // The fixed id 1 means a later alarm replaces the earlier notification instead of
                // adding a second one.
                manager.notify(1, builder.getNotification());
            } else {
                manager.notify(1, new NotificationCompat.Builder(context).setContentTitle("示例游戏")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentText(content).setSmallIcon(R.drawable.icon)
                        .setContentIntent(pendingIntent).getNotification());
            }

            // Once the notification is posted, this key's entry is removed from the
            // NotificationCenter singleton's map.
            NotificationCenter.getInstance().removeFromMap(key);
        }
    }
}
