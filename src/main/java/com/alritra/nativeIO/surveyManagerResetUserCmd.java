/*
 * Passes four strings in a fixed order, the new id and name, then "oldCitizenId" and
 * "oldCitizenName"; any missing entry becomes the text "null" through String.valueOf.
 */
package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

/**
 * Checks the player's real name again, replacing the old one.
 */
class surveyManagerResetUserCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SurveyManagerHall37.getInstance().setReJudgeSurveyBean(String.valueOf(dataMap.get("citizenId")),
                String.valueOf(dataMap.get("citizenName")), String.valueOf(dataMap.get("oldCitizenId")),
                String.valueOf(dataMap.get("oldCitizenName")));
    }
}
