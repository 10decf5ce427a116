package com.ralrizo.bigovideos.main.presenter;

import com.ralrizo.bigovideos.main.view.MainView;

/**
 * Keeps a strong reference to the view for as long as this holder lives.
 */
public class MainPresenterHolder implements PresenterHolder {
    private MainView view;

    public MainPresenterHolder(MainView view) {
        this.view = view;

    }
    @Override
    public MainView getView() {
        return view;
    }
}
