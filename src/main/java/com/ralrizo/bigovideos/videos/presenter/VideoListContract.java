/*
 * Single action the fragment asks of its presenter: start loading.
 */
package com.ralrizo.bigovideos.videos.presenter;

public interface VideoListContract {

    void load();

}
