/*
 * Parses JSON command strings into maps and dispatches each one, by its "cmd" value, to a handler
 * object taken from a static name-to-handler table. Loading the native library and filling the
 * table both happen during class initialization, so both are done before any static method here
 * runs. The remaining static methods are synchronous getters that forward to the SNSWrapper
 * singleton and return its results unchanged.
 */
package com.alritra.nativeIO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description : C--->java.
 */

public class NativeIn {
    static {
        // Runs once, on first use of the class; if the library cannot be found, loadLibrary throws
        // UnsatisfiedLinkError and class initialization fails.
        System.loadLibrary("nicai");
    }

    /**
     * Filled only by the static block at the end of the class and only read by onCallJavaFunction.
     * Putting a name a second time would replace the earlier handler.
     */
    static Map<String, RunCmd> mapNativeInProtocol = new HashMap<String, RunCmd>();
    static final String TAG = NativeIn.class.getSimpleName();
    /**
     * One Gson instance is shared by every parse done through KeyMap.
     */
    static Gson gson = new Gson();
    /**
     * Gson returns null for null or empty input, and KeyMap passes that null through. Any parse
     * exception yields an empty map instead. With Gson's default object handling, numbers become
     * Double and nested objects become maps, so {"cmd":"buy","count":2} gives {cmd="buy",
     * count=2.0}, while "{oops" gives an empty map.
     */
    public static Map<String, Object> KeyMap(String dataStr) {
        Map<String, Object> value = null;
        try {
            value = gson.fromJson(dataStr, new TypeToken<Map<String, Object>>() {}.getType());
        }catch(Exception e){
            value = new HashMap<String, Object>();
        }
        return value;
    }

    public static void onCallJavaFunction(String dataStr) {
        Log.i(TAG,"callJavaFunction-dataStr:" + dataStr);
		Map<String, Object> dataMap = KeyMap(dataStr);
		// Null covers empty input and empty covers unparseable input, so both cases log the same
		// message and stop here.
		if(dataMap == null || dataMap.isEmpty()){
			Log.e(TAG,"callJavaFunction-dataStr:NULL");
			return;
		}else if(dataMap.containsKey("cmd") == false){
            Log.e(TAG,"callJavaFunction-dataStr:have not cmd key");
            return;
        }

		// The lookup uses the raw Object value. It matches only when "cmd" is a JSON string equal
		// to a registered name; a numeric cmd parses as Double and never matches. The handler
		// receives the whole map, including the "cmd" entry.
		RunCmd runCmd = mapNativeInProtocol.get(dataMap.get("cmd"));
		if(runCmd == null){
		    // An unknown command is logged and dropped, and the caller gets no error.
		    Log.Alert(TAG,"mapNativeInProtocol:have not the cmd key:"+dataMap.get("cmd"));
		    return;
        }
		// The handler runs on the calling thread, and any exception it throws propagates out of
		// this method.
		runCmd.run(dataMap);
    }

	/**
	 * Passes the argument unchanged to AlriTraUtil.desEncodeString and returns its result.
	 */
	public static String nicaiEnCode(String skey) {
		return AlriTraUtil.desEncodeString(skey);
	}

	/**
	 * This getter and the ones below it look up SNSWrapper.getInstance() on every call and add no
	 * caching or checks of their own.
	 */
	public static List<String> getLoginTypes(){
        return SNSWrapper.getInstance().GetLoginTypes();
    }

    public static String getLastLoginType(){
        return SNSWrapper.getInstance().GetLastLoginType();
    }

    public static String getTyUidSource(String userId){
        return SNSWrapper.getInstance().GetTyUidSource(userId);
    }

    public static String getLoginData(){
        return SNSWrapper.getInstance().GetLoginData();
    }

    public static boolean hasLocalAccount(){
        return SNSWrapper.getInstance().HasLocalAccount();
    }

    public static String getTypeName(String account_id){
        return SNSWrapper.getInstance().GetTypeName(account_id);
    }

