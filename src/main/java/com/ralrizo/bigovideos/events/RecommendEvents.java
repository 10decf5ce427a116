package com.ralrizo.bigovideos.events;

import com.ralrizo.bigovideos.beans.VideoBean;
import com.ralrizo.bigovideos.recommend.RecommendData;

import java.util.List;

/**
 * Event payloads for the EventBus. Subscribers are matched by parameter type, so each class acts
 * as its own channel.
 */
public class RecommendEvents {
    public static class VideoEvent {
        public VideoBean video;
    }

    public static class ShowRecommendEvent {
    }

    public static class RecommendListEvent {
        public List<RecommendData.RecommendAppInfo> apps;

        public RecommendListEvent(List<RecommendData.RecommendAppInfo> apps) {
            this.apps = apps;
        }
    }

    public static class FloatingAppEvent {
        public RecommendData.RecommendAppInfo appInfo;

        public FloatingAppEvent(RecommendData.RecommendAppInfo appInfo) {
            this.appInfo = appInfo;
        }
    }
}
