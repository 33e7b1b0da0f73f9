package com.alritra.libs.game.SNS;

import com.alritra.libs.log.Log;

/**
 * STAND-IN for the maker's game-lib SDK setup InitSdk (com.alritra.libs.game.SNS); the SDK service
 * is not rebuilt: it logs the setup it is given. Called members only.
 */
public class InitSdk {

    public static void initSdk(String sdkName, int mode) {
        Log.d("InitSdk", "initSdk " + sdkName + " " + mode);
    }
}
