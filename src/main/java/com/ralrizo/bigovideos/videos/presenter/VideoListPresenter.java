/*
 * Connects a VideoListView to an OkHttpVideoFetcher. load() turns the spinner on and starts a
 * fetch with the presenter itself as callback; the callbacks then update the view. The fetcher is
 * fixed in the constructor, and the presenter keeps no state beyond the view and fetcher.
 */
package com.ralrizo.bigovideos.videos.presenter;

import com.ralrizo.bigovideos.beans.VideoBean;
import com.ralrizo.bigovideos.videos.model.OkHttpVideoFetcher;
import com.ralrizo.bigovideos.videos.model.VideoListFetcher;
import com.ralrizo.bigovideos.videos.view.VideoListView;

import java.util.List;

public class VideoListPresenter implements VideoListFetcher.FetchCallback, VideoListContract {

    private VideoListView view;
    private VideoListFetcher fetcher;

    public VideoListPresenter(VideoListView view) {
        this.fetcher = new OkHttpVideoFetcher();
        this.view = view;
    }

    @Override
    public void load() {
        view.showLoading();
        fetcher.fetch(this);
    }

    @Override
    public void onSuccess(List<VideoBean> videos) {
        view.showVideos(videos);
        view.hideLoading();
    }

    @Override
    public void onError(String message, Exception e) {
        // The message and exception are dropped; the view shows its own generic error.
        view.hideLoading();
        view.showError();
    }

}
