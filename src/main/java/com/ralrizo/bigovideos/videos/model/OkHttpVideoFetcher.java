/*
 * Fetches the video list over HTTP and turns the JSON array into VideoBean objects. Each fetch
 * builds its own OkHttp client with 15-second read, write and connect timeouts and enqueues one
 * request. Network, body-read and parse failures all end in onError with the load_fail string;
 * success posts the parsed list to onSuccess. Results are posted through CoreApp.handler rather
 * than called on OkHttp's callback thread, except when the URL is invalid. There, onError runs
 * synchronously before fetch returns.
 */
package com.ralrizo.bigovideos.videos.model;

import android.util.Log;

import com.sdk.core.CoreApp;
import com.sdk.core.util.Analytics;
import com.sdk.core.util.DesUtils;
import com.ralrizo.bigovideos.beans.VideoBean;
import com.ralrizo.hot18.sex.video.bigolive.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpVideoFetcher implements VideoListFetcher {

    @Override
    public void fetch(final FetchCallback callback) {
        // Start time for the duration reported in parseResponse.
        final long startTime = System.currentTimeMillis();

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.connectTimeout(15, TimeUnit.SECONDS);
        final OkHttpClient client = builder.build();

        // The request URL is stored encrypted.
        final DesUtils.EncryptedString api = new DesUtils.EncryptedString("DES_KEY_PLACEHOLDER",
                "59e7155194f81c0f4c1a1738e540c874b1fffcb64fdef87bded6709a4d61e81134be9a7b1e8890f8b1ce60e681817459");
        // This failure path calls back directly on the caller's thread, so the presenter's onError
        // runs inside load().
        if (!api.isValid()) {
            Analytics.logEvent("error_des_string");
            callback.onError(CoreApp.context.getString(R.string.load_fail), null);
            return;
        }

        Request request = new Request.Builder()
                .url(api.getDecrypted())
                .build();

        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        Log.e("loadVideoList", "onFailure" + e);
                        Analytics.logEvent("event_get_video_list_error");
                        CoreApp.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(CoreApp.context.getString(R.string.load_fail), e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // This runs for any HTTP status. The body is always handed to the parser;
                        // a body that fails to read is reported as a failure.
                        String body;
                        try {
                            body = response.body().string();
                        } catch (IOException e) {
                            // Routes read errors through the same logging and posting path as
                            // network failures.
                            onFailure(call, e);
                            return;
                        }
                        parseResponse(body, startTime, callback);
                    }
                });
    }

    /**
     * Runs on OkHttp's callback thread. Whatever Gson returns is posted to onSuccess; any
     * exception during parsing posts onError instead.
     */
    private void parseResponse(String json, long startTime, final FetchCallback callback) {
        try {
            final ArrayList<VideoBean> videos = new Gson()
                    .fromJson(json, new TypeToken<ArrayList<VideoBean>>() {
                    }.getType());

            CoreApp.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(videos);
                }
            });
        } catch (final Exception e) {
            CoreApp.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(CoreApp.context.getString(R.string.load_fail), e);
                }
            });
            Analytics.logEvent("event_get_video_list_error1");
            e.printStackTrace();
        }

        // Logged after both success and parse errors, but not after network or body-read failures.
        // The time covers request setup through parsing in seconds with one decimal, e.g. 2345 ms
        // gives "2.3", formatted with the default locale.
        final String time = String.format("%.1f", (System.currentTimeMillis() - startTime) / 1000.0);
        Map<String, String> params = new HashMap<>();
        params.put("time", time);
        Analytics.logEvent("event_get_video_list", params);

    }
}
