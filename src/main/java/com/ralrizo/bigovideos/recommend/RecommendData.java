/*
 * Fetches a JSON list of recommended apps from a URL kept as a DesUtils.EncryptedString, and
 * caches the parsed list in a singleton for the life of the process. Two requests share that
 * cache: the enabled apps other than this one, and the next floating app that is not installed.
 * Each runs loadApps on a new cached thread pool, then posts its result as an event on the main
 * thread in onPostExecute. A failed load leaves the cache null, so the event carries null and the
 * next request tries the network again.
 */
package com.ralrizo.bigovideos.recommend;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.support.annotation.Keep;
import android.util.Log;

import com.ralrizo.bigovideos.events.RecommendEvents;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdk.core.CoreApp;
import com.sdk.core.util.Analytics;
import com.sdk.core.util.DesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class RecommendData {
    private static RecommendData instance = null;
    private static final String TAG = RecommendData.class.getSimpleName();

    /**
     * Lazily creates the single instance; loadApps locks on it, so it must be obtained here before
     * any load runs.
     */
    public static RecommendData getInstance() {
        if (instance == null) {
            instance = new RecommendData();
        }
        return instance;
    }

    private RecommendData() {}

    private List<RecommendAppInfo> apps;

    private void loadApps() {
        // Concurrent requests wait on this lock; the first to fill apps lets the others skip the
        // network.
        synchronized (instance) {
            if (apps == null) {
                DesUtils.EncryptedString encryptedUrl = new DesUtils.EncryptedString("YOUR_KEY", "69e1275b2cfe1dcd03683f0fab0dbbdc499d566772c9f96d0f747cfd33e90447d72f91dd8808f3ce08542f17cc4eec37");
                // If the string can't be decrypted, an event is logged and apps stays null, so the
                // caller's result is null.
                if (!encryptedUrl.isValid()) {
                    Analytics.logEvent("error_des_string");
                    return;
                }
                String json = null;
                try {
                    OkHttpClient httpClient = new OkHttpClient.Builder()
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .connectTimeout(15, TimeUnit.SECONDS).build();
                    Request request = new Request.Builder().url(encryptedUrl.getDecrypted()).build();
                    Response response = httpClient.newCall(request).execute();
                    // The whole body is read as one string; any IOException logs an event and
                    // leaves apps null.
                    json = response.body().string();
                    Log.d(TAG, "initData " + json);
                } catch (IOException e) {
                    e.printStackTrace();
                    Analytics.logEvent("event_get_datas_error");
                    return;
                }
                try {
                    Gson gson = new Gson();
                    // A parse failure is logged and leaves apps null.
                    apps = gson.fromJson(json, new TypeToken<ArrayList<RecommendAppInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    Analytics.logEvent("event_get_datas_error1");
                    e.printStackTrace();
                }
            }
        }
    }

    public void postRecommendList() {
        new AsyncTask<String, Integer, List<RecommendAppInfo>>() {
            @Override
            protected List<RecommendAppInfo> doInBackground(String... params) {
                loadApps();

                List<RecommendAppInfo> enabledApps = null;
                // A local copy, so the filtering works on one list reference.
                List<RecommendAppInfo> apps = RecommendData.this.apps;
                if (apps != null) {
                    enabledApps = new ArrayList<>();
                    for (RecommendAppInfo info : apps) {
                        // This app's own package and any disabled entry are left out; for example
                        // [A enabled, self, B disabled] gives [A].
                        if (CoreApp.context.getPackageName().equals(info.packageName)) {
                            continue;
                        }
                        if (info.enable) {
                            enabledApps.add(info);
                        }
                    }
                }

                // Null when loading failed, and an empty list when no entry passed the filter.
                return enabledApps;
            }

            @Override
            protected void onPostExecute(List<RecommendAppInfo> enabledApps) {
                super.onPostExecute(enabledApps);
                // onPostExecute runs on the main thread, so subscribers get the list there.
                EventBus.getDefault().post(new RecommendEvents.RecommendListEvent(enabledApps));
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    public void requestFloatingApp(final RecommendAppInfo current) {
        new AsyncTask<String, Integer, RecommendAppInfo>() {
            @Override
            protected RecommendAppInfo doInBackground(String... params) {
                loadApps();

                RecommendAppInfo candidate = null;
                List<RecommendAppInfo> apps = RecommendData.this.apps;
                if (apps != null) {
                    List<PackageInfo> packageInfos = new ArrayList<>();
                    try {
                        // If the package query throws, the list stays empty and every candidate
                        // counts as not installed.
                        packageInfos = CoreApp.context.getPackageManager().getInstalledPackages(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // start after the current app and wrap around the list once
                    int startIndex = 0;
                    if (current != null) {
                        startIndex = current.index + 1;
                    }
                    // With 5 apps and current.index 2, i runs from 3 to 7 and visits positions 3,
                    // 4, 0, 1, 2, so current comes last; with no current it visits 0 to 4.
                    int total = current == null ? apps.size() : current.index + 1 + apps.size();
                    for (int i = startIndex; i < total; ++i) {
                        candidate = apps.get(i % apps.size());
                        // A candidate must be enabled, floating, not this app, and not installed.
                        if (candidate.enable && candidate.floating) {
                            if (CoreApp.context.getPackageName().equals(candidate.packageName)) {
                                continue;
                            }
                            // is installed ?
                            boolean installed = false;
                            for (PackageInfo packageInfo : packageInfos) {
                                if (candidate.packageName.equals(packageInfo.packageName)) {
                                    installed = true;
                                    break;
                                }
                            }
                            if (!installed) {
                                return candidate;
                            }
                        }
                    }
                    // Resetting here makes a search that finds nothing return null instead of the
                    // last entry it checked.
                    candidate = null;
                }

                return candidate;
            }

            @Override
            protected void onPostExecute(RecommendAppInfo appInfo) {
                super.onPostExecute(appInfo);
                // The event carries the chosen app, or null when nothing qualified or loading
                // failed.
                EventBus.getDefault().post(new RecommendEvents.FloatingAppEvent(appInfo));
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Keep
    public static class RecommendAppInfo {
        public RecommendAppInfo(boolean enable, int index, String appName, String packageName, String appIcon, boolean floating) {
            this.enable = enable;
            this.index = index;
            this.appName = appName;
            this.packageName = packageName;
            this.appIcon = appIcon;
            this.floating = floating;
        }

        public boolean enable;
        public int index;
        public String appName;
        public String packageName;
        public String appIcon;
        public boolean floating;
    }

}
