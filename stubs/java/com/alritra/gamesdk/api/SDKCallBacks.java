package com.alritra.gamesdk.api;

import com.alritra.gamesdk.util.SDKLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the maker's SDK callback hub SDKCallBacks (com.alritra.gamesdk): login results go to
 * every login listener, WeChat share results to every WeChat listener, pay results to the pay
 * callback (which logs unless one is set). Called members only.
 */
public class SDKCallBacks {

    private static final SDKCallBacks ins = new SDKCallBacks();

    private final List<SDKCallBack.Login> loginListeners = new CopyOnWriteArrayList<>();
    private final List<SDKCallBack.Weixin> weixinListeners = new CopyOnWriteArrayList<>();
    private SDKCallBack.Pay payCallBack = (code, data) -> SDKLog.i("pay callback code=" + code + " " + data);

    public static SDKCallBacks getIns() {
        return ins;
    }

    public void addLoginListener(SDKCallBack.Login listener) {
        loginListeners.add(listener);
    }

    public void onLogin(int code, String data) {
        SDKLog.i("login callback code=" + code + " " + data);
        for (SDKCallBack.Login listener : loginListeners) {
            listener.callback(code, data);
        }
    }

    public void addWeixinListener(SDKCallBack.Weixin listener) {
        weixinListeners.add(listener);
    }

    public void onWeixinCallback(int code) {
        SDKLog.i("weixin callback code=" + code);
        for (SDKCallBack.Weixin listener : weixinListeners) {
            listener.callback(code);
        }
    }

    public SDKCallBack.Pay getPayCallBack() {
        return payCallBack;
    }

    public void setPayCallBack(SDKCallBack.Pay payCallBack) {
        this.payCallBack = payCallBack;
    }
}
