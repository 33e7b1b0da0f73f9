/*
 * Wraps the WeChat open SDK for the game SDK's login, user-info authorization, sharing,
 * mini-program and payment calls. The constructor registers the app ID, publishes itself as the
 * static instance that getInstance returns, and adds a login listener that wipes the stored
 * refresh token. Login first tries a silent refresh through SDKSnsLogin with the token kept in
 * SharedPreferences, and falls back to a WeChat auth request when there is no token or the refresh
 * fails. Auth requests record a state string and payment records a transaction tag; both are held
 * in fields and exposed through getters together with the last login and pay data. Login and pay
 * report start and failure events to GASDKMnanger, and the share methods check that the client is
 * installed before building a WXMediaMessage with a thumbnail and sending it.
 */
package com.alritra.gamecenter.android.third;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alritra.gamecenter.android.thirdSDK.WeiXinPaySDK;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKBitmapScale;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.WXUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录、分享和支付
 */
public class CWeiXin {
	/**
	 * Set by the constructor, so the most recently constructed object wins; getInstance returns
	 * null until one has been built.
	 */
	private static CWeiXin instance;
	/**
	 * Set to "login" or "getSnsUserInfo" by the two entry points that can start an auth request,
	 * so a reader of this public field can tell which flow sent it.
	 */
	public String authType;
	private IWXAPI mWeChatApi = null;
	private Context context;
	/**
	 * Holds the result of registerApp; the share methods refuse to run when it is false, while
	 * login and pay do not check it.
	 */
	private boolean isInit = false;
	private String wxPkgName = "com.tencent.mm";
	private PayEventData.PayData payData;
	/**
	 * Static, so it is shared across instances; login stores the caller's data here before either
	 * branch runs, and getLoingData returns it.
	 */
	private static LoginEventData.Login loginData;
	/**
	 * Either "authLogin@" or "getSnsUserInfo@" followed by System.nanoTime(), replaced on every
	 * auth request.
	 */
	private String state = null;
	/**
	 * Built as "pay" plus the current millis in AppPay and sent to WeChat as the request's
	 * extData.
	 */
	private String payTransaction = null;
	//保存获取微信用户信息时传入的对象
	public GameUtilModel.USERINFO mUserinfo;

