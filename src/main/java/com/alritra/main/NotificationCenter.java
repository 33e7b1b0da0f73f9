/*
 * Schedules local notifications as AlarmManager broadcasts to AlarmReceiver and remembers each
 * PendingIntent under a random key, so all of them can be cancelled together. The key travels in
 * the intent, which lets the receiver remove its entry after the alarm fires. Every method locks
 * the singleton.
 */
package com.alritra.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the pending local-notification alarms by key; an alarm that has fired is forgotten.
 */
public class NotificationCenter {
    private static NotificationCenter _instance;

    private final Map<String, PendingIntent> alarmMap = new HashMap<String, PendingIntent>();

    public static synchronized NotificationCenter getInstance() {
        if (null == _instance) {
            _instance = new NotificationCenter();
        }
        return _instance;
    }

    public synchronized Map<String, PendingIntent> getAlarmMap() {
        // Returns the live map itself, so holding the lock ends when this getter returns.
        return alarmMap;
    }

    public synchronized void removeFromMap(String key) {
        alarmMap.remove(key);
    }

    /**
     * Schedules an alarm that AlarmReceiver turns into a notification of content after
     * intervalSinceNow seconds. AlarmReceiver shows its own title.
     */
    public synchronized void pushLocalNotification(Context context, String title, String content, double intervalSinceNow) {
        String key = UUID.randomUUID().toString();
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("notification_alarm_action");
        intent.putExtra("key", key);
        intent.putExtra("content", content);
        // Using the key's hash as the request code keeps each alarm's PendingIntent apart, instead
        // of matching an earlier intent that differs only in its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, key.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Converts seconds to wall-clock milliseconds, so 90.5 becomes now plus 90500; RTC_WAKEUP
        // wakes the device if it is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (long) (intervalSinceNow * 1000), pendingIntent);
        alarmMap.put(key, pendingIntent);
    }

    public synchronized void cancelAllLocalNotifications(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (PendingIntent pendingIntent : alarmMap.values()) {
            alarmManager.cancel(pendingIntent);
        }
        // Cleared after cancelling, so the cancelled alarms no longer count as pending or get
        // cancelled again.
        alarmMap.clear();
    }
}
