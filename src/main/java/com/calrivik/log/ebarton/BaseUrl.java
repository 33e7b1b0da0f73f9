/*
 * Names upload addresses. getBaseUrl returns the gasdk.baseUrl system property when it is set, and
 * otherwise the address given with the constant.
 */
package com.calrivik.log.ebarton;

/**
 * 数据上报地址. The address is a setting (system property "gasdk.baseUrl"); its shipped value is the
 * local stand-in collector.
 */
public enum BaseUrl {
    INTERNAL("http://127.0.0.1:18600/ga/track");

    private final String baseUrl;

    BaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return System.getProperty("gasdk.baseUrl", baseUrl);
    }
}
