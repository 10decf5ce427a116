package com.ralrizo.bigovideos.main;

import android.content.Context;
import android.support.v4.app.i;
import android.support.v4.app.n;
import android.support.v4.app.r;

import com.ralrizo.bigovideos.main.presenter.PresenterHolder;
import com.ralrizo.bigovideos.recommend.RecommendAppFragment;
import com.ralrizo.bigovideos.videos.ui.VideoListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Page order is fixed when the adapter is built. The video list is always position 0, and the
 * recommend page exists at position 1 only when showRecommended is true.
 */
public class MainPagerAdapter extends r {

    Context context;
    List<i> fragments;

    public MainPagerAdapter(PresenterHolder holder, n fm, Context context, boolean showRecommended) {
        super(fm);
        this.context = context;
        fragments = new ArrayList<>();
        VideoListFragment videoFragment = new VideoListFragment();
        videoFragment.setNavigator(holder);
        fragments.add(videoFragment);
        if (showRecommended) {
            RecommendAppFragment recommendAppFragment = new RecommendAppFragment();
            fragments.add(recommendAppFragment);
        }
    }

    @Override
    public i a(int position) {
        // position must be below b(), or the list lookup throws.
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }

}
