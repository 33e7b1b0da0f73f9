/*
 * "gamerId" must be a present Number and is truncated to int, e.g. 1234.0 to 1234; "jwtToken" is
 * passed as text, with "null" for a missing one.
 */
package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

/**
 * Hands the player ("gamerId", "jwtToken") to the survey.
 */
class surveyManagerSetUserInfoCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SurveyManagerHall37.getInstance().setUserInfoBean(((Number) dataMap.get("gamerId")).intValue(),
                String.valueOf(dataMap.get("jwtToken")));
    }
}
