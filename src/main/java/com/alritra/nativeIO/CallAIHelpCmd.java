/*
 * Command that opens AIHelp; a missing "entranceId" is passed as the string "null" by
 * String.valueOf.
 */
package com.alritra.nativeIO;

import net.aihelp.init.AIHelpSupport;

import java.util.Map;

/**
 * Opens the AIHelp conversation of "entranceId".
 */
class CallAIHelpCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        AIHelpSupport.show(String.valueOf(dataMap.get("entranceId")));
    }
}
