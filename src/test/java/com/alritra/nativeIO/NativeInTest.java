/*
 * Checks NativeIn's command dispatch: routing to the registered handlers, the error log and drop
 * for bad input, and the account, profile, share and WeChat flows. Setup prepares GameSide.standIn
 * and WeChatHost before the SDK's onApplicationCreate, so the SDK finds WeChat when it registers,
 * then starts the hall. WeChat flows run in two steps. The command's request is taken from
 * WeChatHost.received, then a response built around it is delivered by launching WXEntryActivity,
 * after which the matching _ret reply is read. The After method undoes the shared state the tests
 * change: the SDK server and the sound stream limit.
 */
package com.alritra.nativeIO;

import static com.alritra.main.GameSide.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gomoku.main.wxapi.WXEntryActivity;
import com.alritra.gomoku.main.wxapi.WeChatHost;
import com.alritra.main.GameActivity;
import com.alritra.main.GameSide;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NativeInTest {

    private GameActivity activity;

    @Before
    public void startGame() throws Exception {
        GameSide.standIn();
        WeChatHost.install();
        // as if WeChat was there before the app started: the SDK registers with it
        SDKAPI.getIns().onApplicationCreate(RuntimeEnvironment.getApplication());
        activity = GameSide.startHall().get();
    }

    @After
    public void reset() {
        // updateUrl in one test changes the SDK server, which would otherwise carry over.
        SDKWrapper.getInstance().setServer(null);
        // The registered-commands test sends streams 4.0, so the limit is put back to 5.
        Cocos2dxHelper.setMaxSimultaneousStreams(5);
    }

    /** Sends a command as the game does; single quotes stand for double ones. */
    private static void call(String json) {
        // Only works for values without their own quote characters, since every single quote is
        // replaced.
        NativeIn.onCallJavaFunction(json.replace('\'', '"'));
    }

    /**
     * Counts error entries under the NativeIn tag. Tests compare this count before and after a
     * call to see whether that call was rejected.
     */
    private static long nativeInErrors() {
        return ShadowLog.getLogsForTag("NativeIn").stream().filter(i -> i.type == android.util.Log.ERROR).count();
    }

    /**
     * Reads the refresh token from the preferences file named after the package, keyed by client
     * id plus "_refresh_token". Empty means no token is stored.
     */
    private String savedToken() {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "");
    }

    /**
     * setup() takes the activity through create and resume, which is where it hands the response
     * to the SDK.
     */
    private static void answer(BaseResp resp) {
        Robolectric.buildActivity(WXEntryActivity.class, WeChatHost.answer(WXEntryActivity.class, resp)).setup();
    }

    /**
     * The code follows the error code, for example 0 gives "c0". state must echo the request's
     * state so the response is matched to it.
     */
    private static SendAuth.Resp auth(int errCode, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "c" + errCode;
        resp.state = state;
        return resp;
    }

    /**
     * Writes a real 64 by 64 PNG into the cache directory so share commands have an image path to
     * read.
     */
    private String thumb() throws Exception {
        File file = new File(activity.getCacheDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void commandReachesItsClassAndNicaiEnCodeIsTheSdkDes() throws Exception {
        // lastLoginType is empty because nothing has logged in during this test.
        call("{'cmd':'getGameLoginType'}");
        JSONObject ret = reply("getGameLoginType_ret");
        assertEquals(0, ret.getInt("code"));
        String types = ret.getJSONArray("loginTypes").toString();
        assertTrue(types, types.contains("\"weixin\"") && types.contains("\"weixinPay\""));
        assertEquals("", ret.getString("lastLoginType"));

        assertEquals(AlriTraUtil.desEncodeString("hall"), NativeIn.nicaiEnCode("hall"));
        assertNotEquals("hall", NativeIn.nicaiEnCode("hall"));
    }

    @Test
    public void emptyMalformedCmdlessUnknownAndNumericCommandsAreLoggedAndDropped() throws Exception {
        // There are six bad inputs: empty, truncated JSON, no fields, a field but no cmd, an
        // unknown cmd and a numeric cmd. Each must add exactly one NativeIn error, so after input
        // i the count is i + 1.
        String[] bad = {"", "{'cmd'", "{}", "{'loginType':'weixin'}", "{'cmd':'noSuchCmd'}", "{'cmd':3}"};
        for (int i = 0; i < bad.length; i++) {
            call(bad[i]);
            assertEquals(bad[i], i + 1, nativeInErrors());
        }
        assertNull(reply(null));
    }

    @Test
    public void everyRegisteredCommandRunsWithItsArguments() throws Exception {
        // what the commands read: numbers as Gson gives them
        JSONObject args = new JSONObject("{sdkName:'weixin',mode:1.0,gamerId:7.0,jwtToken:'j',streams:4.0,gameId:88.0,"
                + "channelType:'c',openId:'o',purl:'p',sex:1.0,signKey:'k',tel:'10086',url:'http://127.0.0.1:18600/',"
                + "packName:'com.example.none',appId:'gh_mini',adType:'banner',placementId:'p1',entranceId:'e1',"
                + "eventname_:'ev',saveWritablePath:'" + activity.getFilesDir() + "',citizenId:'1',citizenName:'n',"
                + "oldCitizenId:'2',oldCitizenName:'m',userIDForBugly:'u',loginType:'guest',snsId:'wx.v2:abc',picResPath:'" + thumb() + "'}");
        // One argument object carries every field any registered command reads. For each key of
        // mapNativeInProtocol, cmd is overwritten in place and the object sent, then the looper
        // idled. No command may log an error.
        for (String cmd : NativeIn.mapNativeInProtocol.keySet()) {
            NativeIn.onCallJavaFunction(args.put("cmd", cmd).toString());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, nativeInErrors());
    }

    @Test
    public void weChatLoginRepliesLoginRetAndLogoutClearsTokenAndLastType() throws Exception {
        // The response echoes the state of the captured request. Success must produce login_ret
        // code 0, set the last login type and store a refresh token starting with "rt".
        call("{'cmd':'login','loginType':'weixin'}");
        SendAuth.Req req = WeChatHost.received(new SendAuth.Req());
        answer(auth(0, req.state));
        JSONObject ret = reply("login_ret");
        assertEquals(0, ret.getInt("code"));
        assertEquals("weixin", ret.getString("loginType"));
        assertEquals("weixin", NativeIn.getLastLoginType());
        assertTrue(savedToken().startsWith("rt"));

        // Logging out must clear both the stored token and the last login type.
        call("{'cmd':'logoutAccount'}");
        assertEquals(0, reply("logoutAccount_ret").getInt("code"));
        assertEquals("", savedToken());
        assertEquals("", NativeIn.getLastLoginType());
    }

    @Test
    public void snsLoginKeepsTheAccountAndAccountRules() throws Exception {
        // The reply's data is the new user id. The account is then stored locally with weixin as
        // its source, and it is listed by showLocalAccount.
        call("{'cmd':'loginBySnsInfo','loginType':'weixin','snsId':'wx.v2:abc'}");
        JSONObject ret = reply("loginBySnsInfo_ret");
        assertEquals(0, ret.getInt("code"));
        String userId = ret.getString("data");
        assertTrue(NativeIn.hasLocalAccount());
        assertEquals("weixin", NativeIn.getLastLoginType());
        assertEquals("weixin", NativeIn.getTyUidSource(userId));
        call("{'cmd':'showLocalAccount'}");
        assertTrue(reply("showLocalAccount_ret").getJSONArray("accounts").toString().contains(userId));

        // An unknown login type answers code 2 and leaves the last login type as it was.
        call("{'cmd':'login','loginType':'nope'}");
        assertEquals(2, reply("login_ret").getInt("code"));
        assertEquals("weixin", NativeIn.getLastLoginType());

        // An 11-digit mobile number is accepted with 0, and a 7-digit one is rejected with 1.
        call("{'cmd':'bindMobile','mobile':'13800000000'}");
        assertEquals(0, reply("bindMobile_ret").getInt("code"));
        call("{'cmd':'bindMobile','mobile':'1380000'}");
        assertEquals(1, reply("bindMobile_ret").getInt("code"));

        // updateUrl must add the trailing slash when the URL lacks one.
        call("{'cmd':'updateUrl','url':'http://127.0.0.1:18600/sdk'}");
        assertEquals("http://127.0.0.1:18600/sdk/", SDKWrapper.getInstance().getServer());
    }

    @Test
    public void profileRoundTripFriendsAndEcho() throws Exception {
        call("{'cmd':'setUserInfo','name':'Ann'}");
        assertEquals(0, reply("setUserInfo_ret").getInt("code"));
        call("{'cmd':'getUserInfo'}");
        assertEquals("Ann", reply("getUserInfo_ret").getJSONObject("userInfo").getString("name"));

        call("{'cmd':'addFriend','friendId':'u42'}");
        call("{'cmd':'getFriendList'}");
        assertTrue(reply("getFriendList_ret").getJSONArray("friends").toString().contains("\"u42\""));
        call("{'cmd':'deleteFriend','friendId':'u42'}");
        assertEquals(0, reply("deleteFriend_ret").getInt("code"));
        // Deleting the same friend a second time answers 1, because it is no longer in the list.
        call("{'cmd':'deleteFriend','friendId':'u42'}");
        assertEquals(1, reply("deleteFriend_ret").getInt("code"));

        // The invite's arguments come back in data, but without the cmd key.
        call("{'cmd':'inviteFriend','friendId':'u7','roomId':'r1'}");
        JSONObject data = reply("inviteFriend_ret").getJSONObject("data");
        assertEquals("r1", data.getString("roomId"));
        assertFalse(data.has("cmd"));
    }

    @Test
    public void sharesAndMiniProgramsReachWeChatAndTheAnswerReturns() throws Exception {
        String pic = thumb();
        // 'type':1 must send the share to WXSceneSession with the given URL as a webpage object.
        call("{'cmd':'share','shareType':'url','type':1,'title':'t','url':'http://example.test/r','picResPath':'" + pic + "'}");
        SendMessageToWX.Req req = WeChatHost.received(new SendMessageToWX.Req());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://example.test/r", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A new response has errCode 0, which yields share_ret code 0.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        answer(resp);
        assertEquals(0, reply("share_ret").getInt("code"));

        call("{'cmd':'share','shareType':'picture','type':0,'path':'" + pic + "'}");
        req = WeChatHost.received(new SendMessageToWX.Req());
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        // The same response object is reused with the cancel error, and share_ret must carry -2.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(resp);
        assertEquals(-2, reply("share_ret").getInt("code"));

        // mini holds the shared arguments and the closing brace. Sharing must use the appId with
        // "@app" appended as userName, while launching goes through a provider query recorded in
        // providerQueries.
        String mini = "'appId':'gh_mini','miniPath':'pages/room','url':'http://example.test','picResPath':'" + pic + "'}";
        call("{'cmd':'shareMiniPrograme'," + mini);
        req = WeChatHost.received(new SendMessageToWX.Req());
        assertEquals("gh_mini@app", ((WXMiniProgramObject) req.message.mediaObject).userName);
        call("{'cmd':'launchMiniPrograme'," + mini);
        assertTrue(WeChatHost.providerQueries.stream().anyMatch(q -> q.startsWith("launchWXMiniprogram") && q.contains("gh_mini")));
    }

    @Test
    public void thirdSnsInfoExtendAndExit() throws Exception {
        call("{'cmd':'getThirdSnsInfo'}");
        SendAuth.Req req = WeChatHost.received(new SendAuth.Req());
        // The auth request's state starts with getSnsUserInfo@, which sets it apart from a login
        // request.
        assertTrue(req.state.startsWith("getSnsUserInfo@"));
        answer(auth(0, req.state));
        JSONObject ret = reply("getThirdSnsInfo_ret");
        assertEquals(0, ret.getInt("code"));
        assertEquals("weixin", ret.getString("platform"));
        assertTrue(ret.getString("name").startsWith("wx"));
        assertTrue(savedToken().startsWith("rt"));

        // WeChat's cancel is answered too
        call("{'cmd':'getThirdSnsInfo'}");
        answer(auth(BaseResp.ErrCode.ERR_USER_CANCEL, WeChatHost.received(new SendAuth.Req()).state));
        assertEquals(1, reply("getThirdSnsInfo_ret").getInt("code"));

        // After the quote replacement, each \' inside info becomes \", so info arrives as the JSON
        // text {"action":"cleanToken"}. That action must empty the stored refresh token.
        call("{'cmd':'thirdExtend','command':'weixinPay','info':'{\\'action\\':\\'cleanToken\\'}'}");
        assertEquals("", savedToken());
        // An unknown thirdExtend command answers code 1.
        call("{'cmd':'thirdExtend','command':'nope','info':'{}'}");
        assertEquals(1, reply("thirdExtend_ret").getInt("code"));

        call("{'cmd':'ask_sdk_exit_ornot'}");
        assertFalse(reply("ask_sdk_exit_ornot_ret").getBoolean("sdkExit"));
    }
}
