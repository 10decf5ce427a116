package com.ralrizo.bigovideos.recommend;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.al;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralrizo.bigovideos.events.RecommendEvents;
import com.ralrizo.hot18.sex.video.bigolive.R;
import com.lib.common.BaseApp;
import com.lib.common.utils.Analytics;
import com.lib.common.utils.AppUtils;

import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c;
import org.greenrobot.eventbus.j;

/**
 * Shows recommended apps in a three-column grid. The list loads in the background and arrives
 * through onRecommendAppInfoList.
 */
public class  RecommendAppFragment extends android.support.v4.app.i implements RecommendAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RecommendAdapter adapter;
    private RecyclerView.h layoutManager;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_app, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) x().findViewById(R.id.rv_apps);

        // 3 columns, vertical
        layoutManager = new GridLayoutManager(i(), 3, 1, false);
        adapter = new RecommendAdapter(i(), layoutManager);
        adapter.setItemClickListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new al());
        recyclerView.setAdapter(adapter);

        progressBar = (ProgressBar) x().findViewById(R.id.pb_loading);
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar stays until onRecommendAppInfoList runs, which hides it even when the
        // list is null.
        RecommendData.getInstance().postRecommendList();
    }


    /** event bus **/
    @Override
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
        c.a().a(this);
    }

    @Override
    public void C() {
        super.C();
        c.a().b(this);
    }

    @Override
    public void z() {
        super.z();

        // Rotation started here is stopped in A(). startRotation clears pending messages first, so
        // repeated calls don't stack loops.
        adapter.startRotation();
    }

    @Override
    public void A() {
        super.A();

        adapter.stopRotation();
    }

    @Override
    public void onItemClick(int position) {
        // -1 means no position. Nothing is opened and no analytics event is sent.
        if (position == -1) {
            Log.e("RecommendAppFragment", "onItemClick NO_POSITION");
        } else {
            RecommendData.RecommendAppInfo appInfo = adapter.getItem(position);
            // Installed apps are launched directly, others open in the store. The click is logged
            // either way.
            if (AppUtils.isAppInstalled(BaseApp.context, appInfo.packageName)) {
                AppUtils.launchApp(BaseApp.context, appInfo.packageName);
            } else {
                AppUtils.openAppInStore(i(), appInfo.packageName);
            }

            HashMap<String, String> params = new HashMap();
            params.put("app", appInfo.packageName);
            Analytics.logEvent("click_recommend_app", params);
        }
    }

    /**
     * Runs on the main thread. The shuffle reorders the event's list in place, so each load shows
     * a different order.
     */
    @j(a = ThreadMode.MAIN)
    public void onRecommendAppInfoList(RecommendEvents.RecommendListEvent event) {
        progressBar.setVisibility(View.GONE);
        if (event.apps != null) {
            Collections.shuffle(event.apps);
            adapter.setAppList(event.apps);
        }
    }
}
