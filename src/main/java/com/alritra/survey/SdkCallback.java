/*
 * Callback shapes for the survey SDK: success and failure of a first or repeated identity check,
 * and a success-only notice when the server pushes changed anti-addiction data.
 */
package com.alritra.survey;

/**
 * 回调接口. Survey results and status pushes reach the game through these; they are called on the
 * main thread.
 */
public interface SdkCallback {

    /**
     * 实名认证结果
     */
    interface Survey {
        void onSuccess(String result);

        void onFail(String result);
    }

    /**
     * 重新实名认证结果
     */
    interface ReSurvey {
        void onSuccess(String result);

        void onFail(String result);
    }

    /**
     * 防沉迷信息变化, with the pushed JSON
     */
    interface SurveyInfoChanged {
        void onSuccess(String result);
    }
}
