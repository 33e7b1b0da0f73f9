/*
 * Ignores the map and calls SurveyManagerHall37.getSurveyInfo with no arguments; anything sent
 * back comes from that call.
 */
package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

/**
 * Sends the survey's information on the player.
 */
class surveyManagerGetUserInfoCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> dataMap) {
        SurveyManagerHall37.getInstance().getSurveyInfo();
    }
}
