/*
 * Passes "userIDForBugly" as text to SurveyManagerHall37.setBuglyUserID; a missing entry arrives
 * as "null" through String.valueOf.
 */
package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

/**
 * Sets the crash report's user id ("userIDForBugly").
 */
class buglyManagerSetUserIdCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SurveyManagerHall37.getInstance().setBuglyUserID(String.valueOf(dataMap.get("userIDForBugly")));
    }
}
