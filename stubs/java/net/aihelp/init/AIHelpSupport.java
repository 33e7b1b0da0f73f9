package net.aihelp.init;

import android.content.Context;
import android.util.Log;

import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

/**
 * STAND-IN for the customer-service SDK AIHelpSupport (net.aihelp); the service is not rebuilt:
 * init succeeds when it is given an app key, domain and app id, and the callback hears of it at once.
 * show opens the conversation of an entrance (logged, tag "AIHelpSupport"), only after init.
 * Called members only.
 */
public class AIHelpSupport {

    private static boolean initialized;

    public static void init(Context context, String appKey, String domain, String appId, String language) {
        initialized = !appKey.isEmpty() && !domain.isEmpty() && !appId.isEmpty();
    }

    /**
     * Fires only if init already succeeded, unlike AIHelp, which keeps the callback for later.
     */
    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        if (initialized) {
            callback.onAIHelpInitialized();
        }
    }

    public static void show(String entranceId) {
        Log.d("AIHelpSupport", initialized ? "show " + entranceId : "show refused: not initialized");
    }
}
