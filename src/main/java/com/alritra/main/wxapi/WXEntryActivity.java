/*
 * Receives the results WeChat sends back through its open SDK and routes them by command type. A
 * launch from a WeChat message forwards its extra info to the game's entry activity. An auth
 * response drives login tracking and then either the SNS user-info flow or the normal login flow.
 * A mini-program response is only logged, and any other response is treated as a share result. The
 * IWXAPI built in onCreate is reused by onNewIntent, and shared state (pending auth state, login
 * data, auth type, user-info holder) lives in the CWeiXin singleton. Every onResp path finishes
 * the activity.
 */
package com.alritra.main.wxapi;

import android.app.Activity;
import android.content.ComponentName;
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
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
	 * first on this instance.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The third argument turns off the SDK's app signature check; the app id comes from
		// SDKWrapper's "WXAPPID" entry.
		api = WXAPIFactory.createWXAPI(this,
				SDKWrapper.getInstance().getStringData("WXAPPID"), false);
		// Hands the launching intent to the SDK, which calls back onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest delivery rather than
		// the one that created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Only message-launch requests are acted on; other request types are ignored and do not
		// finish the activity.
		if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
			// 从微信启动了游戏
			goToShowMsg((ShowMessageFromWX.Req) req);
		}

	}

	private void goToShowMsg(ShowMessageFromWX.Req req) {

		WXMediaMessage wxMsg = req.message;
		// Precondition: the message must carry a WXAppExtendObject, or this cast throws
		// ClassCastException.
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
		SDKLog.i("extraData============" + obj.extInfo);

		String extraData = obj.extInfo;

        Intent intent = new Intent();
        // The target is named by string, so it is resolved only at run time; extInfo travels under
        // "app-parameter" and finish() keeps this activity off the back stack.
        ComponentName comp = new ComponentName(this.getPackageName(), "com.alritra.main.EnterActivity");
        intent.putExtra("app-parameter", extraData);
        intent.setComponent(comp);
        startActivity(intent);
        finish();
	}



	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			SDKLog.i("授权！！");
			onRespGetAuth(resp);
		} else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			SDKLog.i("打开微信小程序 回调");
			// The mini-program's extMsg is logged only; nothing else is done with it.
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData = launchMiniProResp.extMsg;
			SDKLog.i("extraData" + extraData);
			finish();

		} else {
			// Any type other than auth or mini-program, including unrecognised ones, is handled as
			// a share result.
			onRespShare(resp);
		}

	}


    public void onRespShare(BaseResp resp) {
        // Each known code gets its own toast and log; any other code, such as ERR_SENT_FAILED,
        // falls to the generic message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                SDKToast.Toast("微信分享发送被拒绝");
                SDKLog.i("微信分享发送被拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SDKToast.Toast("微信分享取消");
                SDKLog.i("微信分享取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                SDKToast.Toast("微信分享成功");
                SDKLog.i("微信分享成功");
                break;
            default:
                SDKToast.Toast("微信分享发送返回");
                SDKLog.i("微信分享发送返回");
                break;
        }
		// The raw errCode is forwarded whatever branch ran, so listeners get the exact SDK code.
		SDKCallBacks.getIns().onWeixinCallback(resp.errCode);
        finish();
    }

    /**
     * Reports an analytics event for success or failure, then branches on isGetUserInfo():
     * user-info mode answers through the holder's callback, while login mode reports failures to
     * LoginManager and leaves success to onRspOk's asynchronous login.
     */
    public void onRespGetAuth(BaseResp resp) {
        SDKLog.i("onRespGetAuth errCode=" + resp.errCode);
        // The login data may be null, so each of the three lookups below guards it and falls back
        // to an empty string or the default SDK name.
        LoginEventData.Login loginData = CWeiXin.getInstance().getLoingData();
        String trackId = "";
        if (loginData != null && loginData.extras != null && !TextUtils.isEmpty(loginData.extras.get("sdk_login_track_id"))) {
            trackId = loginData.extras.get("sdk_login_track_id");
        }
        String interfaceType = "";
        if (loginData != null && loginData.extras != null && loginData.extras.containsKey("sdk_interface_type")) {
            interfaceType = loginData.extras.get("sdk_interface_type");
        }
        String sdkName = "";
        // A missing or empty sdkName falls back to WeiXinPaySDK.sdkName.
        if (loginData != null && !TextUtils.isEmpty(loginData.sdkName)) {
            sdkName = loginData.sdkName;
        } else {
            sdkName = WeiXinPaySDK.sdkName;
        }

        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {

            ParamsBuilder failBuilder = SDKParamsBuilder.newInstance().append("sdk_event_type", "abnormal");
            // In user-info mode the failure event carries no track id or interface type and always
            // reports WeiXinPaySDK.sdkName as the channel.
            if (isGetUserInfo()) {
                failBuilder.append("sdk_channel_error_msg", resp.errStr)
                        .append("sdk_channel_error_code", String.valueOf(resp.errCode))
                        .append("sdk_event_tips", "login_for_snsinfo")
                        .append("sdk_login_channel_type", WeiXinPaySDK.sdkName);


                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_fail", failBuilder);
            } else {
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_fail", SDKParamsBuilder.newInstance()
                        .append("sdk_channel_error_msg", resp.errStr)
                        .append("sdk_channel_error_code", String.valueOf(resp.errCode))
                        .append("sdk_event_tips", "login_for_login,formal_login")
                        .append("sdk_login_channel_type", sdkName)
                        .append("sdk_interface_type", interfaceType)
                        .append("sdk_login_track_id", trackId));
            }

        } else {
            ParamsBuilder builder = SDKParamsBuilder.newInstance().append("sdk_event_type", "normal");
            if (!isGetUserInfo()) {
                builder.append("sdk_login_track_id", trackId)
                        .append("sdk_login_channel_type", sdkName)
                        .append("sdk_interface_type", interfaceType)
                        .append("sdk_event_tips", "login_for_login,formal_login");
            } else {
                builder.append("sdk_event_tips", "login_for_snsinfo")
                        .append("sdk_login_channel_type", WeiXinPaySDK.sdkName);
            }
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_succ", builder);
        }

        // Only ERR_OK moves on to exchanging the code; in login mode, failures are reported below
        // rather than here.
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
        // User-info mode stops here without touching LoginManager, because its failures already
        // went through getUserInfoCallback.
        if (isGetUserInfo()) {
            finish();
            return;
        }

        // Login mode maps cancel to code 5 and every other failure to code 2; ERR_OK reports
        // nothing here, since onRspOk's async snsLogin carries the outcome.
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            LoginManager.getInstance().loginFailed(5, " 取消登陆", loginData);
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            LoginManager.getInstance().loginFailed(2, " 登陆失败", loginData);
        }
        finish();
    }

    /**
     * Called only when isGetUserInfo() holds, which guarantees mUserinfo is non-null; failures
     * always report code 1 with the given message.
     */
    private void getUserInfoCallback(String msg) {
        GameUtilModel.USERINFO info = CWeiXin.getInstance().mUserinfo;
        SDKLog.i("getUserInfoCallback ========:" + info.callback);
        info.callback.callback(1, msg);
    }

    private boolean isGetUserInfo() {
        // Both conditions must hold: an authType of "getSnsUserInfo" with no holder set is handled
        // as a normal login.
        return "getSnsUserInfo".equals(CWeiXin.getInstance().authType) && (CWeiXin.getInstance().mUserinfo != null);
    }

    private void onRspOk(BaseResp resp) {

        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The generic response is round-tripped through a Bundle to rebuild it as a SendAuth.Resp,
        // which exposes code and state.
        SendAuth.Resp sendResp = new SendAuth.Resp(bundle);
        SDKLog.i("类型是：" + sendResp.getType());
        // state 只能匹配一次，之后被清空，用来挡掉重复回调
        if (sendResp.state.equals(CWeiXin.getInstance().getState())) {
            CWeiXin.getInstance().clearState();
            // The branch is chosen by the state's prefix, not by isGetUserInfo(); both branches
            // send the code prefixed with "wx.v2:", e.g. code "abc" becomes "wx.v2:abc".
            if (sendResp.state.startsWith("getSnsUserInfo")) {
                Bundle bdl = new Bundle();
                bdl.putString("weixin_code", sendResp.code);
                bdl.putString("weixin_appId", SDKWrapper.getInstance().getStringData("WXAPPID"));
                SDKSnsLogin.getIns().snsLogin("wx.v2:" + sendResp.code, "", bdl, new SDKCallBack.Sns() {
                    @Override
                    public int callback(int code, String response) {
                        if (code == 0) {
                            try {
                                JSONObject result = new JSONObject(response);
                                JSONObject json = result.optJSONObject("result");
                                String refresh = json.optString("refreshToken");
                                saveRefreshToken(refresh);
                                GameUtilModel.USERINFO userInfo = CWeiXin.getInstance().mUserinfo;
                                // A fresh holder is built when none is set, but it is only
                                // published on the EventBus, not stored back in CWeiXin.
                                if (userInfo == null) {
                                    userInfo = new GameUtilModel.USERINFO();
                                }
                                userInfo.platform = "weixin";
                                userInfo.name = json.optString("snsName");
                                userInfo.headurl = json.optString("snsPic").replace("\\/", "/") + ".jpg";
                                userInfo.sex = String.valueOf(json.optInt("sex"));
                                SDKLog.i("---name--" + userInfo.name + userInfo.headurl + userInfo.sex);
                                EventBus.publish("NET_SET_USERINFO", userInfo);
                            } catch (JSONException e) {
                                SDKLog.e(e.getMessage(), e);
                            }

                        }
                        // This fixed value is returned whatever the code was; its meaning is
                        // defined by SDKSnsLogin.
                        return 17;
                    }
                });
            } else {
                Bundle bdl = new Bundle();
                bdl.putString("weixin_code", sendResp.code);
                bdl.putString("weixin_appId", SDKWrapper.getInstance().getStringData("WXAPPID"));
                // Unlike the user-info branch, this call also passes the pending login data to
                // snsLogin.
                SDKSnsLogin.getIns().snsLogin("wx.v2:" + sendResp.code, "", bdl, new SDKCallBack.Sns() {
                    @Override
                    public int callback(int code, String response) {
                        if (code == 0) {
                            try {
                                JSONObject result = new JSONObject(response);
                                JSONObject json = result.optJSONObject("result");
                                String refresh = json.optString("refreshToken");
                                saveRefreshToken(refresh);
                            } catch (JSONException e) {
                                SDKLog.e(e.getMessage(), e);
                            }

                        }
                        return 18;
                    }
                }, CWeiXin.getInstance().getLoingData());
            }
        } else {
            // Reached for a repeated callback or a state that does not match; no login result is
            // reported for it.
            SDKLog.e("微信登录重复回调!");
        }
    }


    private void handleException(Throwable error) {
        // Network failures are reported with code 6 and all others with code 2, with the error
        // text appended to the message.
        boolean isNetworkError = SDKWrapper.getInstance().handledNetworkError(error);
        LoginManager.getInstance().loginFailed(isNetworkError ? 6 : 2, "WeChat api called failed!\n" + error.toString(), CWeiXin.getInstance().getLoingData());
    }

    private void saveRefreshToken(String refreshToken) {
        // Stored in a private prefs file named after the package, under the client id plus
        // "_refresh_token", e.g. "123_refresh_token".
        SharedPreferences sp = getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        SDKLog.i("save refresh token:key:" + SDKWrapper.getInstance().getClientId() + "_refresh_token");
        sp.edit().putString(SDKWrapper.getInstance().getClientId() + "_refresh_token", refreshToken).apply();
    }

    private String getRefreshToken() {
        SharedPreferences sp = getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        // Returns an empty string when no token has been saved for the current client id.
        return sp.getString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "");
    }
}
