/*
 * Process-wide singleton that holds launch settings for callers to set: channel, sub-channel,
 * debug flag, user info and pay listener. Other code reads them back through the getters. It also
 * runs a background resource preload into the app's external files directory. Before starting the
 * game activity or beginning a new preload, it cancels any preload that is still running.
 */
package com.alritra.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alritra.fish3d.framework.R;
import com.alritra.plugin.framework.FishPreloader;
import com.alritra.plugin.framework.GameActivity;

import java.io.File;

public class FishPlugin {

    private static FishPlugin instance;

    private String channelType; // 渠道
    private String subChannel = "fish3d"; // 子渠道
    private String openId;
    private String purl;
    private int sex;
    private String sign;

    private FishPayListener payListener = null; // 支付回调

    private boolean debug = false;

    private FishPreloader preloader = null;

    private FishPlugin() {
    }

    /**
     * Created on the first call and reused by every later one.
     */
    public static FishPlugin getInstance() {
        if (instance == null)
            instance = new FishPlugin();
        return instance;
    }

    // 设置是否为debug模式
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    // 设置渠道
    public void setChannel(String channelType) {
        this.channelType = channelType;
    }

    // 设置子渠道
    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    // 设置支付监听
    public void setPayListener(FishPayListener payListener) {
        this.payListener = payListener;
    }

    // 传递用户信息
    public void init(String openId, String purl, int sex, String sign) {
        this.openId = openId;
        this.purl = purl;
        this.sex = sex;
        this.sign = sign;
    }

    public void onApplicationCreate(Context context) {
    }

    // 启动游戏
    public void start(Activity activity) {
        // Clearing the field means a later preload call starts from scratch instead of reusing
        // this task.
        if (preloader != null) {
            preloader.cancel(true);
            preloader = null;
        }
        Intent intent = new Intent();
        intent.setClass(activity, GameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    // 预下载游戏资源
    public void preload(Activity activity, FishDownloadListener listener) {
        if (preloader != null) {
            preloader.cancel(true);
            preloader = null;
        }
        String cdnUrl = activity.getString(R.string.fish3d_cdnUrl);
        String cdnVer = activity.getString(R.string.fish3d_cdnVer);
        String externalFile = activity.getExternalFilesDir(null).toString();
        String downLoadPath;
        // The check avoids a doubled slash. With files dir "/x/files" and cdnVer "v2",
        // downLoadPath is "/x/files/v2/".
        if (externalFile.endsWith("/"))
            downLoadPath = externalFile + cdnVer + "/";
        else
            downLoadPath = externalFile + "/" + cdnVer + "/";
        // 创建目录
        File f = new File(downLoadPath);
        // The version directory exists before the preloader is handed the path.
        if (!f.exists()) {
            f.mkdirs();
        }
        preloader = new FishPreloader(listener);
        // No separator is added between cdnUrl and cdnVer, so cdnUrl must carry its own trailing
        // slash.
        preloader.execute(cdnUrl + cdnVer + "/android/", downLoadPath);
    }

    public FishPayListener getPayListener() {
        return payListener;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPurl() {
        return purl;
    }

    public int getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }
}
