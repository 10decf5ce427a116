/*
 * Abstraction for loading the video list asynchronously; results and errors arrive through
 * FetchCallback.
 */
package com.ralrizo.bigovideos.videos.model;

import com.ralrizo.bigovideos.beans.VideoBean;

import java.util.List;

public interface VideoListFetcher {

    void fetch(FetchCallback callback);

    public interface FetchCallback {
        void onSuccess(List<VideoBean> videos);

        /**
         * The exception may be null, as when no request could be built.
         */
        void onError(String message, Exception e);
    }
}
