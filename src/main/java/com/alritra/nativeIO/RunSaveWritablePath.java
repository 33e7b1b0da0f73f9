/*
 * Passes the path straight to GameActivity on the calling thread, not the UI thread; a missing
 * entry is saved as the text "null" by String.valueOf.
 */
package com.alritra.nativeIO;

import com.alritra.main.AppContext;
import com.alritra.main.GameActivity;

import java.util.Map;

/**
 * Keeps the game's writable path ("saveWritablePath").
 */
class RunSaveWritablePath implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        ((GameActivity) AppContext.getIns().getGameActivity()).saveWritablePath(String.valueOf(dataMap.get("saveWritablePath")));
    }
}
