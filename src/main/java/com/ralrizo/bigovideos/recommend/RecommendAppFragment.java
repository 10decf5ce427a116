/*
 * Shows recommended apps in a three-column grid. When the view is created, it asks RecommendData
 * for the list; the result arrives through EventBus on the main thread and fills the adapter.
 * Tapping an app launches it if it is installed, otherwise opens its store page, and logs an
 * analytics event. The icon highlight runs between onResume and onPause.
 */
package com.ralrizo.bigovideos.recommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralrizo.bigovideos.events.RecommendEvents;
import com.ralrizo.hot18.sex.video.bigolive.R;
import com.sdk.core.CoreApp;
import com.sdk.core.util.Analytics;
import com.sdk.core.util.AppUtils;

import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendAppFragment extends Fragment implements RecommendAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RecommendAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // getView is already set when onViewCreated runs, so the lookups here find the inflated
        // layout.
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_apps);

        // 3 columns, vertical
        layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        // The same layout manager goes to both the adapter and the RecyclerView, so the highlight
        // looks up the views actually on screen.
        adapter = new RecommendAdapter(getActivity(), layoutManager);
        adapter.setItemClickListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        progressBar = (ProgressBar) getView().findViewById(R.id.pb_loading);
        // The spinner stays up until the list event arrives, and it is hidden even when that event
        // carries no list.
        progressBar.setVisibility(View.VISIBLE);
        // The fetch runs off the main thread and answers with a RecommendListEvent, which
        // onRecommendAppInfoList handles.
        RecommendData.getInstance().postRecommendList();
    }


    /** event bus **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate, before the view posts its request, means the reply cannot
        // arrive before a subscriber exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once unregistered, list events posted later no longer reach this fragment or its
        // progress bar.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rotation started here is stopped in onPause(). startRotation clears pending messages first, so
        // repeated calls don't stack loops.
        adapter.startRotation();
    }

    @Override
    public void onPause() {
        super.onPause();

        adapter.stopRotation();
    }

    @Override
    public void onItemClick(int position) {
        // Without a position nothing is opened and no analytics event is sent.
        if (position == RecyclerView.NO_POSITION) {
            Log.e("RecommendAppFragment", "onItemClick NO_POSITION");
        } else {
            RecommendData.RecommendAppInfo appInfo = adapter.getItem(position);
            // An installed app is launched directly; otherwise its store page is opened from this
            // fragment's activity.
            if (AppUtils.isAppInstalled(CoreApp.context, appInfo.packageName)) {
                AppUtils.launchApp(CoreApp.context, appInfo.packageName);
            } else {
                AppUtils.openAppInStore(getActivity(), appInfo.packageName);
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("app", appInfo.packageName);
            // The click is logged with the package name whichever way the app was opened.
            Analytics.logEvent("click_recommend_app", params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecommendAppInfoList(RecommendEvents.RecommendListEvent event) {
        progressBar.setVisibility(View.GONE);
        if (event.apps != null) {
            // The shuffle changes the list that arrives with the event, which is built fresh for
            // each request, so the cached list keeps its order while each load shows a new one.
            Collections.shuffle(event.apps);
            adapter.setAppList(event.apps);
        }
    }
}
