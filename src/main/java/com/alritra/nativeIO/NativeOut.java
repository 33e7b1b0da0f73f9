package com.alritra.nativeIO;

import android.app.Activity;

import com.alritra.main.AppContext;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * @Description : java--->C. Sends one JSON message to the game's NativeOut.onCallNativeFunction,
 * on the GL thread of the running game activity.
 */
public class NativeOut {

    public static void onCallNativeFunction(String dataStr) {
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
            Cocos2dxJavascriptJavaBridge.evalString(js);
        }
    }
}