	public CWeiXin(Context context) {
		instance = this;
		this.context = context;
		// The same resource string "WXAPPID" is used both to create the API object and to register
		// it.
		String appId = ResourceUtil.getString(context, "WXAPPID");
		mWeChatApi = WXAPIFactory.createWXAPI(context, appId);
		isInit = mWeChatApi.registerApp(appId);
		// Each construction adds another listener to the shared callback list.
		SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {
			@Override
			public void callback(int code, String userID) {
				//code为3时清空refresh token
				if (3 == code) {
					// Clearing the token makes the next login skip the silent refresh and go
					// straight to authLogin.
					clearToken();
				}
			}
		});
	}

	/**
	 * @return the instance
	 */
	public static CWeiXin getInstance() {
		return instance;
	}

	private void tip(String str) {
		SDKToast.Toast(str, Toast.LENGTH_SHORT);
	}

	/**
	 * 登录
	 */
	public void login(LoginEventData.Login loginData) {
		// Set before the install check, so it changes even when login fails at once.
		authType = "login";
		String tractId = "";
		// The track id is only taken when it is non-empty, while the interface type is taken
		// whenever the key is present, whatever its value.
		if (loginData != null && loginData.extras != null && !TextUtils.isEmpty(loginData.extras.get("sdk_login_track_id")))
			tractId = loginData.extras.get("sdk_login_track_id");
		String interfaceType = "";
		if (loginData != null && loginData.extras != null && loginData.extras.containsKey("sdk_interface_type"))
			interfaceType = loginData.extras.get("sdk_interface_type");
		// Falls back to WeiXinPaySDK.sdkName when the caller gives no sdkName.
		String channelType = WeiXinPaySDK.sdkName;
		if (loginData != null && !TextUtils.isEmpty(loginData.sdkName))
			channelType = loginData.sdkName;
		GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_start", SDKParamsBuilder.newInstance()
				.append("sdk_event_tips", "login_for_login")
				.append("sdk_login_channel_type", channelType)
				.append("sdk_interface_type", interfaceType)
				.append("sdk_login_track_id", tractId)
				.append("sdk_event_type", "normal"));
		// With no WeChat client the failure goes to LoginManager with code 5, and the static
		// loginData is left as it was.
		if (!mWeChatApi.isWXAppInstalled()) {
			String errorMsg = "没有安装微信客户端";
			SDKToast.Toast(errorMsg);
			GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_fail", SDKParamsBuilder.newInstance()
					.append("sdk_event_tips", "login_for_login")
					.append("sdk_channel_error_msg", errorMsg)
					.append("sdk_channel_error_code", "defualt_params")
					.append("sdk_login_channel_type", channelType)
					.append("sdk_interface_type", interfaceType)
					.append("sdk_login_track_id", tractId)
					.append("sdk_event_type", "abnormal"));
			LoginManager.getInstance().loginFailed(5, errorMsg, loginData);
			return;
		}
		// getRefreshToken returns "" when nothing is stored, so a missing token and a cleared one
		// both lead to authLogin.
		String refreshToken = getRefreshToken();
		SDKLog.i("refresh token empty:" + TextUtils.isEmpty(refreshToken));
		// Stored before branching, so both the silent path and the full auth path see the same
		// login data.
		CWeiXin.loginData = loginData;
		if (TextUtils.isEmpty(refreshToken)) {
			authLogin();
		} else {
			// The success event is tracked as soon as the silent path is chosen, before the server
			// answers the refresh.
			GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_succ", SDKParamsBuilder.newInstance()
					.append("sdk_event_tips", "login_for_login,silence_login")
					.append("sdk_login_channel_type", channelType)
					.append("sdk_interface_type", interfaceType)
					.append("sdk_login_track_id", tractId)
					.append("sdk_event_type", "normal"));
			Bundle bundle = new Bundle();
			// The app ID here comes from SDKWrapper's data, not from the resource lookup the
			// constructor used.
			bundle.putString("weixin_appId", SDKWrapper.getInstance().getStringData("WXAPPID"));
			bundle.putString("refresh_token", getRefreshToken());
			// The login key is "wx.refresh:" followed by the stored token; getRefreshToken reads
			// the preferences again on each call.
			SDKSnsLogin.getIns().snsLogin("wx.refresh:" + getRefreshToken(), "", bundle, new SDKCallBack.Sns() {
				@Override
				public int callback(int code, String data) {
					// On code 0 the new token from result.refreshToken is stored and 18 is
					// returned; any other code falls back to the full auth request and returns 17.
					if (code == 0) {
						try {
							JSONObject result = new JSONObject(data).optJSONObject("result");
							// optString yields "" when refreshToken is absent, and saving ""
							// clears the token, so the next login uses authLogin.
							saveRefreshToken(result.optString("refreshToken"));
						} catch (JSONException e) {
							SDKLog.e(e.getMessage(), e);
						}
						return 18;
					} else {
						authLogin();
						return 17;
					}
				}
			}, loginData);
		}
	}

	/**
	 * 拿取userinfo
	 */
	public void getSnsUserInfo(GameUtilModel.USERINFO userinfo) {
		authType = "getSnsUserInfo";
		GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_start", SDKParamsBuilder.newInstance()
				.append("sdk_event_tips", "login_for_snsinfo")
				.append("sdk_login_channel_type", WeiXinPaySDK.sdkName)
				.append("sdk_event_type", "normal"));
		// Unlike login, a missing client here reports nothing to LoginManager; only a toast, a log
		// line and a tracked failure.
		if (!mWeChatApi.isWXAppInstalled()) {
			String errmsg = "没有安装微信客户端";
			SDKToast.Toast(errmsg);
			SDKLog.e("getSnsUserInfo " + errmsg);
			GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_fail", SDKParamsBuilder.newInstance()
					.append("sdk_channel_error_msg", errmsg)
					.append("sdk_channel_error_code", "defualt_params")
					.append("sdk_event_tips", "login_for_snsinfo")
					.append("sdk_login_channel_type", WeiXinPaySDK.sdkName)
					.append("sdk_event_type", "abnormal"));
			return;
		}
		// Stored only after the install check passes, so an earlier failure leaves the previous
		// userinfo in place.
		this.mUserinfo = userinfo;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// Example: a nanoTime of 123456789 gives the state "getSnsUserInfo@123456789".
		state = "getSnsUserInfo@" + String.valueOf(System.nanoTime());
		req.state = state;
		boolean sended = mWeChatApi.sendReq(req);
		SDKLog.i("WeChat get user info api called result : " + sended);
	}

	/**
	 * Does no install check itself; login reaches it only after its own check has passed.
	 */
	private void authLogin() {
		//登录微信
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		state = "authLogin@" + String.valueOf(System.nanoTime());
		req.state = state;
		boolean sended = mWeChatApi.sendReq(req);
		SDKLog.i("WeChat authLogin api called result : " + sended);
	}

	/*
	 * 分享链接给朋友或朋友圈
	 */
	public boolean SendApp(String title, String description, int thumbId, String objectUrl, int type, String thumbUrl) {
		// Registration failure and a missing client both return false, without the
		// onWeixinCallback codes the picture and video shares send.
		if (!isInit) {
			SDKLog.e("app registed failed...");
			return false;
		}
		if (!mWeChatApi.isWXAppInstalled()) {
			tip("没有安装微信客户端");
			return false;
		}
		SDKLog.i("Send WX web news, Check OK, begin to share...");

		//初始化一个WXWebpageObject对象
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = objectUrl;


		//用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage weixinMsg = new WXMediaMessage(webpageObject);
		weixinMsg.title = title;
		weixinMsg.description = description;

		Bitmap bmp = null;
		// A non-zero resource id wins over thumbUrl; 0 means no resource was given.
		if (thumbId != 0) {
			bmp = BitmapFactory.decodeResource(SDKWrapper.getInstance().getAct().getResources(), thumbId);
		} else if (thumbUrl != null && thumbUrl.length() > 0) {
			bmp = BitmapFactory.decodeFile(thumbUrl);
		}
		if (null == bmp) {
			SDKLog.e("微信分享用的缩略图为空，分享失败");
			tip("提取缩略图失败，分享失败");
			return false;
		}
		// Only the width is tested: a 40x200 bitmap is sent unscaled, while a 100x50 one goes to
		// scaleImg with 48x48.
		if (bmp.getWidth() > 48) {
			SDKLog.i("缩略图太大，压缩一下");
			bmp = SDKBitmapScale.scaleImg(bmp, 48, 48);
		}
		weixinMsg.thumbData = WXUtil.bmpToByteArray(bmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = weixinMsg;

		// Any non-zero type shares to a chat session; 0 shares to the timeline.
		if (type != 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		boolean bShared = mWeChatApi.sendReq(req);
		if (bShared) {
			SDKLog.i("Share OK>>>>");
		} else {
			tip("微信分享失败");
			SDKLog.i("Share failed>>>>>");
		}
		return bShared;
	}


	/*
	 * 分享图片，只使用图片路径和目标类型
	 */
	public boolean SendPicToWeChat(String title, String description, int thumb, String filePath, int targetType) {
		// title, description and thumb are not passed on; only the file path and target type are
		// used.
		return SendPicToWeChat(filePath, targetType);
	}

	/*
	 * 分享小程序
	 */
	public void ShareWXMiniProgram(String webpageUrl, int miniProgramType, String userName, String path, String title, String description, String imagePath) {
		// Has no registration or install check and returns nothing, so a failure shows only in the
		// log.
		SDKLog.i("小程序分享");
		//初始化一个WXMiniProgramObject对象
		WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
		wxMiniProgramObject.webpageUrl = webpageUrl;                    // 兼容低版本的网页链接
		wxMiniProgramObject.miniprogramType = miniProgramType;          // 正式版:0，测试版:1，体验版:2
		wxMiniProgramObject.userName = userName;              			// 小程序原始id
		wxMiniProgramObject.path = path;            					// 小程序页面路径
		//用 WXMiniProgramObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
		msg.title = title;                  							// 小程序消息title
		msg.description = description;                  				// 小程序消息desc

		Bitmap bitmap = null;
		if (imagePath != null && imagePath.length() > 0) {
			bitmap = BitmapFactory.decodeFile(imagePath);
		}
		if (bitmap == null) {
			//文件解码失败时按资源id处理
			try {
				// Falls back to treating imagePath as a resource id; a null or non-numeric path
				// makes Integer.valueOf throw NumberFormatException, which lands in the catch.
				bitmap = BitmapFactory.decodeResource(this.context.getResources(), Integer.valueOf(imagePath));
			} catch (NumberFormatException e) {
				//既非文件也非资源id，按提取缩略图失败处理
			}
		}
		if (null == bitmap) {
			SDKLog.i("小程序分享失败，提取缩略图失败");
			return;
		}

		//压缩缩略图
		Bitmap thumBitmap = WXUtil.getZoomImage(bitmap, 120.0);
		msg.thumbData = WXUtil.bmpToByteArray(thumBitmap, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Mini-program cards are always sent to a chat session, never to the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		mWeChatApi.sendReq(req);
	}

	/*
	 * 唤起微信小程序
	 */
	public void LaunchMiniProgram(String userName, String path, int miniProgramType) {
		SDKLog.i("启动小程序");
		// Has no registration or install check, and the result of sendReq is ignored.
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;  // 填小程序原始id
		// An empty or null path leaves req.path unset, so the mini program opens at its home page.
		if (!TextUtils.isEmpty(path)) {
			req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		}
		req.miniprogramType = miniProgramType;// 可选打开 开发版，体验版 和 正式版
		mWeChatApi.sendReq(req);
	}

	/*
	 * 分享图片
	 */
	public boolean SendPicToWeChat(String filePath, int targetType) {
		// Callback codes: -3 for failed registration and for a file that does not decode, -2 for a
		// missing client; nothing is called back on success or when sendReq returns false.
		if (!isInit) {
			SDKCallBacks.getIns().onWeixinCallback(-3);
			SDKLog.e("app registed failed...");
			return false;
		}

		if (!mWeChatApi.isWXAppInstalled()) {
			SDKCallBacks.getIns().onWeixinCallback(-2);
			tip("没有安装微信客户端");
			return false;
		}
		SDKLog.i("Send WX pic news, Check OK, begin to share...");
		Bitmap bmp = BitmapFactory.decodeFile(filePath);
		if (null == bmp) {
			SDKLog.e("bmp error...");
			SDKCallBacks.getIns().onWeixinCallback(-3);
			return false;
		}
		WXImageObject imgObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// 设置缩略图，短边缩放到48
		int width = 48;
		int height = 48;
		int srcWidth = bmp.getWidth();
		int srcHeigth = bmp.getHeight();
		// Integer arithmetic, e.g. 1920x1080 gives width 1920*48/1080 = 85 and height 48; 720x1280
		// gives 48x85; 100x100 takes the else branch and stays 48x48.
		if (srcWidth > srcHeigth) {
			width = srcWidth * height / srcHeigth;
		} else {
			height = srcHeigth * width / srcWidth;
		}
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
		// bmp must not be touched after this line. Only thumbBmp goes into thumbData. A 48x48
		// source comes back as the same object and is recycled with thumbData instead.
		if (thumbBmp != bmp) {
			bmp.recycle();
		}
		msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// Same mapping as SendApp: 0 goes to the timeline, anything else to a chat session.
		req.scene = targetType == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		boolean bShared = mWeChatApi.sendReq(req);
		if (bShared) {
			SDKLog.i("Share OK>>>>");
		} else {
			tip("微信分享失败");
			SDKLog.i("Share failed>>>>>");
		}
		return bShared;
	}

	/**
	 * helpPay
	 */
	public void helpPay(PayEventData.PayData payData) {
		//初始化一个WXWebpageObject对象
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = "http://www.gamecenter.example";

		//用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage(webpageObject);
		msg.title = "帮我付个帐";
		msg.description = "帮我买个道具吧";

		//构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;

		//调用api接口发送数据到微信
		mWeChatApi.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// Example: "img" plus the current millis gives "img" followed by those digits; a null type
		// gives the bare millis.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}


	public void AppPay(PayEventData.PayData payData) {
		// Stored first, so getPayData returns this order even if nothing is sent.
		this.payData = payData;
		String payType = payData.payType.paytype;
		SDKLog.i("weixinPay paytype is  " + payType);
		GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_start", this.getParamsBuilder(payData)
				.append("sdk_event_type", "normal"));

		// Only the pay types "weixin" and "wxpap" go further; any other type ends after the start
		// event with no callback.
		if ("weixin".equals(payType) || "wxpap".equals(payType)) {
			if (!mWeChatApi.isWXAppInstalled()) {
				String errmsg = "没有安装微信客户端";
				tip(errmsg);
				GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail", this.getParamsBuilder(payData)
						.append("sdk_channel_error_msg", errmsg)
						.append("sdk_channel_error_code", "defualt_params")
						.append("sdk_event_type", "abnormal"));
				// The failure event name depends on the product type: CHARGE_DIRECT gives
				// "sdk_c_pay_fail", any other type gives "sdk_c_diamond_consume_fail".
				GASDKMnanger.getGASDK().track(EventType.PAY, payData.payReq.productType.equals(PayEventData.ProductType.CHARGE_DIRECT) ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail", this.getParamsBuilder(payData)
						.append("sdk_error_msg", errmsg)
						.append("sdk_error_code", String.valueOf(-1))
						.append("sdk_event_type", "abnormal"));
				// The pay callback receives -1 together with the same message shown in the toast.
				SDKCallBacks.getIns().getPayCallBack().callback(-1, errmsg);
				return;
			} else {
				try {
					// chargeData must hold all seven keys; getString throws JSONException on the
					// first missing one, which is only logged, with no callback or tracked
					// failure, and payTransaction keeps its previous value.
					JSONObject jsonObject = payData.orderInfo.chargeData;
					String appid = jsonObject.getString("appid");
					String partnerid = jsonObject.getString("partnerid");
					String prepayid = jsonObject.getString("prepayid");
					String pckg = jsonObject.getString("package");
					String noncestr = jsonObject.getString("noncestr");
					String timestamp = jsonObject.getString("timestamp");
					String sign = jsonObject.getString("sign");
					PayReq request = new PayReq();
					request.appId = appid;
					request.partnerId = partnerid;
					request.prepayId = prepayid;
					request.packageValue = pckg;
					request.nonceStr = noncestr;
					request.timeStamp = timestamp;
					request.sign = sign;
					// Set only once all fields are read, then sent as extData, so it is the tag of
					// the request actually sent.
					payTransaction = buildTransaction("pay");
					SDKLog.i("payTransaction before send req : " + payTransaction);
					request.extData = payTransaction;
					mWeChatApi.sendReq(request);
				} catch (JSONException e) {
					SDKLog.e("WeiXinPay JSON wrong");
				}
			}

		}

	}

	public String getPayTransaction() {
		return payTransaction;
	}

	public void setPayTransaction(String payTransaction) {
		this.payTransaction = payTransaction;
	}

	public PayEventData.PayData getPayData() {
		return payData;
	}

	public LoginEventData.Login getLoingData() {
		return loginData;
	}

	/**
	 * Synchronized together with clearState, so reads and clears of state from different threads
	 * do not interleave.
	 */
	public synchronized String getState() {
		return state;
	}

	public synchronized void clearState() {
		state = null;
	}

	//获取本地保存的refresh token
	private String getRefreshToken() {
		// The preferences file is named after the package, and the key is the client id plus
		// "_refresh_token", so each client id keeps its own token.
		SharedPreferences preferences = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "");
	}

	//存储refresh token
	private void saveRefreshToken(String refreshToken) {
		SharedPreferences preferences = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
		SDKLog.i("save refresh token:key:" + SDKWrapper.getInstance().getClientId() + "_refresh_token");
		// apply() writes in the background, so the method returns before the value is on disk.
		preferences.edit().putString(SDKWrapper.getInstance().getClientId() + "_refresh_token", refreshToken).apply();
	}

	//清空refresh token
	public void clearToken() {
		SDKLog.i("--clearRefreshToken--");
		// Stores an empty string rather than removing the key; getRefreshToken treats both the
		// same.
		saveRefreshToken("");
	}

	//extend 回调
	public void command(String jsonCommand, SDKCallBack.Extend extend) {
		// Only the action "cleanToken" does anything; other actions are ignored and malformed JSON
		// is just printed.
		try {
			JSONObject com = new JSONObject(jsonCommand);
			String action = com.optString("action");
			if (action.equals("cleanToken")) {
				clearToken();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 	分享视频
	 *
	 * 	@param title 视频标题
	 * 	@param description	视频描述
	 * 	@param thumb	视频缩略图资源id
	 * 	@param videoUrl	视频地址
	 * 	@param scene		分享目的地场景
	 * 	@param thumbPath	缩略图路径
	 */
	public boolean SendVideoToWeChat(String title, String description, int thumb, String videoUrl, int scene, String thumbPath) {
		// Same callback codes as SendPicToWeChat for registration and a missing client, but a
		// missing thumbnail returns false with no callback.
		if (!isInit) {
			SDKLog.e("app registed failed...");
			SDKCallBacks.getIns().onWeixinCallback(-3);
			return false;
		}
		if (!mWeChatApi.isWXAppInstalled()) {
			SDKCallBacks.getIns().onWeixinCallback(-2);
			SDKToast.Toast("没有安装微信客户端");
			return false;
		}
		SDKLog.d("Send WX pic news, Check OK, begin to share...");
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = videoUrl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = video;

		msg.title = title;
		msg.description = description;
		Bitmap bmp = null;
		// As in SendApp, a non-zero resource id wins over thumbPath, and only the width is tested
		// before scaling to 48x48.
		if (thumb != 0) {
			bmp = BitmapFactory.decodeResource(SDKWrapper.getInstance().getAct().getResources(), thumb);
		} else if (thumbPath != null && thumbPath.length() > 0) {
			bmp = BitmapFactory.decodeFile(thumbPath);
		}
		if (null == bmp) {
			SDKLog.e("微信分享用的缩略图为空，分享失败");
			return false;
		}
		if (bmp.getWidth() > 48) {
			SDKLog.d("缩略图太大，压缩一下");
			bmp = SDKBitmapScale.scaleImg(bmp, 48, 48);
		}
		msg.thumbData = WXUtil.bmpToByteArray(bmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("video");
		req.message = msg;
		// Any non-zero scene shares to a chat session; 0 shares to the timeline.
		if (scene != 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		boolean bShared = mWeChatApi.sendReq(req);
		if (bShared) {
			SDKLog.d("Share OK>>>>");
		} else {
			SDKLog.d("Share failed>>>>>");
		}
		return bShared;

	}

	public ParamsBuilder getParamsBuilder(PayEventData.PayData payData) {
		// With no pay data only the pay type is reported, set to the SDK name.
		if (payData == null) {
			return SDKParamsBuilder.newInstance().append("sdk_pay_type", WeiXinPaySDK.sdkName);
		}
		PayEventData.PayReq payReq = payData.payReq;
		ProductInfo productInfo = payData.productInfo;
		OrderInfo orderInfo = payData.orderInfo;
		String interfaceType = "";
		if (payReq != null && payReq.extra != null && payReq.extra.containsKey("sdk_interface_type"))
			interfaceType = (String) payReq.extra.get("sdk_interface_type");
		String orderTrackId = "";
		// The order track id needs the key present and a non-null value; otherwise it stays "".
		if (payReq != null && payReq.extra != null && payReq.extra.containsKey("sdk_order_track_id") && payReq.extra.get("sdk_order_track_id") != null)
			orderTrackId = (String) payReq.extra.get("sdk_order_track_id");
		// Each missing part falls back to an empty string, except the pay type, which falls back
		// to WeiXinPaySDK.sdkName.
		return SDKParamsBuilder.newInstance()
				.append("sdk_pay_type", orderInfo != null ? orderInfo.chargeType : WeiXinPaySDK.sdkName)
				.append("sdk_order_id", orderInfo != null ? orderInfo.platformOrderId : "")
				.append("sdk_product_id", productInfo != null ? productInfo.prodId : "")
				.append("sdk_product_count", String.valueOf((productInfo != null ? productInfo.prodCount + "" : "")))
				.append("sdk_product_price", (productInfo != null ? productInfo.prodPrice : ""))
				.append("sdk_game_order_id", productInfo != null ? productInfo.appInfo : "")
				.append("sdk_order_track_id", orderTrackId)
				.append("sdk_interface_type", interfaceType);
	}
}
