package com.alritra.gamesdk.api;

import com.alritra.gamesdk.push.TYPushManager;

/**
 * STAND-IN for the maker's SDK facade AlriTra (com.alritra.gamesdk). Called members only.
 */
public class AlriTra {

    public static void setPushObserver(TYPushManager.TYPushObserver observer) {
        TYPushManager.setObserver(observer);
    }
}
