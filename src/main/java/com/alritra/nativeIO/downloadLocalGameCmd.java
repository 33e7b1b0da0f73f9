/*
 * Forwards the whole map to LG_Mgr.downloadLocalGame on the calling thread; "gameId" is read
 * there, not here.
 */
package com.alritra.nativeIO;

import com.alritra.localgames.LG_Mgr;

import java.util.Map;

/**
 * Downloads the local game "gameId" in the background.
 */
class downloadLocalGameCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        LG_Mgr.getInstance().downloadLocalGame(dataMap);
    }
}
