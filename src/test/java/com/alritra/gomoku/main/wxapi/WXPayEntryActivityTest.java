/*
 * Robolectric tests that drive a WeChat payment from the billing answer to the game callback. An
 * order's billing JSON goes into SDKPayImpl.orderBack, WeChatHost.received reads the PayReq the
 * app then sent to WeChat's package, and WeChatHost.answer turns a PayResp into the intent that
 * launches WXPayEntryActivity. Every outcome is observed through the pay callback list, dialogs,
 * toasts, logs and StandInServer's recorded requests. setUp must run before any order, because it
 * starts the server, boots the SDK with WeChat installed and registers the callback.
 */
package com.alritra.gomoku.main.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.QueryOrder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/**
 * Runs under Robolectric, so started activities, alert dialogs, toasts and log lines can be read
 * back through shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** What the game hears through the SDK's pay callback. */
    private final List<String> pays = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Passing true installs WeChat's package before the SDK starts, so the pay flow finds
        // WeChat present.
        WeChatHost.boot(true);
        // Each callback is stored as code plus data, so pay code 2 for order O1 is recorded as
        // "2:O1".
        SDKCallBacks.getIns().setPayCallBack((code, data) -> pays.add(code + ":" + data));
    }

    /** An order for WeChat pay whose answer from the billing service is the given result. */
    private static PayEventData.PayData order(String result) {
        PayEventData.PayData data = new PayEventData.PayData();
        data.payType = new PayEventData.PayType();
        data.payType.paytype = "weixin";
        data.payReq = new PayEventData.PayReq();
        data.payReq.pay = "buy";
        data.payReq.productType = PayEventData.ProductType.CHARGE_DIRECT;
        data.payReq.extra = new HashMap<>();
        // The billing answer is wrapped under "result"; for example, order(chargeOk("O1")) carries
        // {"result":{"code":0,"platformOrderId":"O1",...}}.
        data.obj = "{\"result\":" + result + "}";
        return data;
    }

    private static String chargeOk(String orderId) {
        // A successful charge whose chargeData fields come back on the PayReq: appid becomes
        // appId, partnerid becomes partnerId and prepayid becomes prepayId ("pre-O1" for O1).
        return "{\"code\":0,\"platformOrderId\":\"" + orderId + "\",\"chargeType\":\"weixin\",\"chargeData\":"
                + "{\"appid\":\"wxapp\",\"partnerid\":\"p1\",\"prepayid\":\"pre-" + orderId + "\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}}";
    }

    private static PayReq pay(String orderId) {
        ((SDKPayImpl) PaySDKs.get().getSDK("weixin")).orderBack(order(chargeOk(orderId)));
        // Skips started intents that are not aimed at WeChat and reads the first WeChat-bound one
        // into the PayReq; its extData is the tag a later answer has to echo.
        return WeChatHost.received(new PayReq());
    }

    private static Activity answer(int errCode, String extData) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = extData;
        // The intent is built by the open SDK's own send path, and setup() runs the entry
        // activity's whole start-up, so isFinishing shows whether it closed itself.
        return Robolectric.buildActivity(WXPayEntryActivity.class,
                WeChatHost.answer(WXPayEntryActivity.class, resp)).setup().get();
    }

    @Test
    public void anOrderIsPaidInWeChatAndItsAnswerIsQueried() throws Exception {
        PayReq req = pay("O1");
        assertEquals("wxapp", req.appId);
        assertEquals("p1", req.partnerId);
        assertEquals("pre-O1", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("s1", req.sign);
        assertTrue(req.extData.startsWith("pay"));

        // An errCode of 0 carrying the pending extData closes the entry and triggers the order
        // query.
        assertTrue(answer(0, req.extData).isFinishing());
        // the billing stand-in answers the query: unpaid
        assertEquals(List.of("2:O1"), pays);
        boolean tracked = false;
        // The tracking event is not checked at once: the loop polls the recorded /ga/track bodies
        // every 50 ms for up to 15 seconds.
        for (long end = System.currentTimeMillis() + 15000; !tracked && System.currentTimeMillis() < end; Thread.sleep(50)) {
            tracked = StandInServer.received("/ga/track").stream().anyMatch(b -> b.contains("sdk_c_request_channel_pay_succ"));
        }
        assertTrue(tracked);
    }

    @Test
    public void aStaleAnswerClosesTheHallsPayEntryToo() throws Exception {
        PayResp resp = new PayResp();
        resp.extData = "pay-other";
        // This is the hall's own entry class in another package; an answer whose extData matches
        // no pending payment must still close it without a callback.
        Class<com.alritra.main.wxapi.WXPayEntryActivity> entry = com.alritra.main.wxapi.WXPayEntryActivity.class;
        assertTrue(Robolectric.buildActivity(entry, WeChatHost.answer(entry, resp)).setup().get().isFinishing());
        assertTrue(pays.isEmpty());
    }

    @Test
    public void payAnswersFollowTheirCodes() throws Exception {
        // a refused order shows its message and asks nothing of WeChat
        ((SDKPayImpl) PaySDKs.get().getSDK("weixin")).orderBack(order("{\"code\":3,\"info\":\"商品已下架\"}"));
        // A billing code of 3 shows its info text in an alert dialog, and no PayReq reaches
        // WeChat.
        assertEquals("商品已下架", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(WeChatHost.received(new PayReq()));

        PayReq req = pay("O2");
        // An extData that does not match the pending payment closes the entry and reports nothing.
        assertTrue(answer(0, "pay-other").isFinishing());
        assertTrue(pays.isEmpty());
        // An errCode of -2 with the matching tag reports pay code 1 for the order, along with a
        // cancel toast.
        answer(-2, req.extData);
        assertEquals(List.of("1:O2"), pays);
        assertEquals("订单取消", ShadowToast.getTextOfLatestToast());
        // the transaction was used up: the same answer again is ignored, and its entry closes
        assertTrue(answer(-2, req.extData).isFinishing());
        assertEquals(List.of("1:O2"), pays);

        // An errCode of -1 shows the processing toast and logs a cancelOrder for O3 with
        // userCancel=0.
        answer(-1, pay("O3").extData);
        assertEquals("订单处理中，请稍后....", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("AlriTraSDK").stream().anyMatch(l -> l.msg.contains("cancelOrder O3 weixin userCancel=0")));

        // The list is cleared so that the check on the -3 answer looks only at what that answer
        // produced.
        pays.clear();
        assertTrue(answer(-3, pay("O4").extData).isFinishing());
        assertTrue(pays.isEmpty());

        // Putting O5 into QueryOrder.PAID makes the follow-up query report it paid, so the
        // callback gets code 0.
        QueryOrder.PAID.add("O5");
        answer(0, pay("O5").extData);
        assertEquals(List.of("0:O5"), pays);
    }
}
