/*
 * Pairs a domain with a key and derives from them the topic string and the key under which
 * configs, files and callbacks are stored.
 */
package com.alritra.survey.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alritra.survey.utils.LogUtils;

public class TopicBean {

    private static final String TAG = "TopicBean";
    private String domain;
    private String key;

    public String getDomain() {
        return domain;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getTopic() {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) {
            LogUtils.e(TAG + "domain 为空 或者 key为空！");
            return "";
        }

        return domain + "://modulus/" + key;
    }

    @NonNull
    @Override
    public String toString() {
        // Domain "a" and key "b" give "config_a_b"; null fields print as "null".
        return "config_" + domain + "_" + key;
    }
}
