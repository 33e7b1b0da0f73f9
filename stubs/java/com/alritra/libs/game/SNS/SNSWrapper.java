package com.alritra.libs.game.SNS;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.nativeIO.NativeOut;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the maker's game-lib social service SNSWrapper (com.alritra.libs.game.SNS); the
 * game's server is not rebuilt: each request is answered at once through NativeOut as
 * "<command>_ret", with an answer computed from the request. It hands on to the project's code as
 * the real service does: sign-in of a type that LoginSDKs holds goes to that adapter (through
 * LoginManager), logout runs the DestroySDKs exits, share and mini-program requests are published
 * on EventBus for WeiXinPaySDK, thirdExtend goes to its ExtendSDKs entry, statistics are tracked
 * through GASDKMnanger. Its login types are the login SDKs that ThirdSDKManager registered; the
 * accounts that signed in are kept in the SDK's preferences. Called members only.
 */
public class SNSWrapper {

    private static final SNSWrapper ins = new SNSWrapper();

    private Activity activity;
    private String loginCmd;
    private String loginType;
    private String shareCmd;
    private final Set<String> friends = new LinkedHashSet<>();

    private SNSWrapper() {
        SDKCallBacks.getIns().addLoginListener(this::onLogin);
        SDKCallBacks.getIns().addWeixinListener(code -> {
            if (shareCmd != null) {
                NativeOut.reply(shareCmd + "_ret", code);
                shareCmd = null;
            }
        });
        EventBus.subscribe("NET_SET_USERINFO", (EventHandler<GameUtilModel.USERINFO>) info ->
                NativeOut.reply("getThirdSnsInfo_ret", 0, "platform", info.platform, "name", info.name,
                        "headurl", info.headurl, "sex", info.sex));
    }

    public static SNSWrapper getInstance() {
        return ins;
    }

    public void setContent(Activity activity) {
        this.activity = activity;
    }

