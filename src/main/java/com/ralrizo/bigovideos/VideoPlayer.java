/*
 * Static launchers for the player and recommended-apps screens; each starts its screen for a
 * result with a fixed request code, and play passes the chosen VideoBean under the extra key
 * video_bean.
 */
package com.ralrizo.bigovideos;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralrizo.bigovideos.beans.VideoBean;
import com.ralrizo.bigovideos.recommend.RecommendAppActvity;
import com.ralrizo.bigovideos.videos.player.VideoPlayActivity;

/**
 * Opens the app's other screens for a result: request 1000 returns play_time to the list,
 * request 1001 lets the main screen finish when the user exits.
 */
public class VideoPlayer {
    public static void play(Fragment fragment, VideoBean video) {
        Intent intent = new Intent(fragment.getActivity(), VideoPlayActivity.class);
        intent.putExtra("video_bean", video);
        // Because the start goes through the fragment, the activity sees this code with the
        // fragment's index in the upper 16 bits, and the reply comes to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 1000);
    }

    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, RecommendAppActvity.class), 1001);
    }
}
