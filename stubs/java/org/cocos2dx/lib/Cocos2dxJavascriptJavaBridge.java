package org.cocos2dx.lib;

import android.util.Log;

/**
 * STAND-IN for the Cocos2d-x engine's script bridge: the game's scripts are not here, so evalString
 * logs what the game would receive (tag "Cocos2dxJavascriptJavaBridge").
 */
public class Cocos2dxJavascriptJavaBridge {

    /**
     * Only logs; Cocos2d-x runs the script.
     */
    public static int evalString(String value) {
        Log.d("Cocos2dxJavascriptJavaBridge", value);
        return 0;
    }
}
