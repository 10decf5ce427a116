package com.ralrizo.bigovideos.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralrizo.bigovideos.main.presenter.PresenterHolder;
import com.ralrizo.bigovideos.recommend.RecommendAppFragment;
import com.ralrizo.bigovideos.videos.ui.VideoListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Page order is fixed when the adapter is built. The video list is always position 0, and the
 * recommend page exists at position 1 only when showRecommended is true.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    Context context;
    List<Fragment> fragments;

    public MainPagerAdapter(PresenterHolder holder, FragmentManager fm, Context context, boolean showRecommended) {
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
    public Fragment getItem(int position) {
        // position must be below getCount(), or the list lookup throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
