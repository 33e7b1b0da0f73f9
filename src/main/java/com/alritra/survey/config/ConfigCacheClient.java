/*
 * Answers a config request for one topic from the freshest available source, and writes fetched
 * configs to memory and disk. getAndCallback first checks that a RemoteConfig callback is
 * registered. If the last successful fetch is older than the minimum interval, it hands the
 * request to RemoteConfigManager.remoteConfig. Otherwise it answers from the in-memory map, then
 * from the file on disk, and goes to the network when the file yields nothing. The map is the
 * manager's own instance, so save and the manager read and write the same entries, all keyed by
 * TopicBean.toString().
 */
package com.alritra.survey.config;

import android.text.TextUtils;

import com.alritra.survey.Constant;
import com.alritra.survey.SdkCallback;
import com.alritra.survey.bean.TopicBean;
import com.alritra.survey.utils.FileUtils;
import com.alritra.survey.utils.LogUtils;
import com.alritra.survey.utils.SPUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ConfigCacheClient {
    private static final String TAG = RemoteConfigManager.class.getSimpleName();
    /**
     * This is the same map object as RemoteConfigManager.configContainers, so entries put here are
     * what the manager reads right after save.
     */
    private Map<String, ConfigContainer> configContainers;

    public ConfigCacheClient() {
        configContainers = RemoteConfigManager.getInstance().configContainers;
    }

    void getAndCallback(TopicBean topicBean) {

        Map<String, SdkCallback.RemoteConfig> remoteConfigCallbacks = RemoteConfigManager.getInstance().getRemoteConfigCallback();
        // With no registered callback there is nobody to answer, so nothing is read or fetched.
        if (!remoteConfigCallbacks.containsKey(topicBean.toString())) {
            LogUtils.e(TAG + "getAndCallback not contains key");
            return;
        }
        final SdkCallback.RemoteConfig remoteConfigCallback = remoteConfigCallbacks.get(topicBean.toString());
        if (remoteConfigCallback == null) {
            LogUtils.e(TAG + "getRemoteConfig remoteConfigCallback 为空！");
            return;
        }

        // Milliseconds since the last successful fetch, which RemoteConfigManager.remoteConfig
        // stores under "domain_key"; domain "a" with key "b" uses the stored key "a_b".
        long elapsedTime = System.currentTimeMillis() - SPUtils.getInstance("CONFIG_LAST_FETCH_TIME").getLong(topicBean.getDomain() + "_" + topicBean.getKey());
        long minFetchInSeconds = Constant.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECOUNDS;
        // The comparison is strictly greater: with an interval of N seconds the threshold is
        // N*1000 ms, and an elapsed time exactly equal to it still uses the caches.
        if (elapsedTime > TimeUnit.SECONDS.toMillis(minFetchInSeconds)) {
            RemoteConfigManager.getInstance().remoteConfig(topicBean,false);
            return;
        }

        try {
            if (configContainers.containsKey(topicBean.toString())) {
                ConfigContainer configContainer = configContainers.get(topicBean.toString());
                if (configContainer != null) {
                    // An entry with empty JSON does not answer the request. Control falls through
                    // to the file read below, as it also does after any exception in this block.
                    if (!TextUtils.isEmpty(configContainer.getContainerJson())) {
                        remoteConfigCallback.onSuccess(configContainer.getContainerJson());
                        return;
                    }
                } else {
                    LogUtils.d(TAG + "getRemoteConfig 内存不存在配置信息 为空！");
                }
            } else {
                LogUtils.d(TAG + "getRemoteConfig 内存不存在配置信息 为空！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The file is read on an IO thread and the result is handled on the Android main thread,
        // so the callback and any network fallback start there.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                String msg = FileUtils.readFile(topicBean.toString());
                // RxJava 2 turns a null onNext value into onError, so a null read also ends in a
                // network fetch.
                emitter.onNext(msg);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            // The content is cached before answering, so a later call inside the
                            // interval is served from memory without reading the file.
                            putInConfigContainers(topicBean.toString(), msg);
                            remoteConfigCallback.onSuccess(msg);
                        } else {
                            LogUtils.d(TAG + "read file msg为空!请求 RemoteConfig");
                            //文件为空 重新拉去
                            RemoteConfigManager.getInstance().remoteConfig(topicBean, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d(TAG + "read file onError!");
                        //读文件时出错 拉去新的配置
                        RemoteConfigManager.getInstance().remoteConfig(topicBean, false);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d(TAG + "read file onComplete!");
                    }
                });
    }

    /**
     * Stamps the entry with the current time and replaces any earlier entry for the key; a null
     * map makes this a no-op.
     */
    private synchronized void putInConfigContainers(String key, String msg) {
        ConfigContainer.Builder newBuilder = ConfigContainer.newBuilder();
        newBuilder.withContainerJson(msg);
        newBuilder.withFetchTime(new Date());
        ConfigContainer container = newBuilder.build();
        if (configContainers != null) {
            configContainers.put(key, container);
        }
    }

    /**
     * The memory write runs synchronously before the asynchronous file write, so a caller that
     * reads configContainers right after save sees msg while the file is still being written.
     */
    public void save(String topic, String msg) {
        putInConfigContainers(topic, msg);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                FileUtils.writeToStorage(topic, msg);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d(TAG + "write file onError!");
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d(TAG + "write file onComplete!");

                    }
                });
    }
}
