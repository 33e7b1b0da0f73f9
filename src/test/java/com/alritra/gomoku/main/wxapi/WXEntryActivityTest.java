/*
 * Drives the WeChat entry activities end to end under Robolectric. A game action is sent through
 * LoginManager or EventBus, WeChatHost captures the request the open SDK would hand to WeChat, and
 * a response built here is delivered back to WXEntryActivity as an intent. The tests then check
 * what the game hears through SDKCallBacks, the toasts, the saved refresh token, and whether each
 * entry activity finishes. Login, user info, sharing, mini-program return and messages shown from
 * WeChat are covered, each starting from a fresh boot with the recording lists cleared.
 */
package com.alritra.gomoku.main.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.LoginManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** What the game hears through the SDK's login and WeChat listeners. */
    private static final List<String> logins = new CopyOnWriteArrayList<>();
    /**
     * The listeners are added once, when the class loads, and stay registered across tests. That
     * is why boot clears both lists instead of adding new listeners.
     */
    private static final List<Integer> shares = new CopyOnWriteArrayList<>();

    static {
        SDKCallBacks.getIns().addLoginListener((code, data) -> logins.add(code + ":" + data));
        SDKCallBacks.getIns().addWeixinListener(shares::add);
    }

    /**
     * Clearing after the boot drops anything recorded while the app started, so each test sees
     * only its own callbacks.
     */
    private Activity boot(boolean weChatInstalled) throws Exception {
        Activity activity = WeChatHost.boot(weChatInstalled);
        logins.clear();
        shares.clear();
        return activity;
    }

    /**
     * The refresh token lives in the package-named preferences under the client id plus
     * "_refresh_token". An empty string means no token was saved.
     */
    private static String savedToken(Context c) {
        return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE)
                .getString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "");
    }

    /**
     * Builds an auth answer. The tests copy state from the captured request so the entry activity
     * matches the answer to that request.
     */
    private static SendAuth.Resp authResp(int errCode, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        return resp;
    }

    /**
     * setup() takes the activity through create, start and resume, so the intent is handled before
     * the activity is returned.
     */
    private static <T extends Activity> T deliver(Class<T> entry, Intent intent) {
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    /**
     * Runs one weixinPay login round, answered with the given error code and the code "c" plus
     * that number. Returns the last callback as "code:data".
     */
    private static String loginAndAnswer(int errCode) {
        LoginManager.getInstance().login("weixinPay", new LoginEventData.Login());
        SendAuth.Req req = WeChatHost.received(new SendAuth.Req());
        deliver(WXEntryActivity.class, WeChatHost.answer(WXEntryActivity.class, authResp(errCode, "c" + errCode, req.state)));
        return logins.get(logins.size() - 1);
    }

    /**
     * Writes a blank PNG of the given size to the cache dir, so share requests have a real image
     * file to scale into a thumbnail.
     */
    private static String thumb(Context c, int width, int height) throws Exception {
        File file = new File(c.getCacheDir(), "thumb" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Decodes the thumbnail bytes back into a Bitmap so a test can read its size.
     */
    private static Bitmap thumbOf(WXMediaMessage message) {
        return BitmapFactory.decodeByteArray(message.thumbData, 0, message.thumbData.length);
    }

    @Test
    public void weChatLoginSignsInAndSavesTheRefreshToken() throws Exception {
        Activity activity = boot(true);
        LoginManager.getInstance().login("weixinPay", new LoginEventData.Login());
        SendAuth.Req req = WeChatHost.received(new SendAuth.Req());
        // A first login asks WeChat for an auth code with the user-info scope and a state prefixed
        // by the login mode.
        assertEquals("snsapi_userinfo", req.scope);
        assertTrue(req.state.startsWith("authLogin@"));

        WXEntryActivity entry = deliver(WXEntryActivity.class,
                WeChatHost.answer(WXEntryActivity.class, authResp(0, "code1", req.state)));
        // The entry activity closes itself after handing the answer on. Signing in with code1
        // yields a refresh token, which is then saved.
        assertTrue(entry.isFinishing());
        assertEquals(1, logins.size());
        assertTrue(logins.get(0).startsWith("0:"));
        String token = savedToken(activity);
        assertTrue(token.startsWith("rt"));

        // the next login is silent: no request to WeChat, a new token from the sign-in service
        LoginManager.getInstance().login("weixin", new LoginEventData.Login());
        assertNull(WeChatHost.received(new SendAuth.Req()));
        assertEquals(2, logins.size());
        assertNotEquals(token, savedToken(activity));
    }

    @Test
    public void loginFailuresCodesAndRepeatedAnswers() throws Exception {
        boot(false);
        LoginManager.getInstance().login("weixinPay", new LoginEventData.Login());
        // Without WeChat the login fails at once with code 5 and the not-installed message, which
        // is also shown as a toast, and no request is captured.
        assertEquals("5:没有安装微信客户端", logins.get(0));
        assertEquals("没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(WeChatHost.received(new SendAuth.Req()));

        WeChatHost.install();
        // A user cancel reports code 5, as a missing WeChat does, while a denial and a
        // communication error report code 2. None of them saves a token.
        assertTrue(loginAndAnswer(BaseResp.ErrCode.ERR_USER_CANCEL).startsWith("5:"));
        assertTrue(loginAndAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED).startsWith("2:"));
        assertTrue(loginAndAnswer(BaseResp.ErrCode.ERR_COMM).startsWith("2:"));
        assertEquals("", savedToken(RuntimeEnvironment.getApplication()));

        // the same OK answer twice: the state lets only the first one sign in
        LoginManager.getInstance().login("weixinPay", new LoginEventData.Login());
        SendAuth.Req req = WeChatHost.received(new SendAuth.Req());
        logins.clear();
        deliver(WXEntryActivity.class, WeChatHost.answer(WXEntryActivity.class, authResp(0, "once", req.state)));
        deliver(WXEntryActivity.class, WeChatHost.answer(WXEntryActivity.class, authResp(0, "once", req.state)));
        assertEquals(1, logins.size());
    }

    @Test
    public void userInfoModePublishesTheWeChatProfile() throws Exception {
        boot(true);
        List<GameUtilModel.USERINFO> published = new ArrayList<>();
        // Subscribes to the event that the entry activity publishes with the WeChat profile in
        // user-info mode.
        EventBus.subscribe("NET_SET_USERINFO", (GameUtilModel.USERINFO info) -> published.add(info));
        List<String> asked = new ArrayList<>();
        GameUtilModel.USERINFO ask = new GameUtilModel.USERINFO();
        ask.callback = (code, msg) -> asked.add(code + ":" + msg);

        EventBus.publish("NET_SET_USERINFO_WEIXIN", ask);
        SendAuth.Req req = WeChatHost.received(new SendAuth.Req());
        // User-info mode is marked by its own state prefix, getSnsUserInfo@, instead of
        // authLogin@.
        assertTrue(req.state.startsWith("getSnsUserInfo@"));
        deliver(WXEntryActivity.class, WeChatHost.answer(WXEntryActivity.class, authResp(0, "info", req.state)));
        // The OK answer publishes the profile without calling the asker's callback; asked later
        // holds only the cancel.
        GameUtilModel.USERINFO info = published.get(0);
        assertEquals("weixin", info.platform);
        assertTrue(info.name.startsWith("wx"));
        assertTrue(info.headurl.startsWith("http://127.0.0.1:18600/head/") && info.headurl.endsWith(".jpg"));
        assertTrue(info.sex.equals("0") || info.sex.equals("1"));

        // a cancel in this mode answers the asker only, never the login listeners
        EventBus.publish("NET_SET_USERINFO_WEIXIN", ask);
        req = WeChatHost.received(new SendAuth.Req());
        deliver(WXEntryActivity.class, WeChatHost.answer(WXEntryActivity.class, authResp(-2, null, req.state)));
        // The cancel reaches the asker as code 1 with the cancel message.
        assertEquals(List.of("1:用户取消"), asked);
        assertTrue(logins.isEmpty());
    }

    @Test
    public void shareSendsTheLinkAndPassesOnTheAnswer() throws Exception {
        Activity activity = boot(true);
        WeixinShareData.UrlData data = new WeixinShareData.UrlData();
        data.title = "t";
        data.des = "d";
        data.url = "http://example.test/room";
        // Type 1 selects the chat-session scene; the picture test below shows type 0 selecting the
        // timeline.
        data.type = 1;
        // This 96x64 image shrinks to a 48-pixel-wide link thumbnail.
        data.picResPath = thumb(activity, 96, 64);
        EventBus.publish("WEIXIN_SHARE_URL", data);

        SendMessageToWX.Req req = WeChatHost.received(new SendMessageToWX.Req());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("t", req.message.title);
        assertEquals("http://example.test/room", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(48, thumbOf(req.message).getWidth());

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The share answer goes to the WeChat listener as its raw error code, which is 0 here.
        assertTrue(deliver(WXEntryActivity.class, WeChatHost.answer(WXEntryActivity.class, resp)).isFinishing());
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(0), shares);
    }

    @Test
    public void returnFromAMiniProgramClosesBothEntries() throws Exception {
        boot(true);
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "back";
        assertTrue(deliver(WXEntryActivity.class, WeChatHost.answer(WXEntryActivity.class, resp)).isFinishing());
        // The hall app's entry activity of the same name, in com.alritra.main.wxapi, must also
        // close on this answer.
        Class<com.alritra.main.wxapi.WXEntryActivity> hall = com.alritra.main.wxapi.WXEntryActivity.class;
        assertTrue(deliver(hall, WeChatHost.answer(hall, resp)).isFinishing());
    }

    @Test
    public void pictureVideoAndMiniProgramRequests() throws Exception {
        Activity activity = boot(true);
        WeixinShareData.PicData pic = new WeixinShareData.PicData();
        pic.path = thumb(activity, 96, 64);
        pic.type = 0;
        EventBus.publish("WEIXIN_SHARE_PICTURE", pic);
        SendMessageToWX.Req req = WeChatHost.received(new SendMessageToWX.Req());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        Bitmap t = thumbOf(req.message);
        // A picture share gets a larger thumbnail than a link does: the same 96x64 image becomes
        // 72x48, keeping its aspect ratio.
        assertArrayEquals(new int[]{72, 48}, new int[]{t.getWidth(), t.getHeight()});

        WeixinShareData.UrlData video = new WeixinShareData.UrlData();
        video.url = "http://example.test/v.mp4";
        video.picResPath = thumb(activity, 40, 40);
        EventBus.publish("WEIXIN_SHARE_VIDEO", video);
        req = WeChatHost.received(new SendMessageToWX.Req());
        assertEquals("http://example.test/v.mp4", ((WXVideoObject) req.message.mediaObject).videoUrl);
        // This 40x40 image keeps its width of 40 in the video thumbnail.
        assertEquals(40, thumbOf(req.message).getWidth());

        WeixinShareData.MiniData mini = new WeixinShareData.MiniData();
        mini.appId = "gh_mini";
        mini.miniPath = "pages/room?id=7";
        mini.url = "http://example.test";
        mini.picResPath = thumb(activity, 64, 64);
        EventBus.publish("WEIXIN_SHARE_MINI", mini);
        req = WeChatHost.received(new SendMessageToWX.Req());
        WXMiniProgramObject program = (WXMiniProgramObject) req.message.mediaObject;
        // the open SDK writes the id and path in WeChat's own form
        assertEquals("gh_mini@app", program.userName);
        assertEquals("pages/room.html?id=7", program.path);
        assertTrue(req.message.thumbData.length > 0);

        // Launching a mini program goes through the WeChat content provider. WeChatHost records
        // the provider queries, and one of them must name the launch call and the app id.
        EventBus.publish("WEIXIN_LAUNCH_MINI", mini);
        assertTrue(String.valueOf(WeChatHost.providerQueries),
                WeChatHost.providerQueries.stream().anyMatch(q -> q.startsWith("launchWXMiniprogram") && q.contains("gh_mini")));

        // other share answers: their own toast, the code passed on as it came
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        deliver(WXEntryActivity.class, WeChatHost.answer(WXEntryActivity.class, resp));
        assertEquals("微信分享取消", ShadowToast.getTextOfLatestToast());
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        deliver(WXEntryActivity.class, WeChatHost.answer(WXEntryActivity.class, resp));
        assertEquals("微信分享发送被拒绝", ShadowToast.getTextOfLatestToast());
        // No OK answer was sent in this test, so shares holds only these two codes, and the cancel
        // and the denial each produced exactly one callback.
        assertEquals(List.of(-2, -4), shares);
    }

    @Test
    public void aMiniProgramWithoutAnImageIsNotShared() throws Exception {
        Activity activity = boot(true);
        WeixinShareData.MiniData mini = new WeixinShareData.MiniData();
        mini.appId = "gh_mini";
        // A null path, an empty path and a path to a file that does not exist each stop the
        // mini-program share before any request is sent.
        for (String path : new String[]{null, "", new File(activity.getCacheDir(), "none.png").getPath()}) {
            mini.picResPath = path;
            EventBus.publish("WEIXIN_SHARE_MINI", mini);
            // The path serves as the assertion message, naming the case that failed.
            assertNull(path, WeChatHost.received(new SendMessageToWX.Req()));
        }
    }

    @Test
    public void aMessageShownFromWeChatOpensTheGameWithItsParameter() throws Exception {
        boot(false);
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        // The app extend object carries "room=7" as its extInfo, the parameter the game should
        // receive.
        req.message = new WXMediaMessage(new WXAppExtendObject("room=7", (String) null));
        for (Class<? extends Activity> entry : List.of(WXEntryActivity.class, com.alritra.main.wxapi.WXEntryActivity.class)) {
            // Both entry activities, the game's and the hall's, must finish and start
            // EnterActivity with the parameter as the app-parameter extra.
            assertTrue(deliver(entry, WeChatHost.request(entry, req)).isFinishing());
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity removes the recorded start, so the second loop pass sees only
            // its own intent.
            assertEquals("com.alritra.main.EnterActivity", started.getComponent().getClassName());
            assertEquals("room=7", started.getStringExtra("app-parameter"));
        }
    }
}
