package com.alritra.gamesdk.data;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * STAND-IN for the maker's HTTP helper ApiHelper (com.alritra.gamesdk): an rx1 GET with the bundle
 * as query parameters, answered as a JSONObject, retried up to the given count.
 */
public class ApiHelper {

    private static final ApiHelper ins = new ApiHelper();

    public static ApiHelper getInstance() {
        return ins;
    }

    public Observable<JSONObject> get(final String url, final Bundle params, boolean sign, int retry) {
        return Observable.fromCallable(() -> {
            Uri.Builder uri = Uri.parse(url).buildUpon();
            for (String key : params.keySet()) {
                Object value = params.get(key);
                uri.appendQueryParameter(key, value == null ? "" : String.valueOf(value));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } finally {
                conn.disconnect();
            }
        }).subscribeOn(Schedulers.io()).retry(retry);
    }
}
