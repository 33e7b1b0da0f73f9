/*
 * Registers one application-wide receiver for the close-system-dialogs broadcast and tells the
 * game about each Home press; it stays registered until RunUnregisterHomeKeyReceiver removes it.
 */
package com.alritra.nativeIO;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alritra.main.AppContext;

import java.util.Map;

/**
 * Listens for the Home key (ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey"); each press is
 * replied as registerHomeKeyReceiver_ret.
 */
class RunRegisterHomeKeyReceiver implements RunCmd {

    /**
     * Shared with RunUnregisterHomeKeyReceiver; non-null exactly while a receiver registered here
     * is active.
     */
    static BroadcastReceiver receiver = null;

    @Override
    public void run(Map<String, Object> dataMap) {
        // A second register does nothing, so one press never yields two replies.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts with any other reason, or none, are ignored.
                if ("homekey".equals(intent.getStringExtra("reason"))) {
                    NativeOut.reply("registerHomeKeyReceiver_ret", 0);
                }
            }
        };
        AppContext.getIns().registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
