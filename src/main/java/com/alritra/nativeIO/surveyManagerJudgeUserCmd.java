/*
 * Passes "citizenId" then "citizenName" as text to setJudgeSurveyBean; a missing entry becomes
 * "null" through String.valueOf.
 */
package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

/**
 * Checks the player's real name ("citizenId", "citizenName").
 */
class surveyManagerJudgeUserCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SurveyManagerHall37.getInstance().setJudgeSurveyBean(String.valueOf(dataMap.get("citizenId")),
                String.valueOf(dataMap.get("citizenName")));
    }
}
