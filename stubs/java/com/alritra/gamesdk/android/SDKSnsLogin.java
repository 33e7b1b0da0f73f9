package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.LoginEventData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the maker's third-party sign-in SDKSnsLogin (com.alritra.gamesdk). The sign-in
 * service is not rebuilt: it answers the callback at once with a user derived from the sns id
 * ("wx.v2:<code>" or "wx.refresh:<token>"); an empty code or token is refused with code 1. With
 * login data, a success also goes to the login listeners as code 0 with the user id.
 */
public class SDKSnsLogin {

    private static final SDKSnsLogin ins = new SDKSnsLogin();

    public static SDKSnsLogin getIns() {
        return ins;
    }

    public void snsLogin(String snsId, String snsToken, Bundle extra, SDKCallBack.Sns callback) {
        snsLogin(snsId, snsToken, extra, callback, null);
    }

    public void snsLogin(String snsId, String snsToken, Bundle extra, SDKCallBack.Sns callback,
                         LoginEventData.Login login) {
        String key = snsId.substring(snsId.indexOf(':') + 1);
        if (key.isEmpty()) {
            callback.callback(1, "{\"result\":{\"code\":1,\"info\":\"empty sns id\"}}");
            return;
        }
        String userId = String.valueOf(Math.abs(key.hashCode() % 100000000));
        JSONObject result = new JSONObject();
        try {
            result.put("code", 0).put("userId", userId)
                    .put("refreshToken", "rt" + Integer.toHexString(snsId.hashCode()))
                    .put("snsName", "wx" + userId)
                    .put("snsPic", SDKWrapper.getInstance().getServer() + "head/" + userId)
                    .put("sex", key.hashCode() & 1);
            callback.callback(0, new JSONObject().put("result", result).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (login != null) {
            SDKCallBacks.getIns().onLogin(0, userId);
        }
    }
}
