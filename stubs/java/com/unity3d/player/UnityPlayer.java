package com.unity3d.player;

import android.content.Context;
import android.os.Process;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * STAND-IN for the Unity engine's player view (the engine is not rebuilt): a plain frame.
 * UnitySendMessage logs what the Unity game would receive (tag "UnityPlayer"); destroying the
 * player ends the process through kill(), as Unity does.
 */
public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Only logs, unlike Unity, which calls the method on the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("UnityPlayer", gameObject + "." + method + " " + message);
    }

    public void destroy() {
        kill();
    }

    protected void kill() {
        Process.killProcess(Process.myPid());
    }
}
