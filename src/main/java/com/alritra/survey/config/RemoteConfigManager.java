/*
 * Singleton that holds the in-memory config map and the per-topic callbacks, and runs network
 * fetches for topics. getRemoteConfig hands the request to a new ConfigCacheClient, which may call
 * back into remoteConfig with isFetch false. fetchRemoteConfig calls remoteConfig with isFetch
 * true, which skips the interval and the caches. On a response, remoteConfig saves the JSON
 * through ConfigCacheClient.save, passes the stored JSON to the RemoteConfig callback or reports
 * true to the FetchRemoteConfig callback, then records the fetch time; on an error it reports
 * failure to the same callback. Callbacks must be registered under the topic's key before a
 * request, or no callback runs.
 */
package com.alritra.survey.config;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.survey.SdkCallback;
import com.alritra.survey.bean.TopicBean;
import com.alritra.survey.net.SdkNetMsgCenter;
import com.alritra.survey.utils.LogUtils;
import com.alritra.survey.utils.SPUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigManager {
    private static final String TAG = "RemoteConfigManager";
    /**
     * Package-visible so that ConfigCacheClient can take the same map object; keys are
     * TopicBean.toString() values such as "config_a_b".
     */
    Map<String, ConfigContainer> configContainers = new HashMap<>();
    private Map<String, SdkCallback.RemoteConfig> remoteConfigCallbacks = new HashMap<>();
    private Map<String, SdkCallback.FetchRemoteConfig> fetchRemoteConfigCallbacks = new HashMap<>();
    public SdkCallback.RemoteConfigChanged remoteConfigChangedCallback;

    /**
     * Initialization-on-demand holder: the instance is created when Creator is first loaded, and
     * class initialization makes that happen once even across threads.
     */
    public static RemoteConfigManager getInstance() {
        return RemoteConfigManager.Creator.ins;
    }

    private static class Creator {
        private static final RemoteConfigManager ins = new RemoteConfigManager();
    }

    public void setRemoteConfigChangedListener(SdkCallback.RemoteConfigChanged callback) {
        this.remoteConfigChangedCallback = callback;
    }

    /**
     * 设置获取远程配置回调
     */
    public void addRemoteConfigCallback(TopicBean topicBean, SdkCallback.RemoteConfig callback) {
        // The map is keyed by toString, so a second call for the same domain and key replaces the
        // earlier callback.
        remoteConfigCallbacks.put(topicBean.toString(), callback);
    }


    /**
     * 设置主动拉取配置回调
     */
    public void addFetchRemoteConfigCallback(TopicBean topicBean, SdkCallback.FetchRemoteConfig callback) {
        fetchRemoteConfigCallbacks.put(topicBean.toString(), callback);
    }

    /**
     * isFetch selects the answer path. It is false for getRemoteConfig requests, which want the
     * JSON, and true for fetchRemoteConfig, which gets only a success flag.
     */
    void remoteConfig(final TopicBean topicBean, final boolean isFetch) {

        if (!TextUtils.isEmpty(topicBean.toString())) {
            SdkNetMsgCenter.getIns().getRemoteConfig(topicBean).
                    subscribe(new Observer<JsonObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(JsonObject response) {
                            LogUtils.d("getCoig onNext response:" + response.toString());
                            ConfigCacheClient configCacheClient = new ConfigCacheClient();
                            // The response is saved first because the branch below reads it back
                            // from configContainers instead of using response directly.
                            configCacheClient.save(topicBean.toString(), response.toString());

                            if (!isFetch) {
                                if (!remoteConfigCallbacks.containsKey(topicBean.toString())) {
                                    LogUtils.e(TAG + "getAndCallback not contains key");
                                    return;
                                }

                                SdkCallback.RemoteConfig remoteConfigCallBack = remoteConfigCallbacks.get(topicBean.toString());
                                if (remoteConfigCallBack == null) {
                                    LogUtils.e(TAG + "remoteConfig get callback 为空！");
                                    return;
                                }

                                // Reads back the entry that save just stored. An empty stored JSON
                                // is reported as onFail(""), and a missing key produces no
                                // callback at all.
                                if (configContainers.containsKey(topicBean.toString())) {
                                    ConfigContainer configContainer = configContainers.get(topicBean.toString());
                                    if (configContainer != null && !TextUtils.isEmpty(configContainer.getContainerJson())) {
                                        remoteConfigCallBack.onSuccess(configContainer.getContainerJson());
                                    } else {
                                        remoteConfigCallBack.onFail("");
                                        LogUtils.e(TAG + "remoteConfig get configContainer is null!");
                                    }
                                }
                            } else {
                                if (!fetchRemoteConfigCallbacks.containsKey(topicBean.toString())) {
                                    LogUtils.e(TAG + "getAndCallback not contains key");
                                    return;
                                }
                                SdkCallback.FetchRemoteConfig fetchRemoteConfigCallback = fetchRemoteConfigCallbacks.get(topicBean.toString());
                                if (fetchRemoteConfigCallback != null) {
                                    fetchRemoteConfigCallback.onFetchCallBack(true);
                                } else {
                                    LogUtils.e(TAG + "fetchRemoteConfigCallback = null!");
                                }
                            }

                            // Stored per "domain_key" in milliseconds, and read by
                            // ConfigCacheClient to choose between the caches and the network. The
                            // early returns above skip this write.
                            SPUtils.getInstance("CONFIG_LAST_FETCH_TIME").put(topicBean.getDomain() + "_" + topicBean.getKey(), System.currentTimeMillis());
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.e("getoig onError response", e);
                            // A failure changes neither the cache nor the stored fetch time, so an
                            // expired interval stays expired and the next getRemoteConfig call
                            // fetches again.
                            if (!isFetch) {
                                if (!remoteConfigCallbacks.containsKey(topicBean.toString())) {
                                    LogUtils.e(TAG + "getAndCallback not contains key");
                                    return;
                                }

                                SdkCallback.RemoteConfig remoteConfigCallBack = remoteConfigCallbacks.get(topicBean.toString());
                                if (remoteConfigCallBack == null) {
                                    LogUtils.e(TAG + "remoteConfig get callback 为空！");
                                    return;
                                }
                                remoteConfigCallBack.onFail("");
                            } else {
                                if (!fetchRemoteConfigCallbacks.containsKey(topicBean.toString())) {
                                    LogUtils.e(TAG + "getAndCallback not contains key");
                                    return;
                                }

                                SdkCallback.FetchRemoteConfig fetchRemoteConfigCallback = fetchRemoteConfigCallbacks.get(topicBean.toString());
                                if (fetchRemoteConfigCallback != null) {
                                    fetchRemoteConfigCallback.onFetchCallBack(false);
                                } else {
                                    LogUtils.e(TAG + "fetchRemoteConfigCallback = null!");
                                }
                            }

                        }

                        @Override
                        public void onComplete() {
                            LogUtils.d(TAG + "getRemoteConfig onErroronComplete");
                        }
                    });
        } else {
            LogUtils.e(TAG + "query remoteConfig  topic 为空！");
        }
    }

    /**
     * Returns the live map rather than a copy, so ConfigCacheClient sees callbacks added later.
     */
    Map<String, SdkCallback.RemoteConfig> getRemoteConfigCallback() {
        return remoteConfigCallbacks;
    }

    Map<String, SdkCallback.FetchRemoteConfig> getFetchRemoteConfigCallback() {
        return fetchRemoteConfigCallbacks;
    }

    SdkCallback.RemoteConfigChanged getRemoteConfigChangedCallbacks() {
        return remoteConfigChangedCallback;
    }

    /**
     * Cache-aware request: the client chooses between memory, file and network, and answers
     * through the topic's RemoteConfig callback.
     */
    public void getRemoteConfig(TopicBean topicBean) {
        ConfigCacheClient configCacheClient = new ConfigCacheClient();
        configCacheClient.getAndCallback(topicBean);
    }

    /**
     * Goes straight to the network, ignoring the minimum interval and both caches, and answers
     * through the FetchRemoteConfig callback.
     */
    public void fetchRemoteConfig(TopicBean topicBean) {
        RemoteConfigManager.getInstance().remoteConfig(topicBean, true);
    }
}
