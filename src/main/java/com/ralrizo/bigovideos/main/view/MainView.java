package com.ralrizo.bigovideos.main.view;

public interface MainView {
    /**
     * In MainActivity, content is posted on the EventBus after the interstitial closes, fails, or
     * is skipped.
     */
    void showInterstitial(Object content);
    void onTabChanged(boolean fromRecommendTab);
}
