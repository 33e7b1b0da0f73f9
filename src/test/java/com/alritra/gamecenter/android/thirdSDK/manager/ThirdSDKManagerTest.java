/*
 * Boots the host app under Robolectric and checks how ThirdSDKManager registers the WeiXinPaySDK
 * adapter and answers lookups. A local HTTP server receives both the launch report and the
 * analytics batches. setUp waits for the previous app's reports to stop and then clears the
 * server, so each test counts only its own requests. tracked and settle poll the server because
 * uploads arrive from background threads at no fixed time.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alritra.gamecenter.android.thirdSDK.WeiXinPaySDK;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gomoku.main.wxapi.WeChatHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdSDKManagerTest {

    /**
     * Path of the launch report. The entries received on it are checked as query text.
     */
    private static final String LAUNCH = "/v4/report/android/launch_app";

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // the app that Robolectric creates for each test reports too: let earlier reports land first
        settle();
        StandInServer.clear();
    }

    /** How many times an event reached the analytics collector, waiting until there are atLeast. */
    private static long tracked(String event, int atLeast) throws InterruptedException {
        // Quoting the name keeps longer event names that contain it from being counted. split with
        // a limit of -1 keeps trailing empty pieces, so a body naming the event twice splits into
        // 3 pieces and counts 2, even when the name ends the body. With atLeast 0 the first sample
        // is returned.
        long count = 0;
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            count = StandInServer.received("/ga/track").stream()
                    .mapToLong(batch -> batch.split("\"" + event + "\"", -1).length - 1).sum();
            if (count >= atLeast) {
                break;
            }
        }
        return count;
    }

    @Test
    public void applicationCreateRegistersTheAdapterAndTheLaunchIsReported() throws Exception {
        WeChatHost.boot(false);
        // One WeiXinPaySDK object answers in every registry: for the login names weixin and
        // weixinPay, the three pay types, and the extend and destroy lists.
        Object wx = LoginSDKs.get().getSDK("weixinPay");
        assertTrue(wx instanceof WeiXinPaySDK);
        assertSame(wx, LoginSDKs.get().getSDK("weixin"));
        for (String pay : List.of("weixin", "wxpap", "wxcode")) {
            assertSame(wx, PaySDKs.get().getSDK(pay));
        }
        assertSame(wx, ExtendSDKs.get().getSDK("weixinPay"));
        assertSame(wx, DestroySDKs.get().getSDK("weixin"));
        assertSame(wx, DestroySDKs.get().getSDK("weixinPay"));
        assertEquals("weixinPay", ThirdSDKManager.getIns().getSdkNames().get(0));

        // the activity start reached the adapter: its share handler answers (WeChat missing: -3)
        List<Integer> shares = new CopyOnWriteArrayList<>();
        SDKCallBacks.getIns().addWeixinListener(shares::add);
        EventBus.publish("WEIXIN_SHARE_PICTURE", new WeixinShareData.PicData());
        // The list is checked right after publish without any wait, so the share handler answered
        // synchronously.
        assertEquals(List.of(-3), shares);

        String query = StandInServer.await(LAUNCH, 1, 15000).get(0);
        assertTrue(query, query.contains("adTraceNamespace=gomoku") && query.contains("deviceId=")
                && query.contains("clientId=Android_1.0.0_weixinPay") && query.contains("packageName=com.alritra.gomoku.main"));
        assertTrue(tracked("first_open_success", 1) >= 1);
        assertTrue(tracked("sdk_c_device_register", 1) >= 1);

        // a second start of the app reports the launch again, but registers the device only once
        settle();
        // The baseline counts are read after settle. They use atLeast 0, so tracked returns the
        // current totals at once.
        int launches = StandInServer.received(LAUNCH).size();
        long opens = tracked("first_open_success", 0);
        long registers = tracked("sdk_c_device_register", 0);
        // Calling onApplicationCreate and onActivityStart again imitates a second start of the app
        // in the same process and storage.
        SDKAPI.getIns().onApplicationCreate(RuntimeEnvironment.getApplication());
        SDKAPI.getIns().onActivityStart(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(launches + 1, StandInServer.await(LAUNCH, launches + 1, 15000).size());
        assertEquals(opens + 1, tracked("first_open_success", (int) opens + 1));
        // The repeat start sends first_open_success again, but the sdk_c_device_register count
        // must stay at its baseline.
        assertEquals(registers, tracked("sdk_c_device_register", 0));
    }

    /** Waits (at most 5 s) until nothing more arrives at the collector for half a second. */
    private static void settle() throws InterruptedException {
        // last starts at -1, so the first sample never matches. The loop needs two equal counts
        // taken 500 ms apart to return, and it gives up without error after 5 s.
        int last = -1;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(500)) {
            int now = StandInServer.received("/ga/track").size() + StandInServer.received(LAUNCH).size();
            if (now == last) {
                return;
            }
            last = now;
        }
    }

    @Test
    public void lookupsAnswerAsWritten() throws Exception {
        WeChatHost.boot(false);
        ThirdSDKManager m = ThirdSDKManager.getIns();
        assertTrue(m.validateSdkName("weixinPay"));
        // weixin is one of the adapter's login types but not a registered SDK name, so
        // validateSdkName rejects it.
        assertFalse(m.validateSdkName("weixin"));
        assertFalse(m.validateSdkName(""));
        assertTrue(m.validateLoginType("weixin"));
        // wxcode is only a pay type, so it is not a login type.
        assertFalse(m.validateLoginType("wxcode"));
        assertFalse(m.validateLoginType(null));
        assertTrue(m.getAllLoginTypes().containsAll(List.of("weixin", "weixinPay")));
        // WeiXinPaySDK offers no sub-logins
        assertFalse(m.exLoginTypeSupported("weixinPay"));
        assertFalse(m.validateSubLoginType("weixinPay", "weixin"));
        assertNull(m.getSubLoginTypes("weixinPay"));

        assertEquals("微信登录", m.getSDKLabel("weixinPay"));
        // Labels exist for SDK names, tyAccount among them, but not for pay-only types such as
        // wxcode.
        assertEquals("手机登录", m.getSDKLabel("tyAccount"));
        assertNull(m.getSDKLabel("wxcode"));

        // Codes 0 to 3 map to named SMS purposes. Any other code comes back unchanged, and null
        // gives an empty string.
        assertEquals("register", m.getSMSCodeType("0"));
        assertEquals("change_password", m.getSMSCodeType("1"));
        assertEquals("login", m.getSMSCodeType("2"));
        assertEquals("bind", m.getSMSCodeType("3"));
        assertEquals("7", m.getSMSCodeType("7"));
        assertEquals("", m.getSMSCodeType(null));

        // a listed type with no adapter class is still a known name, but logs in nowhere
        m.attachSdk(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication(), "nosuch");
        assertTrue(m.validateSdkName("nosuch"));
        assertFalse(m.validateLoginType("nosuch"));
    }
}
