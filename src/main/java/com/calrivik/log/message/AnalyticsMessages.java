/*
 * Stores each event through DbAdapter and then tries to upload everything waiting. All of this
 * runs on one worker thread, so inserts, uploads and deletes happen one at a time in the order
 * they were submitted. Events are posted as JSON arrays of up to 50 in insertion order. A batch is
 * deleted only after the collector answers with a 2xx status, and any failure leaves it for the
 * flush after the next event.
 */
package com.calrivik.log.message;

import android.content.Context;

import com.calrivik.log.GASDKFactory;
import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.utils.GASDKLog;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件先写入数据库, 再由工作线程按批次上报到采集地址; 上报成功的事件从库中删除
 */
public class AnalyticsMessages {

    /**
     * With 120 waiting events, a flush posts batches of 50, 50 and then 20.
     */
    private static final int FLUSH_BULK_SIZE = 50;

    private static AnalyticsMessages instance;

    private final DbAdapter mDbAdapter;

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    private AnalyticsMessages(Context context) {
        mDbAdapter = DbAdapter.getInstance(context, context.getPackageName());
    }

    public static synchronized AnalyticsMessages getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsMessages(context);
        }
        return instance;
    }

    public void enqueueEventMessage(final JSONObject event) {
        mWorker.execute(() -> {
            try {
                int count = mDbAdapter.addJSON(event);
                GASDKLog.d("enqueueEventMessage stored, " + count + " waiting");
                // Every new event triggers a full flush, so rows left behind by an earlier failure
                // are retried here.
                flush();
            } catch (Exception e) {
                GASDKLog.e("enqueueEventMessage " + e);
            }
        });
    }

    public void deleteAll() {
        mWorker.execute(mDbAdapter::deleteAll);
    }

    private void flush() {
        String[] batch;
        while ((batch = mDbAdapter.generateDataString(FLUSH_BULK_SIZE)) != null) {
            if (!upload(batch[1])) {
                // Stopping here keeps the loop from re-reading the same failed batch over and
                // over; the batch stays in the table.
                return;
            }
            mDbAdapter.cleanupEvents(batch[0]);
        }
    }

    private boolean upload(String data) {
        // The configured address is used when there is one. With no configuration, or no address
        // in it, the INTERNAL address is used, and in both cases gasdk.baseUrl can override it.
        String url = GASDKFactory.config != null && GASDKFactory.config.getBaseUrl() != null
                ? GASDKFactory.config.getBaseUrl().getBaseUrl() : BaseUrl.INTERNAL.getBaseUrl();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            GASDKLog.d("upload " + url + " -> " + code);
            // Redirects, client errors and server errors all count as failure, as do exceptions
            // such as a timeout after 10 s.
            return code >= 200 && code < 300;
        } catch (Exception e) {
            GASDKLog.e("upload " + url + " failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
