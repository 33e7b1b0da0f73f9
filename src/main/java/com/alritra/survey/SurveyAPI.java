/*
 * Exposes the SDK's public calls through a lazily created singleton that forwards each call, with
 * its arguments unchanged, to the one SurveyManager it owns. The nested holder class is loaded
 * only on the first getInstance call. JVM class initialisation then builds the instance exactly
 * once, even across threads. This class keeps no state beyond the manager, so any rule about call
 * order, such as calling init first, is left to SurveyManager.
 */
package com.alritra.survey;

import android.app.Application;

import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.bean.UserInfoBean;

public class SurveyAPI {

    /**
     * Created together with the singleton, so every caller of getInstance shares this one manager.
     */
    private final SurveyManager mManager = new SurveyManager();

    private SurveyAPI() {

    }

    public static SurveyAPI getInstance() {
        return Holder.INS;
    }

    private final static class Holder {
        private final static SurveyAPI INS = new SurveyAPI();
    }


    /**
     * 初始化
     */
    public void init(Application app, SurveyConfig config) {
        mManager.init(app, config);
    }

    /**
     * 设置用户新信息
     */
    public void setNewUserInfo(UserInfoBean userInfo) {
        mManager.setNewUserInfo(userInfo);
    }

    /**
     * 获取Survey信息
     */
    public String getSurveyInfo() {
        return mManager.getSurveyInfo();
    }

    public void survey(SurveyBean surveyBean, SdkCallback.Survey survey) {
        mManager.survey(surveyBean, survey);
    }

    public void reSurvey(ReSurveyBean reSurveyBean, SdkCallback.ReSurvey reSurvey) {
        mManager.reSurvey(reSurveyBean, reSurvey);
    }

    /**
     * 手动更新
     */
    public void refreshSurveyInfo() {
        mManager.refreshSurveyInfo();
    }

    /**
     * 用户信息变更监听
     */
    public void setSurveyInfoChangedListener(SdkCallback.SurveyInfoChanged listener) {
        mManager.setSurveyInfoChangedListener(listener);
    }

    public void easySurvey(SdkCallback.Survey survey) {
        mManager.easySurvey(survey);
    }
}
