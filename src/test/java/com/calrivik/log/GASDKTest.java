/*
 * Tests the GASDK analytics client by creating instances from the factories and reading what
 * StandInServer records at the collector path. Events are uploaded in batches of JSON arrays, so
 * events flattens every batch into a list and waits for an exact count. Uploads can be blocked
 * through the gasdk.baseUrl property, which keeps events in the DbAdapter store; the store's count
 * shows when events are saved and when they are deleted after upload.
 */
package com.calrivik.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.ebarton.ProfileType;
import com.calrivik.log.logapi.IGASDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GASDKTest {

    private static final String COLLECTOR = "/ga/track";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.clear();
    }

    private static GAConfiguration config(String projectId, String clientId) {
        // Every instance gets the common parameter k1 and game id 6, which the checks expect on
        // each event.
        return new GAConfiguration.Builder().withContext(RuntimeEnvironment.getApplication())
                .withBaseUrl(BaseUrl.INTERNAL).withProjectId(projectId).withClientId(clientId)
                .withGameId("6").withCommonParams("k1", "v1").build();
    }

    /** Every event that reached the collector, waiting for at least count of them. */
    private static List<JSONObject> events(int count) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        List<JSONObject> events = new ArrayList<>();
        // The list is rebuilt each round from every batch received so far, until it reaches count
        // or 15 s pass.
        while (events.size() < count && System.currentTimeMillis() < end) {
            events.clear();
            for (String batch : StandInServer.await(COLLECTOR, 1, 15000)) {
                JSONArray array = new JSONArray(batch);
                for (int i = 0; i < array.length(); i++) {
                    events.add(array.getJSONObject(i));
                }
            }
            Thread.sleep(50);
        }
        // The count must match exactly, so an extra event, such as a deleted one that still got
        // uploaded, fails the test.
        assertEquals(count, events.size());
        return events;
    }

    private static JSONObject find(List<JSONObject> events, String name) {
        for (JSONObject event : events) {
            if (name.equals(event.optString("event"))) {
                return event;
            }
        }
        throw new AssertionError("no event " + name + " in " + events);
    }

    @Test
    public void trackedEventsReachTheCollector() throws Exception {
        IGASDK sdk = GASDKFactory.createGASDK(config("1", "client-a"));
        // Plain keys get a proj_ prefix in track events, while keys starting with sdk_ or bi_ keep
        // their names, as the checks below show.
        sdk.track("evt_track", new ParamsBuilder().append("level", "3").append("sdk_x", "y").append("bi_z", "w"));
        sdk.profileTrack(ProfileType.PROFILE_SET, new ParamsBuilder().append("nick", "n"));

        List<JSONObject> events = events(2);
        JSONObject track = find(events, "evt_track");
        // The device id must be a real id, not a default one.
        assertFalse(track.getString("device_id").contains("default"));
        assertEquals("track", track.getString("type"));
        assertEquals("1", track.getString("project_id"));
        assertEquals("client-a", track.getString("client_id"));
        assertEquals("JAVA", track.getJSONObject("lib").getString("lib_type"));
        JSONObject properties = track.getJSONObject("properties");
        assertEquals("3", properties.getString("proj_level"));
        assertEquals("y", properties.getString("sdk_x"));
        assertEquals("w", properties.getString("bi_z"));
        // The common parameter k1 is prefixed like any plain track key, while in the profile event
        // it keeps its name.
        assertEquals("v1", properties.getString("proj_k1"));
        assertEquals("6", properties.getString("game_id"));

        // A PROFILE_SET call is sent as an event named profile_set of type profile, carrying the
        // collector base URL as ga_ppt_url.
        JSONObject profile = find(events, "profile_set");
        assertEquals("profile", profile.getString("type"));
        JSONObject profileProperties = profile.getJSONObject("properties");
        assertEquals(BaseUrl.INTERNAL.getBaseUrl(), profileProperties.getString("ga_ppt_url"));
        assertEquals("n", profileProperties.getString("nick"));
        assertEquals("v1", profileProperties.getString("k1"));
    }

    @Test
    public void eventsStayStoredUntilUploadedAndDeleteAllEmptiesTheStore() throws Exception {
        IGASDK sdk = GASDKFactory.createGASDK(config("1", "client-a"));
        DbAdapter store = DbAdapter.getInstance(app, app.getPackageName());
        // The property moves uploads to the closed URL, so uploads fail and the events stay in the
        // store.
        System.setProperty("gasdk.baseUrl", "http://127.0.0.1:1/closed");
        try {
            sdk.track("evt_kept", new ParamsBuilder());
            sdk.track("evt_dropped", new ParamsBuilder());
            long end = System.currentTimeMillis() + 15000;
            while (store.getCount() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(2, store.getCount());
            // deleteAll removes both stored events; only the new event tracked next is stored
            // afterwards.
            sdk.deleteAll();
            sdk.track("evt_kept", new ParamsBuilder());
            end = System.currentTimeMillis() + 15000;
            while (store.getCount() != 1 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(1, store.getCount());
        } finally {
            System.clearProperty("gasdk.baseUrl");
        }
        // With the property cleared the worker reaches the collector again and uploads the stored
        // event together with this one.
        sdk.track("evt_after", new ParamsBuilder());
        List<JSONObject> events = events(2);
        // evt_dropped, removed by deleteAll, must not arrive; the exact count of 2 makes sure of
        // this.
        find(events, "evt_kept");
        find(events, "evt_after");
        // the worker deletes a batch only after the collector has answered
        long end = System.currentTimeMillis() + 15000;
        while (store.getCount() != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(0, store.getCount());
    }

    @Test
    public void innerFactoryInstancesCarryTheirOwnIdsAndUnknownProjectsGetTheEmptyImplementation() throws Exception {
        GASDKFactory.createGASDK(config("1", "client-a"));
        // The inner factory builds a separate instance with its own project and client ids,
        // independent of the plain factory's instance.
        IGASDK inner = GASDK2InnerFactory.createGASDK(config("2", "client-inner"));
        inner.track("evt_inner", new ParamsBuilder());
        // Exactly one event arrives, so the plain factory's instance sent nothing and the inner
        // event carries only the inner ids.
        JSONObject event = find(events(1), "evt_inner");
        assertEquals("2", event.getString("project_id"));
        assertEquals("client-inner", event.getString("client_id"));

        // A project id no factory created an instance for returns the empty implementation instead
        // of null.
        assertTrue(GASDKFactory.getGASDK("unknown") instanceof GASDKAPIEmptyImplementation);
        assertTrue(GASDK2InnerFactory.getGASDK("unknown") instanceof GASDKAPIEmptyImplementation);
    }
}
