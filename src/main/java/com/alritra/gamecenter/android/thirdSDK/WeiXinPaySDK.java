/*
 * Connects a single WeChat client object to the SDK's pay, login, extend and destroy registries,
 * and routes orders, logins and share requests to it. onApplicationCreate must run first, because
 * it builds that object. login, switchLogin, pay, command and exit use the object without a null
 * check. For payment, the server's order response arrives in onOrderBack, is parsed, and on
 * success is copied into the PayData and passed to pay. The event handlers set up in
 * onActivityCreate do nothing while the object is still null.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.calrivik.log.ebarton.EventType;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;

import java.util.HashMap;

public class WeiXinPaySDK extends SDKPayImpl implements SDKLogin, SDKExtend, SDKDestroy {

    /**
     * Registry key "weixin", also compared against the forced login SDK name in switchLogin.
     */
    public static String sdkName = "weixin";

    private CWeiXin cWeiXin = null;
    /**
     * Extra pay key, registered next to sdkName and "wxcode" so that all three resolve to this
     * instance.
     */
    private String weixinFree = "wxpap";

    @Override
    protected void onOrderBack(PayEventData.PayData payData) {
        // payData.obj is read as the raw order response text and parsed into a WeChat order
        // result.
        OrderInfoResult4WX orderInfoResult = new OrderInfoResult4WX().parse((String) payData.obj);
        // A nonzero code, or a zero code with no orderInfo, counts as a failed order.
        if (orderInfoResult.getCode() != 0 || orderInfoResult.orderInfo == null) {
            // 获取订单失败上报打点 code=4
            if (payData.payReq != null && payData.payReq.pay != null) {
                // The failure is tracked only when payReq and its pay field are present.
                // CHARGE_DIRECT purchases log sdk_c_pay_fail, and every other product type logs
                // sdk_c_diamond_consume_fail. Both use error code 4, with a placeholder message
                // when the server info is empty.
                GASDKMnanger.getGASDK().track(
                        EventType.PAY,
                        payData.payReq.productType.equals(PayEventData.ProductType.CHARGE_DIRECT) ?
                                "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail",
                        CWeiXin.getInstance().getParamsBuilder(payData)
                                .append("sdk_error_msg",
                                        TextUtils.isEmpty(orderInfoResult.getInfo()) ? "orderInfoResult.getInfo() is null!" : orderInfoResult.getInfo())
                                .append("sdk_error_code", String.valueOf(4))
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_event_tips", "lost_but_toast")
                );
            }
            // The dialog is shown whether or not the failure was tracked.
            DialogFactory.createOneButtonDialog(orderInfoResult.getInfo(), null);
        } else {
            payData.orderInfo = orderInfoResult.orderInfo;
            // Payment starts only when the registry maps this order's pay type back to this
            // instance. For example, paytype "wxpap" resolves here, so pay runs.
            if (PaySDKs.get().getSDK(payData.payType.paytype).equals(this)) {
                pay(payData);
            }
        }
    }

    @Override
    protected HashMap<String, String> getExtraParamsMap() {
        HashMap<String, String> extMap = super.getExtraParamsMap();
        // Adds the WXAPPID config value to the parent's extra params under the key wxappId.
        extMap.put("wxappId", getString("WXAPPID"));
        return extMap;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // Each handler forwards the event's fields unchanged to the matching client call.
        EventBus.subscribe("WEIXIN_SHARE_URL", new EventHandler<WeixinShareData.UrlData>() {

            @Override
            public void call(WeixinShareData.UrlData data) {
                if (cWeiXin != null) {
                    cWeiXin.SendApp(data.title, data.des, data.picRes, data.url, data.type, data.picResPath);
                }
            }

        });
        EventBus.subscribe("WEIXIN_SHARE_VIDEO", new EventHandler<WeixinShareData.UrlData>() {

            @Override
            public void call(WeixinShareData.UrlData data) {
                if (cWeiXin != null) {
                    cWeiXin.SendVideoToWeChat(data.title, data.des, data.picRes, data.url, data.type, data.picResPath);
                }
            }

        });
        EventBus.subscribe("WEIXIN_SHARE_PICTURE", new EventHandler<WeixinShareData.PicData>() {

            @Override
            public void call(WeixinShareData.PicData data) {
                if (cWeiXin != null) {
                    cWeiXin.SendPicToWeChat(data.path, data.type);
                }
            }

        });
        // Passes the user-info request model to the client so it can fill in WeChat profile data.
        EventBus.subscribe("NET_SET_USERINFO_WEIXIN", new EventHandler<GameUtilModel.USERINFO>() {
            @Override
            public void call(GameUtilModel.USERINFO data) {
                if(cWeiXin != null){
                    cWeiXin.getSnsUserInfo(data);
                }
            }


        });
        EventBus.subscribe("WEIXIN_SHARE_MINI", new EventHandler<WeixinShareData.MiniData>() {

            @Override
            public void call(WeixinShareData.MiniData data) {
                if (cWeiXin != null) {
                    cWeiXin.ShareWXMiniProgram(data.url, data.miniProgramType, data.appId, data.miniPath, data.title, data.des, data.picResPath);
                }
            }

        });

        EventBus.subscribe("WEIXIN_LAUNCH_MINI", new EventHandler<WeixinShareData.MiniData>() {

            @Override
            public void call(WeixinShareData.MiniData data) {
                if (cWeiXin != null) {
                    cWeiXin.LaunchMiniProgram(data.appId, data.miniPath,data.miniProgramType);
                }
            }

        });
    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void login(LoginEventData.Login login) {
        cWeiXin.login(login);
    }

    @Override
    public void switchLogin(LoginEventData.Login login) {

        // The token is cleared before either branch, so both a WeChat re-login and the switch to
        // the Alritra login start without it.
        cWeiXin.clearToken();

        // The forced login name is compared without case against "weixin" and "weixinPay". A value
        // such as "WeiXinPay" logs in through WeChat again, and any other value switches to the
        // Alritra login.
        if (sdkName.equalsIgnoreCase(SDKWrapper.getInstance().getForceLoginSDKName())
                || "weixinPay".equalsIgnoreCase(SDKWrapper.getInstance().getForceLoginSDKName())) {
            login(login);
        } else {
            LoginManager.getInstance().switchAlritra();
        }

    }

    @Override
    public void pay(PayEventData.PayData payData) {
        cWeiXin.AppPay(payData);
    }

    @Override
    public void onApplicationCreate(Application application) {
        cWeiXin = new CWeiXin(application);
        // Pay is registered under three keys and login under two. Extend is registered only under
        // "weixinPay", and destroy under both "weixinPay" and "weixin".
        PaySDKs.get().regist(sdkName, this);
        PaySDKs.get().regist(weixinFree, this);
        PaySDKs.get().regist("wxcode", this);
        LoginSDKs.get().regist(sdkName, this);
        LoginSDKs.get().regist("weixinPay", this);
        ExtendSDKs.get().regist("weixinPay", this);
        DestroySDKs.get().regist("weixinPay", this);
        DestroySDKs.get().regist("weixin", this);
    }

    @Override
    public void command(LoginEventData.Login login) {
        // Forwards the login's thirdExtendInfo and extend fields as a client command.
        cWeiXin.command(login.thirdExtendInfo, login.extend);
    }

    @Override
    public void exit(LoginEventData.Login... data) {
        // The varargs login data is ignored, and exiting only clears the stored token.
        cWeiXin.clearToken();
    }
}
