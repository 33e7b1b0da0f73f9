/*
 * Command that hands the whole data map, unchanged, to the local-game manager.
 */
package com.alritra.nativeIO;

import com.alritra.localgames.LG_Mgr;

import java.util.Map;

/**
 * Starts the local game of the map ("gameId" and its parameters).
 */
class GotoLocalGameCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        LG_Mgr.getInstance().startLocalGame(dataMap);
    }
}
