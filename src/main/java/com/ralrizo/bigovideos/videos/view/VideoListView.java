/*
 * Display operations the presenter drives: the spinner, the loaded list and errors.
 */
package com.ralrizo.bigovideos.videos.view;

import com.ralrizo.bigovideos.beans.VideoBean;

import java.util.List;

public interface VideoListView {


    void showVideos(List<VideoBean> videos);

    void showLoading();

    void hideLoading();

    void showError();

}
