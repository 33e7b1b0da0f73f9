/*
 * Sends service commands through NativeIn.onCallJavaFunction against a hall GameActivity and
 * checks that they reach payment, statistics, customer service, ads, crash reporting, the survey
 * and the local game launcher. Commands are not followed by looper idling here. Effects are read
 * from GameSide replies, exact ShadowLog lines and the paths StandInServer received, with bounded
 * polling where the work is asynchronous. PayCallWrapper.order is static state that some tests set
 * to supply an order, so the After method clears it to keep tests independent.
 */
package com.alritra.nativeIO;

import static com.alritra.main.GameSide.replies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gomoku.main.wxapi.WXPayEntryActivity;
import com.alritra.gomoku.main.wxapi.WeChatHost;
import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.main.GameActivity;
import com.alritra.main.GameSide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NativeInServicesTest {

    private GameActivity hall;

    @Before
    public void startHall() throws Exception {
        // Kept so the local game test can read the intents this activity started.
        hall = GameSide.startHall().get();
    }

    @After
    public void resetOrder() {
        PayCallWrapper.order = null;
    }

    private static void call(String json) {
        NativeIn.onCallJavaFunction(json);
    }

    /**
     * Collects one integer field from every reply of a command, in the order GameSide lists them,
     * so tests can compare a whole sequence of codes at once.
     */
    private static List<Integer> codes(String cmd, String key) throws Exception {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject reply : replies(cmd)) {
            codes.add(reply.getInt(key));
        }
        return codes;
    }

    /**
     * Matches the whole message exactly under the tag, so a log line that only contains the text
     * does not count.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void buyWithAnOrderIsPaidInWeChatAndItsAnswerReturnsAsBuyRet() throws Exception {
        // The order JSON is what the buy command gets for its order. Its chargeData fields build
        // the PayReq, which is why prepayId comes back as pre-NIS1.
        WeChatHost.install();
        PayCallWrapper.order = "{\"result\":{\"code\":0,\"info\":\"\",\"platformOrderId\":\"NIS1\",\"chargeType\":\"weixin\","
                + "\"chargeData\":{\"appid\":\"wxapp\",\"partnerid\":\"p1\",\"prepayid\":\"pre-NIS1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}}}";
        call("{\"cmd\":\"buy\",\"payType\":\"weixin\",\"prodId\":\"p9\",\"prodPrice\":\"6\"}");
        PayReq req = WeChatHost.received(new PayReq());
        assertEquals("pre-NIS1", req.prepayId);
        // No buy_ret is sent yet; the purchase only answers after WeChat's response.
        assertTrue(replies("buy_ret").isEmpty());

        // NIS1 is marked as paid, and the response carries the request's extData back so it is
        // matched to this order. Launching WXPayEntryActivity with it delivers the answer, and
        // buy_ret then carries code 0 and the platform order id.
        QueryOrder.PAID.add("NIS1");
        PayResp resp = new PayResp();
        resp.extData = req.extData;
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatHost.answer(WXPayEntryActivity.class, resp)).setup();
        JSONObject reply = replies("buy_ret").get(0);
        assertEquals(0, reply.getInt("code"));
        assertEquals("NIS1", reply.getString("data"));
    }

    @Test
    public void billingWithoutOrderOrWithoutPaySdkIsUnpaid() throws Exception {
        // Every case answers code 2: this buy and consumeDiamond have no order, and the later buy
        // has an order but payType nopay.
        call("{\"cmd\":\"buy\",\"payType\":\"weixin\"}");
        call("{\"cmd\":\"consumeDiamond\",\"payType\":\"weixin\"}");
        PayCallWrapper.order = "{\"result\":{\"code\":0}}";
        call("{\"cmd\":\"buy\",\"payType\":\"nopay\"}");
        assertEquals(List.of(2, 2), codes("buy_ret", "code"));
        assertEquals(List.of(2), codes("consumeDiamond_ret", "code"));
    }

    @Test
    public void statisticsCommandsReachTheCollector() throws Exception {
        // names must be mutable because events are removed as they are seen. gatrack takes its
        // event name from eventname_, while the other commands are expected to report their own
        // command name. The mark singles out this test's events.
        List<String> names = new ArrayList<>(List.of("nis_ga", "clickStat", "timerStat", "report_client_instant_log",
                "report_user_aciton"));
        call("{\"cmd\":\"gatrack\",\"eventname_\":\"nis_ga\",\"mark\":\"nis-stat\"}");
        for (String cmd : names.subList(1, names.size())) {
            call("{\"cmd\":\"" + cmd + "\",\"mark\":\"nis-stat\"}");
        }
        // Polls every 50 ms for up to 15 s. Each round rereads every batch posted to /ga/track,
        // where a batch is a JSON array of events, and an event holding the mark removes its name.
        // Seeing a name again is harmless, and any name left fails the assert.
        for (long end = System.currentTimeMillis() + 15000; !names.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (String batch : StandInServer.received("/ga/track")) {
                JSONArray events = new JSONArray(batch);
                for (int i = 0; i < events.length(); i++) {
                    if (events.getJSONObject(i).toString().contains("nis-stat")) {
                        names.remove(events.getJSONObject(i).getString("event"));
                    }
                }
            }
        }
        assertEquals(List.of(), names);
    }

    @Test
    public void customerServiceFloatingWindowAndSdkSetupAreHandedOn() {
        // These commands send no reply. Each handler is checked by its exact log line, and mode
        // 2.0 has to be logged as 2.
        call("{\"cmd\":\"callAIHelp\",\"entranceId\":\"E7\"}");
        call("{\"cmd\":\"showForum\",\"url\":\"http://forum\"}");
        call("{\"cmd\":\"showCustomerService\",\"userId\":\"u7\"}");
        call("{\"cmd\":\"openFloatWnd\"}");
        call("{\"cmd\":\"hideFloatWnd\"}");
        call("{\"cmd\":\"initSdk\",\"sdkName\":\"s7\",\"mode\":2.0}");
        assertTrue(logged("AIHelpSupport", "show E7"));
        assertTrue(logged("SNSWrapper", "showForum http://forum"));
        assertTrue(logged("SNSWrapper", "showCustomerService u7"));
        assertTrue(logged("SNSWrapper", "floating window shown"));
        assertTrue(logged("SNSWrapper", "floating window hidden"));
        assertTrue(logged("InitSdk", "initSdk s7 2"));
    }

    @Test
    public void adsInitAndShowReportEachOutcome() throws Exception {
        // One init and two shows produce five returnCode events in this order: 0 for the init,
        // then 2 and 5 for the rewarded video, then 2 and 4 for the interstitial.
        call("{\"cmd\":\"adsManagerInitCmd\",\"appId\":\"a1\"}");
        call("{\"cmd\":\"adsManagerShowCmd\",\"adType\":\"rewardedVideo\",\"placementId\":\"pv\"}");
        call("{\"cmd\":\"adsManagerShowCmd\",\"adType\":\"interstitial\",\"placementId\":\"pi\"}");
        assertEquals(List.of(0, 2, 5, 2, 4), codes("Hall37_Adbox_CallEvent", "returnCode"));
    }

    @Test
    public void adsWithoutAppIdFailToInitAndToShow() throws Exception {
        // With an empty appId, init reports 1 and a later show reports 3 instead of the success
        // sequence.
        call("{\"cmd\":\"adsManagerInitCmd\",\"appId\":\"\"}");
        call("{\"cmd\":\"adsManagerShowCmd\",\"adType\":\"rewardedVideo\",\"placementId\":\"pv\"}");
        assertEquals(List.of(1, 3), codes("Hall37_Adbox_CallEvent", "returnCode"));
    }

    @Test
    public void buglyUserIdCommandSetsTheCrashReportersUserId() {
        // Each call replaces the crash reporter's user id, so the second value wins.
        call("{\"cmd\":\"buglyManagerSetUserIdCmd\",\"userIDForBugly\":\"bu1\"}");
        assertEquals("bu1", CrashReport.getUserId());
        call("{\"cmd\":\"buglyManagerSetUserIdCmd\",\"userIDForBugly\":\"bu2\"}");
        assertEquals("bu2", CrashReport.getUserId());
    }

    /** Waits (bounded) for a survey event with that code whose message holds the text. */
    private static void survey(int code, String text) throws Exception {
        // Polls every 20 ms for up to 15 s and rescans every survey event so far. An earlier
        // matching event satisfies it too, and an empty text matches any message for that code.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (JSONObject event : replies("Hall37_SurveyGamer_CallEvent")) {
                if (event.getInt("returnCode") == code && event.optString("returnMessage").contains(text)) {
                    return;
                }
            }
        }
        throw new AssertionError("no survey event " + code + " with " + text);
    }

    @Test
    public void surveyCommandsReachTheSurveyAndItsEventsTheGame() throws Exception {
        String adult = "110101199003071233";
        // The same number goes to the crash reporter and, sent as 570077.0, to the survey as
        // gamerId. Setting user info must produce event 0 with the initialization text.
        call("{\"cmd\":\"buglyManagerSetUserIdCmd\",\"userIDForBugly\":\"570077\"}");
        call("{\"cmd\":\"surveyManagerSetUserInfoCmd\",\"gamerId\":570077.0,\"jwtToken\":\"jwt-570077\"}");
        survey(0, "初始化成功");
        call("{\"cmd\":\"surveyManagerGetUserInfoCmd\"}");
        survey(4, "");
        // Judging the first citizen id must report is_adult true in event 2. Resetting from it to
        // the second id must report is_adult false in event 5.
        call("{\"cmd\":\"surveyManagerJudgeUserCmd\",\"citizenId\":\"" + adult + "\",\"citizenName\":\"张三\"}");
        survey(2, "\"is_adult\":true");
        call("{\"cmd\":\"surveyManagerResetUserCmd\",\"citizenId\":\"11010120150101002X\",\"citizenName\":\"李四\","
                + "\"oldCitizenId\":\"" + adult + "\",\"oldCitizenName\":\"张三\"}");
        survey(5, "\"is_adult\":false");
    }

    @Test
    public void localGameStartsThePluginGameAndDownloadsFromTheCdn() throws Exception {
        // gotoLocalGame must start the plugin framework's GameActivity, not the hall's class of
        // the same simple name.
        call("{\"cmd\":\"gotoLocalGame\",\"gameId\":88.0,\"channelType\":\"c\",\"openId\":\"o\",\"purl\":\"p\",\"sex\":1.0,\"signKey\":\"k\"}");
        Intent game = shadowOf(hall).getNextStartedActivity();
        assertEquals(com.alritra.plugin.framework.GameActivity.class.getName(), game.getComponent().getClassName());

        // Counting earlier /cdn/ requests first means only the requests caused by this download
        // are searched. await waits up to 15 s for at least one more.
        int before = StandInServer.received("/cdn/").size();
        call("{\"cmd\":\"downloadLocalGame\",\"gameId\":88.0}");
        List<String> asked = StandInServer.await("/cdn/", before + 1, 15000);
        assertTrue(asked.subList(before, asked.size()).contains("/cdn/1/android/status.txt"));
    }
}
