package com.ralrizo.bigovideos.main.presenter;

import com.ralrizo.bigovideos.main.view.MainView;

/**
 * Gives access to the MainView. MainPagerAdapter passes it to VideoListFragment as the navigator.
 */
public interface PresenterHolder {
    MainView getView();
}
