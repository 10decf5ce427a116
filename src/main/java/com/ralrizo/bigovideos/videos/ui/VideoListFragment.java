/*
 * Screen that shows the video list in a RecyclerView with swipe-to-refresh and plays a video on
 * tap or on an EventBus event. It creates the presenter in onCreate and triggers the first load at
 * the end of onCreateView. The presenter then calls back into the view methods, which toggle the
 * refresh spinner, refill the list or show a snackbar. Interstitials and tab refreshes go through
 * an optional navigator set with setNavigator. onActivityResult logs play time and picks between a
 * prompt dialog and an interstitial.
 */
package com.ralrizo.bigovideos.videos.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.core.CoreApp;
import com.sdk.core.ui.PromptDialog;
import com.sdk.core.util.Analytics;
import com.ralrizo.bigovideos.VideoPlayer;
import com.ralrizo.bigovideos.beans.VideoBean;
import com.ralrizo.bigovideos.events.RecommendEvents;
import com.ralrizo.bigovideos.main.presenter.PresenterHolder;
import com.ralrizo.bigovideos.videos.VideoListAdapter;
import com.ralrizo.bigovideos.videos.presenter.VideoListContract;
import com.ralrizo.bigovideos.videos.presenter.VideoListPresenter;
import com.ralrizo.bigovideos.videos.view.VideoListView;
import com.ralrizo.hot18.sex.video.bigolive.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        VideoListAdapter.ItemClickListener,
        VideoListView {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VideoListAdapter adapter;

    /**
     * Owned copy of the last loaded list; the adapter is always given this same instance, which
     * showVideos clears and refills.
     */
    private List<VideoBean> videos;

    private VideoListContract presenter;
    /**
     * Optional; when null, taps do nothing and no interstitial or tab refresh happens.
     */
    private PresenterHolder navigator;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.presenter = new VideoListPresenter(this);
        // Matched by the EventBus call in onDestroy() below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video, null);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark, R.color.primary_light, R.color.accent);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new VideoListAdapter(getActivity().getApplicationContext());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Must run after swipeRefresh and adapter are assigned, because the presenter calls
        // showLoading immediately and may call showVideos or showError later.
        onRefresh();

        return view;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Refreshed from the layout manager on every scroll event.
        private int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                }
            }
        }
    };

    @Override
    public void onRefresh() {

        if (navigator != null) {
            navigator.getView().showInterstitial(null);
        }

        this.presenter.load();
    }

    @Override
    public void showVideos(List<VideoBean> videos) {
        if (this.videos == null) {
            this.videos = new ArrayList<>();
        }
        this.videos.clear();
        // Copies the items so later changes to the presenter's list do not affect the adapter.
        this.videos.addAll(videos);

        adapter.setVideos(this.videos);

        if (navigator != null && navigator.getView() != null) {
            navigator.getView().onTabChanged(true);
        }
    }

    @Override
    public void showLoading() {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showError() {
        // Skips the snackbar when the fragment is detached, which can happen after an asynchronous
        // error. The anchor is the activity's drawer_layout, or the list's root view when there is
        // no activity.
        if (isAdded()) {
            Snackbar.make(getActivity() == null ? recyclerView.getRootView() : getActivity().findViewById(R.id.drawer_layout),
                    getString(R.string.load_fail), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Playback only starts when a navigator has been set.
        if (navigator != null) {

            VideoPlayer.play(this, adapter.getItem(position));

            // The interstitial request runs 1000 ms after playback starts. navigator is read when the
            // runnable runs.
            CoreApp.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigator.getView().showInterstitial(null);
                }
            }, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 1000 is handled. play_time is 0 when the intent or extra is absent,
        // e.g. 13 shows the prompt while 0 goes to the interstitial branch.
        if (requestCode == 1000) {
            int playTime = 0;
            if (intent != null) {
                playTime = intent.getIntExtra("play_time", 0);
            }
            Analytics.onEventWithValue("event_video_play_time", new HashMap<String, String>(), playTime);

            // A play time of exactly 12 takes the interstitial branch, not the prompt.
            if (playTime > 12) {
                new PromptDialog.Builder(getActivity()).show();
            } else {
                if (navigator != null) {
                    navigator.getView().showInterstitial(null);
                }
            }

            // This applies after both the prompt and the interstitial.
            if (navigator != null) {
                navigator.getView().onTabChanged(true);
            }
        }
    }

    public void setNavigator(PresenterHolder holder) {
        this.navigator = holder;
    }

    /**
     * Registered from onCreate until onDestroy, so these events are handled on the main thread
     * even while the view does not exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayVideo(RecommendEvents.VideoEvent event) {
        VideoPlayer.play(this, event.video);
    }
}