    private static String str(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    private static SharedPreferences prefs() {
        return SDKWrapper.getInstance().getContext().getSharedPreferences("AlriTraSDK", Context.MODE_PRIVATE);
    }

    // ---- account and login

    public List<String> GetLoginTypes() {
        return ThirdSDKManager.getIns().getAllLoginTypes();
    }

    public String GetTypeName(String type) {
        return ThirdSDKManager.getIns().getSDKLabel(type);
    }

    public String GetLastLoginType() {
        return prefs().getString("lastLoginType", "");
    }

    public String GetLoginData() {
        return prefs().getString("loginData", "[]");
    }

    public boolean HasLocalAccount() {
        return !"[]".equals(GetLoginData());
    }

    /** The login type the user id signed in with, "" for an unknown user. */
    public String GetTyUidSource(String userId) {
        try {
            JSONArray accounts = new JSONArray(GetLoginData());
            for (int i = 0; i < accounts.length(); i++) {
                if (accounts.getJSONObject(i).getString("userId").equals(userId)) {
                    return accounts.getJSONObject(i).getString("loginType");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void login(Map<String, Object> map) {
        signIn("login", map);
    }

    public void loginByType(Map<String, Object> map) {
        signIn("loginByType", map);
    }

    /** A sign-in with the third party's id and token ("snsId", "snsToken"). */
    public void loginBySnsInfo(Map<String, Object> map) {
        loginCmd = "loginBySnsInfo";
        loginType = str(map, "loginType");
        SDKSnsLogin.getIns().snsLogin(str(map, "snsId"), str(map, "snsToken"), null, (code, data) -> {
            if (code != 0) {
                onLogin(code, data);
            }
            return code;
        }, newLogin(map));
    }

    private void signIn(String cmd, Map<String, Object> map) {
        loginCmd = cmd;
        loginType = str(map, "loginType");
        LoginManager.getInstance().login(loginType, newLogin(map));
    }

    private LoginEventData.Login newLogin(Map<String, Object> map) {
        LoginEventData.Login login = new LoginEventData.Login();
        login.sdkName = loginType;
        login.extras = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            login.extras.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return login;
    }

    /** A login result; a success is kept as a local account and as the last login type. */
    private void onLogin(int code, String data) {
        if (loginCmd == null) {
            return;
        }
        if (code == 0) {
            try {
                JSONArray accounts = new JSONArray(GetLoginData());
                accounts.put(new JSONObject().put("userId", data).put("loginType", loginType));
                prefs().edit().putString("loginData", accounts.toString()).putString("lastLoginType", loginType).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        NativeOut.reply(loginCmd + "_ret", code, "loginType", loginType, "data", data);
        loginCmd = null;
    }

    /** An account upgrade needs a mobile number and a password. */
    public void upgradeAccount(Map<String, Object> map) {
        boolean ok = str(map, "mobile").matches("1\\d{10}") && !str(map, "password").isEmpty();
        NativeOut.reply("upgradeAccount_ret", ok ? 0 : 1, "mobile", str(map, "mobile"));
    }

    public void bindMobile(Map<String, Object> map) {
        NativeOut.reply("bindMobile_ret", str(map, "mobile").matches("1\\d{10}") ? 0 : 1, "mobile", str(map, "mobile"));
    }

    public void logoutAccount(Map<String, Object> map) {
        for (SDKDestroy sdk : DestroySDKs.get().getAll()) {
            sdk.exit();
        }
        prefs().edit().remove("lastLoginType").apply();
        NativeOut.reply("logoutAccount_ret", 0);
    }

    public void showLocalAccount(Map<String, Object> map) {
        try {
            NativeOut.reply("showLocalAccount_ret", 0, "accounts", new JSONArray(GetLoginData()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void checkHaveGuest(Map<String, Object> map) {
        NativeOut.reply("checkHaveGuest_ret", 0, "haveGuest", GetLoginData().contains("\"loginType\":\"guest\""));
    }

    public void updateUrl(Map<String, Object> map) {
        SDKWrapper.getInstance().setServer(str(map, "url"));
    }

    public void updatePrivacyState(Map<String, Object> map) {
        prefs().edit().putString("privacyState", str(map, "state")).apply();
    }

    // ---- profile and avatar

    public void setUserInfo(Map<String, Object> map) {
        prefs().edit().putString("userInfo", new JSONObject(map).toString()).apply();
        NativeOut.reply("setUserInfo_ret", 0);
    }

    public void getUserInfo(Map<String, Object> map) {
        try {
            NativeOut.reply("getUserInfo_ret", 0, "userInfo", new JSONObject(prefs().getString("userInfo", "{}")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPreHeadUrl(Map<String, Object> map) {
        prefs().edit().putString("headUrl", str(map, "headUrl")).apply();
        NativeOut.reply("setPreHeadUrl_ret", 0, "headUrl", str(map, "headUrl"));
    }

    public void checkStoragePermission() {
        boolean granted = activity != null && activity.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        NativeOut.reply("checkStoragePermission_ret", 0, "granted", granted);
    }

    public void setDefineHead(Bitmap head) {
        NativeOut.reply("setUserAvatar_ret", head == null ? 1 : 0, "size",
                head == null ? "" : head.getWidth() + "x" + head.getHeight());
    }

    public void setDefineHeadByFile(String path) {
        NativeOut.reply("setUserAvatar_ret", new File(path).isFile() ? 0 : 1, "path", path);
    }

    public void userPostLifePic(String path) {
        NativeOut.reply("postLifePic_ret", new File(path).isFile() ? 0 : 1, "path", path);
    }

    /** WeiXinPaySDK asks WeChat; the answer comes back on NET_SET_USERINFO, a refusal through the
     *  callback. */
    public void getThirdSnsInfo(Map<String, Object> map) {
        GameUtilModel.USERINFO info = new GameUtilModel.USERINFO();
        info.platform = "weixin";
        info.callback = (code, msg) -> NativeOut.reply("getThirdSnsInfo_ret", code, "msg", msg);
        EventBus.publish("NET_SET_USERINFO_WEIXIN", info);
    }

    // ---- social (the game's server)

    public void addFriend(Map<String, Object> map) {
        friends.add(str(map, "friendId"));
        NativeOut.reply("addFriend_ret", 0, "friendId", str(map, "friendId"));
    }

    public void deleteFriend(Map<String, Object> map) {
        NativeOut.reply("deleteFriend_ret", friends.remove(str(map, "friendId")) ? 0 : 1, "friendId", str(map, "friendId"));
    }

    public void getFriendList(Map<String, Object> map) {
        NativeOut.reply("getFriendList_ret", 0, "friends", new JSONArray(friends));
    }

    public void sendFriendReqVerify(Map<String, Object> map) {
        echo("sendFriendReqVerify", map);
    }

    public void getReqFriendList(Map<String, Object> map) {
        NativeOut.reply("getReqFriendList_ret", 0, "requests", new JSONArray());
    }

    public void getNearbyPlayer(Map<String, Object> map) {
        NativeOut.reply("getNearbyPlayer_ret", 0, "players", new JSONArray());
    }

    public void postFriendContact(Map<String, Object> map) {
        echo("postFriendContact", map);
    }

    public void inviteFriendContact(Map<String, Object> map) {
        echo("inviteFriendContact", map);
    }

    /** The rank among the friends, by id. */
    public void getRank(Map<String, Object> map) {
        NativeOut.reply("getRank_ret", 0, "rank", new JSONArray(new ArrayList<>(friends)));
    }

    public void inviteFriend(Map<String, Object> map) {
        echo("inviteFriend", map);
    }

    public void reportLBS(Map<String, Object> map) {
        echo("reportLBS", map);
    }

    public void complain_the_other_user(Map<String, Object> map) {
        echo("complain_the_other_user", map);
    }

    /** A request the server takes as it is: answered code 0 with the request's entries. */
    private static void echo(String cmd, Map<String, Object> map) {
        Map<String, Object> data = new HashMap<>(map);
        data.remove("cmd");
        NativeOut.reply(cmd + "_ret", 0, "data", new JSONObject(data));
    }

    // ---- share, mini programs, extend, exit

    /** "shareType" url, picture or video; the result comes back from WeChat. */
    public void share(Map<String, Object> map) {
        shareCmd = "share";
        int scene = map.get("type") instanceof Number ? ((Number) map.get("type")).intValue() : 0;
        if ("picture".equals(str(map, "shareType"))) {
            WeixinShareData.PicData pic = new WeixinShareData.PicData();
            pic.path = str(map, "path");
            pic.type = scene;
            EventBus.publish("WEIXIN_SHARE_PICTURE", pic);
            return;
        }
        WeixinShareData.UrlData data = new WeixinShareData.UrlData();
        data.title = str(map, "title");
        data.des = str(map, "des");
        data.url = str(map, "url");
        data.picResPath = str(map, "picResPath");
        data.type = scene;
        EventBus.publish("video".equals(str(map, "shareType")) ? "WEIXIN_SHARE_VIDEO" : "WEIXIN_SHARE_URL", data);
    }

    public void shareMiniPrograme(Map<String, Object> map) {
        EventBus.publish("WEIXIN_SHARE_MINI", miniData(map));
    }

    public void launchMiniPrograme(Map<String, Object> map) {
        EventBus.publish("WEIXIN_LAUNCH_MINI", miniData(map));
    }

    private static WeixinShareData.MiniData miniData(Map<String, Object> map) {
        WeixinShareData.MiniData data = new WeixinShareData.MiniData();
        data.url = str(map, "url");
        data.miniProgramType = map.get("miniProgramType") instanceof Number ? ((Number) map.get("miniProgramType")).intValue() : 0;
        data.appId = str(map, "appId");
        data.miniPath = str(map, "miniPath");
        data.title = str(map, "title");
        data.des = str(map, "des");
        data.picResPath = str(map, "picResPath");
        return data;
    }

    /** Hands "info" to the ExtendSDKs entry named by "command". */
    public void thirdExtend(Map<String, Object> map) {
        SDKExtend sdk = ExtendSDKs.get().getSDK(str(map, "command"));
        if (sdk == null) {
            NativeOut.reply("thirdExtend_ret", 1, "command", str(map, "command"));
            return;
        }
        LoginEventData.Login login = new LoginEventData.Login();
        login.thirdExtendInfo = str(map, "info");
        login.extend = (code, data) -> NativeOut.reply("thirdExtend_ret", code, "data", data);
        sdk.command(login);
    }

    /** No channel SDK here shows its own exit dialog. */
    public void ask_sdk_exit_ornot(Map<String, Object> map) {
        NativeOut.reply("ask_sdk_exit_ornot_ret", 0, "sdkExit", false);
    }

    // ---- statistics

    public void gatrack(String eventType, Map<String, String> params) {
        ParamsBuilder builder = SDKParamsBuilder.newInstance();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey(), entry.getValue());
        }
        GASDKMnanger.getGASDK().track(EventType.TRACK, eventType, builder);
    }

    private void stat(String eventType, Map<String, Object> map) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        gatrack(eventType, params);
    }

    public void clickStat(Map<String, Object> map) {
        stat("clickStat", map);
    }

    public void timerStat(Map<String, Object> map) {
        stat("timerStat", map);
    }

    public void report_client_instant_log(Map<String, Object> map) {
        stat("report_client_instant_log", map);
    }

    public void report_user_aciton(Map<String, Object> map) {
        stat("report_user_aciton", map);
    }

    // ---- customer service and floating window (not rebuilt: logged)

    public void showForum(Map<String, Object> map) {
        Log.d("SNSWrapper", "showForum " + str(map, "url"));
    }

    public void showCustomerService(Map<String, Object> map) {
        Log.d("SNSWrapper", "showCustomerService " + str(map, "userId"));
    }

    public void openFloatWnd(Map<String, Object> map) {
        Log.d("SNSWrapper", "floating window shown");
    }

    public void hideFloatWnd(Map<String, Object> map) {
        Log.d("SNSWrapper", "floating window hidden");
    }
}
