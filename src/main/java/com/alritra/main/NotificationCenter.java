package com.alritra.main;

import android.app.PendingIntent;

import java.util.HashMap;
import java.util.Map;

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
        return alarmMap;
    }

    public synchronized void removeFromMap(String key) {
        alarmMap.remove(key);
    }
}
