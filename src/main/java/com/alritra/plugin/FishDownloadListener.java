/*
 * Carries a download's float progress and its final success or failure.
 */
package com.alritra.plugin;

/**
 * 预下载进度回调
 */
public interface FishDownloadListener {
    void onProgress(float progress);

    void onSuccess();

    void onFailed();
}
