package com.alritra.gamesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * STAND-IN for the maker's SDKToast (com.alritra.gamesdk): a real Toast, shown on the main thread.
 */
public class SDKToast {

    public static void Toast(String msg) {
        Toast(msg, Toast.LENGTH_SHORT);
    }

    public static void Toast(final String msg, final int duration) {
        Runnable show = () -> Toast.makeText(SDKWrapper.getInstance().getContext(), msg, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
