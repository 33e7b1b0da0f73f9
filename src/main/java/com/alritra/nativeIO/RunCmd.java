/*
 * Every command handler implements run. TAG is an interface constant, so every implementing class
 * inherits it.
 */
package com.alritra.nativeIO;

import java.util.Map;

/**
 * One command from the game, run with the whole map that NativeIn parsed (the "cmd" entry included).
 */
interface RunCmd {
    String TAG = "RunCmd";

    void run(Map<String, Object> dataMap);
}
