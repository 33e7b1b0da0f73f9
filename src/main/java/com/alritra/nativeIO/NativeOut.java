/*
 * Outgoing half of the native bridge: each message becomes one call to the script's
 * NativeOut.onCallNativeFunction, with the JSON passed as a string argument, and reply builds that
 * JSON for command results.
 */
package com.alritra.nativeIO;

import android.app.Activity;

import com.alritra.main.AppContext;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : java--->C. Sends one JSON message to the game's NativeOut.onCallNativeFunction,
 * on the GL thread of the running game activity.
 */
public class NativeOut {

    public static void onCallNativeFunction(String dataStr) {
        // quote turns the JSON into a JS string literal, so {"a":1} becomes "{\"a\":1}" and the
        // script receives text it must parse.
        final String js = "NativeOut.onCallNativeFunction(" + JSONObject.quote(dataStr) + ")";
        AppContext appContext = AppContext.getIns();
        Activity activity = appContext == null ? null : appContext.getGameActivity();
        if (activity instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(js);
                }
            });
        } else {
            // Without a running Cocos game activity, the script runs on the caller's thread.
            Cocos2dxJavascriptJavaBridge.evalString(js);
        }
    }

    /** A command's result: {"cmd":"<cmd>","code":code, key: value, ...}. */
    public static void reply(String cmd, int code, Object... keyValues) {
        try {
            JSONObject json = new JSONObject().put("cmd", cmd).put("code", code);
            // keyValues must alternate String keys and values; reply("x_ret", 0, "a", 1) sends
            // {"cmd":"x_ret","code":0,"a":1}.
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
            onCallNativeFunction(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
