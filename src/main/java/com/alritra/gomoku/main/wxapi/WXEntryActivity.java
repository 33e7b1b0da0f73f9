/*
 * Handles the callbacks the WeChat open SDK delivers to this activity. Each launch or new intent
 * is passed to an IWXAPI built from the WXAPPID setting, and onReq or onResp then routes it by
 * command type. Auth responses first log a success or failure tracking event. They then either
 * answer a pending profile request through its callback or report a login result to LoginManager;
 * on success the returned code is exchanged through SDKSnsLogin and the refresh token is saved to
 * per-client preferences. The shared state lives in the CWeiXin singleton (authType, mUserinfo,
 * the pending auth state and the login data), which this code reads as it was set when the request
 * went out.
 */
package com.alritra.gomoku.main.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamecenter.android.thirdSDK.WeiXinPaySDK;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives WeChat open SDK callbacks for auth, share, mini-program launch and messages sent from
 * WeChat. Auth, share and mini-program responses always end with finish().
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having
     * already run.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument turns off signature checking in createWXAPI; the app id is
        // SDKWrapper's WXAPPID value.
        api = WXAPIFactory.createWXAPI(this,
                SDKWrapper.getInstance().getStringData("WXAPPID"), false);
        // handleIntent dispatches the launch intent to onReq or onResp, with this activity as the
        // handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest delivery, because the activity may be
        // reused rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only the show-message command is handled; any other request is ignored and the activity
        // stays open.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    /**
     * Requires the message's mediaObject to be a WXAppExtendObject. Its extInfo is passed
     * unchanged as the "app-parameter" extra to com.alritra.main.EnterActivity in this package, and
     * this activity then closes.
     */
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        // The cast needs the message's mediaObject to be a WXAppExtendObject; any other media type
        // throws here.
        WXAppExtendObject obj = (WXAppExtendObject) showReq.message.mediaObject;
        SDKLog.i("extraData============"+obj.extInfo);
        String extData = obj.extInfo;
        Intent intent = new Intent();
        final ComponentName compName = new ComponentName(getPackageName(), "com.alritra.main.EnterActivity");
        intent.putExtra("app-parameter", extData);
        intent.setComponent(compName);
        startActivity(intent);
        finish();
    }

    /**
     * Receives every response that is neither auth nor a mini-program launch, so any other command
     * type also lands here. Only the toast text depends on errCode; the raw errCode is always
     * forwarded to SDKCallBacks and the activity always closes.
     */
    public void onRespShare(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SDKToast.Toast("微信分享成功");
                SDKLog.i("微信分享成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SDKToast.Toast("微信分享取消");
                SDKLog.i("微信分享取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                SDKToast.Toast("微信分享发送被拒绝");
                SDKLog.i("微信分享发送被拒绝");
                break;
            default:
                SDKToast.Toast("微信分享发送返回");
                SDKLog.i("微信分享发送返回");
                break;
        }
        SDKCallBacks.getIns().onWeixinCallback(resp.errCode);

        finish();
    }

    /**
     * Makes two separate passes over errCode: one for tracking and one for the outcome.
     * isGetUserInfo() is evaluated several times, so the passes agree only while CWeiXin's
     * authType and mUserinfo stay unchanged.
     */
    public void onRespGetAuth(final BaseResp resp) {
        SDKLog.i("onRespGetAuth errCode="+resp.errCode);
        LoginEventData.Login data = CWeiXin.getInstance().getLoingData();
        // Empty defaults keep the tracking params non-null when there is no login data or no
        // extras; track_id also stays empty when the stored value is empty.
        String track_id = "";
        if (data != null && data.extras != null && !TextUtils.isEmpty(data.extras.get("sdk_login_track_id"))) {
            track_id = data.extras.get("sdk_login_track_id");
        }
        String interface_type="";
        // Only key presence is checked here, so interface_type takes the stored value even when
        // that value is empty.
        if (data != null && data.extras != null && data.extras.containsKey("sdk_interface_type")) {
            interface_type = data.extras.get("sdk_interface_type");
        }
        String channel_sdkname;
        // Falls back to WeiXinPaySDK.sdkName when the login data has no SDK name.
        if(data != null && !TextUtils.isEmpty(data.sdkName)){
            channel_sdkname = data.sdkName;
        }else {
            channel_sdkname = WeiXinPaySDK.sdkName;
        }

        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ParamsBuilder build= SDKParamsBuilder.newInstance()
                    .append("sdk_event_type", "abnormal");
            // Profile requests always report WeiXinPaySDK.sdkName as the channel and leave out the
            // track and interface fields; login requests use the values gathered above.
            if (isGetUserInfo()) {
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_fail", build
                        .append("sdk_channel_error_msg", resp.errStr)
                        .append("sdk_channel_error_code", String.valueOf(resp.errCode))
                        .append("sdk_event_tips", "login_for_snsinfo")
                        .append("sdk_login_channel_type", WeiXinPaySDK.sdkName));
            } else {
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_channel_error_msg", resp.errStr)
                                .append("sdk_channel_error_code", String.valueOf(resp.errCode))
                                .append("sdk_event_tips", "login_for_login,formal_login")
                                .append("sdk_login_channel_type", channel_sdkname)
                                .append("sdk_interface_type", interface_type)
                                .append("sdk_login_track_id", track_id));
            }
        } else {
            ParamsBuilder build = SDKParamsBuilder.newInstance()
                    .append("sdk_event_type", "normal");
            if (!isGetUserInfo()) {
                    build.append("sdk_login_track_id", track_id).append("sdk_login_channel_type", channel_sdkname)
                            .append("sdk_interface_type", interface_type)
                            .append("sdk_event_tips", "login_for_login,formal_login");
            }else {
                build.append("sdk_event_tips", "login_for_snsinfo").append("sdk_login_channel_type", WeiXinPaySDK.sdkName);
            }
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_succ", build);
        }

        // For profile requests, each failure code sends code 1 and a reason to the profile
        // callback. For login requests nothing happens here on failure, because LoginManager is
        // told below. ERR_OK goes to onRspOk in both modes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (isGetUserInfo()) {
                    SDKLog.i("getSnsUserInfo failed failed");
                    getUserInfoCallback("授权失败");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (isGetUserInfo()) {
                    SDKLog.i("getSnsUserInfo cancel");
                    getUserInfoCallback("用户取消");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                onRspOk(resp);
                break;
            default:
                if (isGetUserInfo()) {
                    SDKLog.i("getSnsUserInfo failed unknown");
                    getUserInfoCallback("授权失败");
                }
                break;
        }

        // Profile requests return here, so LoginManager never hears about them.
        if (isGetUserInfo()) {
            finish();
            return;
        }
        // 5: login canceled, 2: login failed
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            LoginManager.getInstance().loginFailed(5, " 取消登陆", data);
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            // No failure is reported for ERR_OK; the login continues in the snsLogin call that
            // onRspOk starts.
            LoginManager.getInstance().loginFailed(2, " 登陆失败", data);
        }

        finish();
    }

    /**
     * Reports failure with code 1 to the callback held in CWeiXin.mUserinfo. Every caller checks
     * isGetUserInfo() first, which ensures mUserinfo is non-null.
     */
    private void getUserInfoCallback(String msg) {

        GameUtilModel.USERINFO userinfo = CWeiXin.getInstance().mUserinfo;
        SDKLog.i("getUserInfoCallback ========:"+userinfo.callback);
        userinfo.callback.callback(1, msg);
    }

    /**
     * Profile mode needs both the "getSnsUserInfo" authType and a pending USERINFO; if either is
     * missing, the response is handled as a login.
     */
    private boolean isGetUserInfo() {
        return "getSnsUserInfo".equals(CWeiXin.getInstance().authType) && CWeiXin.getInstance().mUserinfo != null;
    }

    /**
     * Converts the generic response into a SendAuth.Resp through a Bundle round trip, then accepts
     * it only once. Its state must equal the state CWeiXin holds, and that state is then cleared,
     * so a repeated delivery fails the check and is dropped.
     */
    private void onRspOk(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);

        SendAuth.Resp mSendAuthResp = new SendAuth.Resp(extras);
        SDKLog.i("类型是："+mSendAuthResp.getType());
        if (!mSendAuthResp.state.equals(CWeiXin.getInstance().getState())) {
            SDKLog.e("微信登录重复回调!");
            return;
        } else {
            CWeiXin.getInstance().clearState();
        }

        // The state prefix, not isGetUserInfo(), picks the exchange. For example, a state such as
        // "getSnsUserInfo_x" takes the profile path.
        if (mSendAuthResp.state.startsWith("getSnsUserInfo")) {
            // 请求用户信息
            Bundle info = new Bundle();
            info.putString("weixin_code", mSendAuthResp.code);
            info.putString("weixin_appId", SDKWrapper.getInstance().getStringData("WXAPPID"));
            // The code is sent prefixed with "wx.v2:"; for example, code abc becomes "wx.v2:abc".
            // The raw code and the app id go in the bundle.
            SDKSnsLogin.getIns().snsLogin("wx.v2:"+mSendAuthResp.code, "", info, new SDKCallBack.Sns() {

                @Override
                public int callback(int code, String response) {

                    // Only code 0 is parsed; any other code is ignored, and the callback returns
                    // 17 in every case.
                    if (code == 0) {
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            JSONObject fromNet = responseJson.optJSONObject("result");
                            String refreshToken = fromNet.optString("refreshToken");
                            // The refresh token is stored before the profile fields are read, so
                            // it is saved even if building the profile fails.
                            saveRefreshToken(refreshToken);

                            // Unescapes slashes in snsPic and appends ".jpg"; for example,
                            // "a\/b\/p" becomes "a/b/p.jpg".
                            String escapedSlash = "\\/";
                            GameUtilModel.USERINFO userInfo = CWeiXin.getInstance().mUserinfo;
                            // Falls back to a fresh USERINFO, so the event is still published when
                            // no profile request is pending.
                            if (userInfo == null) {
                                userInfo = new GameUtilModel.USERINFO();
                            }
                            userInfo.platform = "weixin";
                            userInfo.name = fromNet.optString("snsName");
                            userInfo.headurl = fromNet.optString("snsPic").replace(escapedSlash, "/")+".jpg";
                            // optInt gives 0 when sex is missing, so the stored string is then
                            // "0".
                            userInfo.sex = String.valueOf(fromNet.optInt("sex"));
                            SDKLog.i("---name--"+userInfo.name+userInfo.headurl+userInfo.sex);

                            // 需调用"设置用户信息接口"
                            EventBus.publish("NET_SET_USERINFO", userInfo);
                        } catch (JSONException e) {
                            SDKLog.e(e.getMessage(), e);
                        }
                    }
                    return 17;
                }
            });

        } else {
            Bundle info = new Bundle();
            info.putString("weixin_code", mSendAuthResp.code);
            info.putString("weixin_appId", SDKWrapper.getInstance().getStringData("WXAPPID"));
            // The login path also passes the stored login data to snsLogin, only saves the refresh
            // token, and returns 18.
            SDKSnsLogin.getIns().snsLogin("wx.v2:"+mSendAuthResp.code, "", info, new SDKCallBack.Sns() {

                @Override
                public int callback(int code, String response) {
                    if (code == 0) {
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            JSONObject fromNet = responseJson.optJSONObject("result");
                            String refreshToken = fromNet.optString("refreshToken");
                            saveRefreshToken(refreshToken);
                        } catch (JSONException e) {
                            SDKLog.e(e.getMessage(), e);
                        }
                    }
                    return 18;
                }
            }, CWeiXin.getInstance().getLoingData());
        }

    }

    /**
     * Reports any throwable as a failed login for the current login data. The code changes only
     * when SDKWrapper says it handled a network error, and the message ends with e.toString().
     */
    private void handleException(Throwable e) {
        // 2: login failed, 6: network error
        int errCode = 2;
        if (SDKWrapper.getInstance().handledNetworkError(e)) {
            errCode = 6;
        }

        LoginManager.getInstance().loginFailed(errCode, "WeChat api called failed!\n" +
                e.toString(), CWeiXin.getInstance().getLoingData());
    }

    /**
     * Stores the token in the preferences file named after the package, under clientId +
     * "_refresh_token"; for example, client id 42 gives the key "42_refresh_token". apply() writes
     * asynchronously, and getRefreshToken reads the same key, returning "" when it is absent.
     */
    private void saveRefreshToken(String token) {
        SharedPreferences sp = getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE);
        SDKLog.i("save refresh token:key:" +
                SDKWrapper.getInstance().getClientId() + "_refresh_token");
        sp.edit()
                .putString(SDKWrapper.getInstance().getClientId() + "_refresh_token", token)
                .apply();
    }

    private String getRefreshToken() {
        SharedPreferences sp = getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE);
        return sp.getString(SDKWrapper.getInstance().getClientId() + "_refresh_token",
                "");
    }
    @Override
    public void onResp(BaseResp resp) {
        // Routes by command type. Auth goes to onRespGetAuth, a mini-program launch only logs
        // extMsg and closes, and anything else is handled as a share result.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			SDKLog.i("授权！！");
            // 登录返回
            onRespGetAuth(resp);
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			SDKLog.i("打开微信小程序 回调");
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData =launchMiniProResp.extMsg;
			SDKLog.i("extraData"+extraData);
			finish();

		} else {
            // 分享返回
            onRespShare(resp);
        }
    }
}
