package com.alritra.libs.game.tools;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * STAND-IN for the maker's toast helper (com.alritra.libs.game.tools): a real Toast on the UI
 * thread.
 */
public class AlritraToast {

    public static void Toast(final Context context, final String msg) {
        Runnable show = () -> android.widget.Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(show);
        } else {
            show.run();
        }
    }
}