    /**
     * Static initializers run in textual order, so the map field above is already non-null here.
     * Moving this block above that field would make these puts fail. The keys are the exact
     * strings callers must send as "cmd".
     */
    static
    {
        mapNativeInProtocol.put("initSdk",new RunInitSdk());
        mapNativeInProtocol.put("login",new RunLogin());
        mapNativeInProtocol.put("upgradeAccount",new RunUpgradeAccount());
        mapNativeInProtocol.put("logoutAccount",new RunLogoutAccount());
        mapNativeInProtocol.put("bindMobile",new RunBindMobile());
        mapNativeInProtocol.put("launchMiniPrograme",new RunLaunchMiniPrograme());
        mapNativeInProtocol.put("shareMiniPrograme",new RunShareMiniPrograme());
        mapNativeInProtocol.put("setUserInfo",new RunSetUserInfo());
        mapNativeInProtocol.put("getUserInfo",new RunGetUserInfo());
        mapNativeInProtocol.put("setPreHeadUrl", new RunSetUserPreHeadUrl());
        mapNativeInProtocol.put("setUserAvatar", new RunSetUserAvatar());
        mapNativeInProtocol.put("postLifePic",new RunPostLifePic());
        //Relationship
        mapNativeInProtocol.put("addFriend",new RunAddFriend());
        mapNativeInProtocol.put("deleteFriend",new RunDeleteFriend());
        mapNativeInProtocol.put("sendFriendReqVerify",new RunSendFriendReqVerify());
        mapNativeInProtocol.put("getFriendList",new RunGetFriendList());
        mapNativeInProtocol.put("getReqFriendList",new RunGetReqFriendList());
        mapNativeInProtocol.put("getNearbyPlayer",new RunGetNearbyPlayerList());
        mapNativeInProtocol.put("postFriendContact",new RunPostFriendContact());
        mapNativeInProtocol.put("inviteFriendContact",new InviteFriendContact());
        mapNativeInProtocol.put("getRank",new RunGetRank());
        mapNativeInProtocol.put("inviteFriend",new RunInviteFriend());
        mapNativeInProtocol.put("reportLBS",new RunReportLBS());
        //sdkUtil
        mapNativeInProtocol.put("showForum",new RunShowForum());
        mapNativeInProtocol.put("showCustomerService",new RunShowCustomerService());
        mapNativeInProtocol.put("openFloatWnd",new RunOpenFloatWnd());
        mapNativeInProtocol.put("hideFloatWnd",new RunHideFloatWnd());
        mapNativeInProtocol.put("registerHomeKeyReceiver",new RunRegisterHomeKeyReceiver());
        mapNativeInProtocol.put("unregisterHomeKeyReceiver",new RunUnregisterHomeKeyReceiver());

        //payment
        mapNativeInProtocol.put("buy",new RunBuy());
        mapNativeInProtocol.put("getProductlist",new RunGetProductlist());
        mapNativeInProtocol.put("requestDiamondList",new RunRequestDiamondList());
        mapNativeInProtocol.put("payDiamond",new RunPayDiamond());
        mapNativeInProtocol.put("consumeDiamond",new RunConsumeDiamond());
        mapNativeInProtocol.put("diamondBuyCoinDirectH5",new RunDiamondBuyCoinDirectH5());
        mapNativeInProtocol.put("buyCoinDirect",new RunBuyCoinDirect());
        mapNativeInProtocol.put("buyCoinDirectH5",new RunBuyCoinDirectH5());
        mapNativeInProtocol.put("buyDanjiProduct",new RunBuyDanjiProudct());
        mapNativeInProtocol.put("showPayDiamondDialog",new RunShowPayDiamondDialog());

        //Components
        mapNativeInProtocol.put("thirdExtend",new RunThirdExtend());
        mapNativeInProtocol.put("checkDevice",new RunCheckDevice());
        mapNativeInProtocol.put("rebootApp",new RunRebootApp());
        mapNativeInProtocol.put("share",new RunShare());
        mapNativeInProtocol.put("clickStat",new RunClickStat());
        mapNativeInProtocol.put("timerStat",new RunTimerStat());
        mapNativeInProtocol.put("ask_sdk_exit_ornot",new RunSDKExit());

        //gaGame related
        mapNativeInProtocol.put("report_client_instant_log",new ClientInstantLog ());
        mapNativeInProtocol.put("complain_the_other_user",new ComplainTheOtherUser());
        mapNativeInProtocol.put("report_user_aciton",new ReportUserAction());

        mapNativeInProtocol.put("open_third_app",new RunOpenThirdApp());
        mapNativeInProtocol.put("third_app_install_or_not",new RunThirdAppInstallOrNot());


        //for android
        mapNativeInProtocol.put("hideSplashView",new RunHideSplashView());
        mapNativeInProtocol.put("getWaterUDID",new RunGetWaterUDID());
        mapNativeInProtocol.put("getMaxSimultaneousStreams",new RunGetMaxSimultaneousStreams());
        mapNativeInProtocol.put("setMaxSimultaneousStreams",new RunSetMaxSimultaneousStreams());

        mapNativeInProtocol.put("loginByType",new LoginByTypeCmd());
        mapNativeInProtocol.put("gatrack",new gaTrackCmd());
        mapNativeInProtocol.put("getGameLoginType",new GetGameLoginTypeCmd());
        mapNativeInProtocol.put("showLocalAccount",new ShowLocalAccountCmd());
        mapNativeInProtocol.put("updateUrl", new RunUpdateServerUrl());
        mapNativeInProtocol.put("getThirdSnsInfo", new RunGetThirdSnsInfo());
        mapNativeInProtocol.put("loginBySnsInfo", new RunLoginBySnsInfo());

        mapNativeInProtocol.put("checkHaveGuest", new RunCheckHaveGuest());
        mapNativeInProtocol.put("callTelephone", new RunCallTelephone());
        mapNativeInProtocol.put("saveWritablePath", new RunSaveWritablePath());
        //小游戏
        mapNativeInProtocol.put("vivoMiniGame",new RunVivoMiniGame());
        mapNativeInProtocol.put("adsManagerInitCmd", new adsManagerInitCmd());
        mapNativeInProtocol.put("adsManagerShowCmd", new adsManagerShowCmd());
        //for survey
        mapNativeInProtocol.put("surveyManagerSetUserInfoCmd", new surveyManagerSetUserInfoCmd());
        mapNativeInProtocol.put("buglyManagerSetUserIdCmd", new buglyManagerSetUserIdCmd());
        mapNativeInProtocol.put("surveyManagerJudgeUserCmd", new surveyManagerJudgeUserCmd());
        mapNativeInProtocol.put("surveyManagerResetUserCmd", new surveyManagerResetUserCmd());
        mapNativeInProtocol.put("surveyManagerGetUserInfoCmd", new surveyManagerGetUserInfoCmd());
        //获取定位权限和跳转
        mapNativeInProtocol.put("getLocation_ret", new getLocations());
        mapNativeInProtocol.put("checkLocationPermission", new checkLocationPermission());
        mapNativeInProtocol.put("getLocation_jump", new jumpSettingDetail());
        mapNativeInProtocol.put("jumpToAppDetail", new jumpToAppDetail());
        //通知栏开启和跳转
        mapNativeInProtocol.put("areNotificationsEnabled", new areNotificationsEnabled());
        mapNativeInProtocol.put("gotoNotifySetting", new gotoNotifySetting());
        //获取屏幕尺寸比
        mapNativeInProtocol.put("record_screen_size", new recordScreenSizeCmd());
        //跳转到本地游戏
        mapNativeInProtocol.put("gotoLocalGame", new GotoLocalGameCmd());
        mapNativeInProtocol.put("downloadLocalGame", new downloadLocalGameCmd());
        //AI客服
        mapNativeInProtocol.put("callAIHelp", new CallAIHelpCmd());
        //检查文件读取权限
        mapNativeInProtocol.put("checkStoragePermission", new checkStoragePermission());
        //申请文件读取权限
        mapNativeInProtocol.put("requestStoragePermission", new requestStoragePermission());
        // This is the last registration; a new command needs a put in this block before it can be
        // dispatched.
        mapNativeInProtocol.put("updatePrivacyState", new updatePrivacyState());

    }
}
