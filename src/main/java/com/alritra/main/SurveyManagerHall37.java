/*
 * Connects SurveyAPI to the script side of the game. Each public method sends a request to
 * SurveyAPI, and each result is reported back through callJSFunction as a JSON message. The
 * message has cmd Hall37_SurveyGamer_CallEvent, a numeric returnCode and a text returnMessage.
 * createWithActivity stores the context and activity and registers the info-change listener, so
 * change events are only forwarded after it has run. Survey and re-survey results come back
 * through listeners, not as return values.
 */
package com.alritra.main;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alritra.nativeIO.NativeOut;
import com.alritra.survey.SdkCallback;
import com.alritra.survey.SurveyAPI;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.UserInfoBean;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyManagerHall37 {
    private static SurveyManagerHall37 _instance;
    private final static String TAG = "hall37_Java_防沉迷系统";

    /**
     * 事件返回码
     */
    private int SurveyReturnCode_initSuccess = 0;//初始化成功
    /**
     * These numbers become the returnCode of each message, and the receiver can tell events apart
     * only by them, so changing one alters what is reported.
     */
    private int SurveyReturnCode_initFail = 1;//防沉迷sdk初始化失败

    private int SurveyReturnCode_SurveySuccess = 2;//用户判断成功事件
    private int SurveyReturnCode_SurveyFail = 3;//用户判断失败事件

    private int SurveyReturnCode_SurveyChangeInfo = 4;//防沉迷信息发生变化事件

    private int SurveyReturnCode_ReSurveySuccess = 5;//重判用户判断成功事件
    private int SurveyReturnCode_ReSurveyFail = 6;//重判用户判断失败事件

    // 所需要的上下文对象
    private Context context_;
    private Cocos2dxActivity activity_;

    private SurveyManagerHall37() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized SurveyManagerHall37 getInstance() {
        if (null == _instance) {
            _instance = new SurveyManagerHall37();
        }
        return _instance;
    }

    /**
     * 使用活动对象来初始化 SurveyManagerHall37
     */
    public SurveyManagerHall37 createWithActivity(Context ctx, Cocos2dxActivity atv) {
        context_ = ctx;
        activity_ = atv;
        SurveyAPI.getInstance().setSurveyInfoChangedListener(surveyInfoChangedListener);
        return this;
    }

    /**
     * initSuccess (0) is reported right after the user is handed to the SDK. It does not wait for,
     * or depend on, any SDK result.
     */
    public void setUserInfoBean(int gamerId, String jwtToken) {
        final UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setJwtToken(jwtToken);
        userInfoBean.setUserId(gamerId);
        SurveyAPI.getInstance().setNewUserInfo(userInfoBean);

        callJSFunction(SurveyReturnCode_initSuccess, "初始化成功");
    }

    /**
     * The current info is fetched directly and sent with code 4, the same code used for change
     * events. The receiver therefore cannot tell the two apart by code.
     */
    public void getSurveyInfo() {
        String userInfo = SurveyAPI.getInstance().getSurveyInfo();
        callJSFunction(SurveyReturnCode_SurveyChangeInfo, userInfo);
    }

    public void setJudgeSurveyBean(String citizenId, String citizenName) {

        final SurveyBean surveyBean = new SurveyBean.Builder()
                .withCitizenId(citizenId)
                .withCitizenName(citizenName)
                .build();
        // The result comes back through surveyListener: 2 on success, 3 on failure.
        SurveyAPI.getInstance().survey(surveyBean, surveyListener);

    }

    public void setReJudgeSurveyBean(String citizenId, String citizenName, String oldCitizenId, String oldCitizenName) {
        final ReSurveyBean reSurveyBean = new ReSurveyBean.Builder()
                .withCitizenId(citizenId)
                .withCitizenName(citizenName)
                .withOldCitizenId(oldCitizenId)
                .withOldCitizenName(oldCitizenName)
                .build();
        // A new callback is made for each call; success sends 5 and failure sends 6.
        SurveyAPI.getInstance().reSurvey(reSurveyBean, new SdkCallback.ReSurvey() {
            @Override
            public void onSuccess(String result) {
                Log.i("SdkCallback.reSurvey", "onSuccess:" + result);

                callJSFunction(SurveyReturnCode_ReSurveySuccess, result);
            }

            @Override
            public void onFail(String result) {
                Log.i("SdkCallback.reSurvey", "onFail:" + result);
                callJSFunction(SurveyReturnCode_ReSurveyFail, result);
            }
        });

    }

    /**
     * Crash reports that Bugly records afterwards carry this user id.
     */
    public void setBuglyUserID(String userIDForBugly) {
        CrashReport.setUserId(userIDForBugly);
    }

    /**
     * Created once along with the instance and shared by every survey call.
     */
    private SdkCallback.Survey surveyListener = new SdkCallback.Survey() {
        @Override
        public void onSuccess(String result) {
            Log.d(TAG, "SdkCallback.survey__onSuccess:" + result);
            callJSFunction(SurveyReturnCode_SurveySuccess, result);
        }

        @Override
        public void onFail(String result) {
            Log.d(TAG, "SdkCallback.survey__onFail:" + result);
            callJSFunction(SurveyReturnCode_SurveyFail, result);
        }
    };

    private SdkCallback.SurveyInfoChanged surveyInfoChangedListener = new SdkCallback.SurveyInfoChanged() {
        @Override
        public void onSuccess(String result) {
            Log.d(TAG, "Calbak.SureyInfoChanged_" + result);
            // Empty results are not forwarded to the script side.
            if (!result.isEmpty()) {
                callJSFunction(SurveyReturnCode_SurveyChangeInfo, result);
            }
        }
    };

    public Context getContext() {
        return context_;
    }

    public Activity getActivity() {
        return activity_;
    }

    /**
     * Static, so it can be called without the instance. For example, (5, "ok") sends cmd,
     * returnCode 5 and returnMessage "ok". With a null resultStr, Android's JSONObject leaves
     * returnMessage out. If building the object throws JSONException, the trace is printed and no
     * message is sent.
     */
    public static void callJSFunction(int returnCode, String resultStr) {
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "Hall37_SurveyGamer_CallEvent");
            json.put("returnCode", returnCode);
            json.put("returnMessage", resultStr);
            NativeOut.onCallNativeFunction(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
