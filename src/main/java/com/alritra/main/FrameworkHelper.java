/*
 * Two-way bridge between the script side and GameActivity. Static methods called from the script
 * post work to GameActivity on the UI thread, while the event methods build a call string and
 * evaluate it in the script engine. activity_ is the shared state: init sets it and onDestroy
 * clears it. Script calls run on the GL thread while it is set and on the caller's thread
 * otherwise, and the activity calls need it to be a GameActivity.
 */
package com.alritra.main;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * The Cocos counterpart of the plug-in's FrameworkHelper: each event is sent to the game's
 * FrameworkHelper script as FrameworkHelper.<method>(<args>), on the GL thread.
 */
public class FrameworkHelper {

    private static Cocos2dxActivity activity_ = null;

    public static void init(Cocos2dxActivity activity) {
        activity_ = activity;
    }

    public static void onDestroy(Cocos2dxActivity activity) {
        // Only the registered activity can clear the field, so destroying an older activity does
        // not drop a newer one registered after it.
        if (activity_ == activity) {
            activity_ = null;
        }
    }

    public static void CallJSFuncByEvent(String eventName, String event) {
        callJS("CallJSFuncByEvent", eventName, event);
    }

    public static void finishPickResave(boolean success, String path) {
        callJS("finishPickResave", success, path);
    }

    public static void finishOpenCamera(boolean success, String path) {
        callJS("finishOpenCamera", success, path);
    }

    public static void handleRemoteNotification(String msg, String extra, String payload, int state) {
        callJS("handleRemoteNotification", msg, extra, payload, state);
    }

    public static void onChangeViewMode(int viewMode) {
        callJS("onChangeViewMode", viewMode);
    }

    public static void setIsForeGround(boolean isForeGround) {
        callJS("setIsForeGround", isForeGround);
    }

    public static void onMemoryWarning() {
        callJS("onMemoryWarning");
    }

    public static void changeViewMode(final int viewMode) {
        // Precondition: init must have run with a GameActivity before any of the UI-side calls.
        final GameActivity activity = (GameActivity) activity_;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.changeViewMode(viewMode);
            }
        });
    }

    public static void pickAndResavePhoto(final String targetPath) {
        final GameActivity activity = (GameActivity) activity_;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.pickAndResavePhoto(targetPath);
            }
        });
    }

    public static void openCamera(final String targetPath) {
        final GameActivity activity = (GameActivity) activity_;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.openCamera(targetPath);
            }
        });
    }

    public static void pushLocalNotification(String title, String content, double intervalSinceNow) {
        // activity_ serves as the Context used to schedule the alarm.
        NotificationCenter.getInstance().pushLocalNotification(activity_, title, content, intervalSinceNow);
    }

    public static void cancelAllLocalNotifications() {
        NotificationCenter.getInstance().cancelAllLocalNotifications(activity_);
    }

    private static void callJS(String method, Object... args) {
        StringBuilder js = new StringBuilder("FrameworkHelper.").append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            // Strings become quoted and escaped JS literals, while anything else, including a null
            // String, goes through String.valueOf; callJS("finishOpenCamera", true, "a\"b")
            // produces FrameworkHelper.finishOpenCamera(true,"a\"b").
            js.append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
        }
        final String script = js.append(')').toString();
        Runnable eval = new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        };
        // Evaluation is posted to the GL thread when an activity is registered; without one it
        // runs on the caller's thread.
        if (activity_ != null) {
            activity_.runOnGLThread(eval);
        } else {
            eval.run();
        }
    }
}
