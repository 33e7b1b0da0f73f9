package com.alritra.gamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.SDKLog;

/**
 * STAND-IN for the maker's DialogFactory (com.alritra.gamesdk): a one-button AlertDialog on the
 * SDK's current activity.
 */
public class DialogFactory {

    public static void createOneButtonDialog(final String msg, final DialogInterface.OnClickListener listener) {
        final Activity act = SDKWrapper.getInstance().getAct();
        if (act == null) {
            SDKLog.e("no activity for dialog: " + msg);
            return;
        }
        act.runOnUiThread(() -> new AlertDialog.Builder(act).setMessage(msg)
                .setPositiveButton(android.R.string.ok, listener).show());
    }
}
