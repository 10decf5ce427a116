/*
 * Exercises VideoPlayActivity on a generated one-second WAV: reaching it from MainActivity through
 * a VideoEvent, play and pause icons, the play_time result, time labels and the seek bar, replay
 * after the end, a new intent, and the rating prompt the list shows after long plays. Each test
 * first builds a MainActivity; players are built from the captured or a hand-made intent with
 * read-storage permission granted, and tests wait for pb_loading to hide before touching them.
 */
package com.ralrizo.bigovideos.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrizo.bigovideos.Idle;
import com.ralrizo.bigovideos.beans.VideoBean;
import com.ralrizo.bigovideos.events.RecommendEvents;
import com.ralrizo.bigovideos.main.widget.MainActivity;
import com.ralrizo.bigovideos.videos.player.VideoPlayActivity;
import com.ralrizo.bigovideos.videos.ui.VideoListFragment;
import com.ralrizo.hot18.sex.video.bigolive.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    private ActivityController<MainActivity> main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stop() {
        main.pause().stop().destroy();
    }

    /**
     * One second of 8 kHz mono mu-law WAV, a progressive file of 8 KB. No decoder here plays
     * mu-law, so the player runs on its own clock, which is the test's clock.
     */
    private static File clip() throws Exception {
        File file = File.createTempFile("clip", ".wav");
        // 8000 one-byte samples at 8000 per second make exactly one second.
        int dataSize = 8000;
        // DataOutputStream writes big-endian, so every number is byte-reversed into the
        // little-endian order WAV uses.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // The RIFF size counts everything after this field: the 36 header bytes that follow
            // plus the data.
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            // A 16-byte fmt chunk: format 7 (mu-law), one channel, 8000 samples and 8000 bytes per
            // second, block align 1, 8 bits per sample.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 7));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            // Sample content does not matter here; only the count sets the duration.
            out.write(new byte[dataSize]);
        }
        return file;
    }

    @Test
    public void videoEventPlaysTheVideoAndPlayTimeGoesBackToTheList() throws Exception {
        File clip = clip();
        RecommendEvents.VideoEvent event = new RecommendEvents.VideoEvent();
        event.video = new VideoBean("clip", Uri.fromFile(clip).toString(), "");
        // Posting a VideoEvent makes MainActivity start the player for a result, just as a list
        // click does.
        EventBus.getDefault().post(event);
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        // The mask drops the fragment index in the upper 16 bits, showing the start went through
        // the list fragment.
        assertEquals(1000, started.requestCode & 0xffff);
        assertEquals(VideoPlayActivity.class.getName(), started.intent.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<VideoPlayActivity> play = Robolectric.buildActivity(VideoPlayActivity.class, started.intent).setup();
        VideoPlayActivity player = play.get();
        Idle.until(() -> player.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        ImageView button = player.findViewById(R.id.iv_play_pause_btn);
        // One press pauses playback, and the button switches to the play image.
        button.performClick();
        assertEquals(R.mipmap.ic_video_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Paused, the player stays ready, and each of the three seconds counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        button.performClick();
        assertEquals(R.mipmap.ic_video_pause, shadowOf(button.getDrawable()).getCreatedFromResId());

        player.finish();
        Intent result = shadowOf(player).getResultIntent();
        // finish sets the result with play_time in whole seconds, so the three looper seconds read
        // back as 3.
        assertEquals(3, result.getIntExtra("play_time", -1));
        play.pause().stop().destroy();

        // Three seconds is below the play time that asks for a rating, so the list shows no
        // dialog.
        shadowOf(main.get()).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void timeLabelsAndSeekBarMapping() throws Exception {
        // formatTime truncates to whole seconds, uses mm:ss under an hour and hh:mm:ss from one
        // hour: 3725000 ms is 1 h 2 min 5 s, and 360000000 ms is 100 h, so hours grow past two
        // digits.
        assertEquals("00:00", VideoPlayActivity.formatTime(0));
        assertEquals("00:00", VideoPlayActivity.formatTime(999));
        assertEquals("01:05", VideoPlayActivity.formatTime(65000));
        assertEquals("01:02:05", VideoPlayActivity.formatTime(3725000));
        assertEquals("100:00:00", VideoPlayActivity.formatTime(360000000));

        Intent intent = new Intent().putExtra("video_bean", new VideoBean("clip", Uri.fromFile(clip()).toString(), ""));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<VideoPlayActivity> play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity player = play.get();
        Idle.until(() -> player.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        // The clip's 1000 ms duration is shown as 00:01.
        assertEquals("00:01", ((TextView) player.findViewById(R.id.tv_video_duration)).getText().toString());
        SeekBar seekBar = player.findViewById(R.id.sb_progress);
        assertEquals(1000, seekBar.getMax());
        // Paused, 250 of 1000 steps of the one-second clip is 250 ms, shown again as 250 steps.
        player.findViewById(R.id.iv_play_pause_btn).performClick();
        // onProgressChanged with fromUser true acts as a drag; the bar then follows the player's
        // new position.
        player.onProgressChanged(seekBar, 250, true);
        Idle.until(() -> seekBar.getProgress() == 250);
        play.pause().stop().destroy();
    }

    @Test
    public void endedVideoReplaysAndANewVideoStartsFromZero() throws Exception {
        Intent intent = new Intent().putExtra("video_bean", new VideoBean("clip", Uri.fromFile(clip()).toString(), ""));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<VideoPlayActivity> play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity player = play.get();
        ImageView button = player.findViewById(R.id.iv_play_pause_btn);
        SeekBar seekBar = player.findViewById(R.id.sb_progress);
        // Left running, the clip reaches its end and the bar shows all 1000 steps; a press then
        // replays it, so the icon turns to pause and the bar falls back below half.
        Idle.until(() -> seekBar.getProgress() == 1000);
        button.performClick();
        assertEquals(R.mipmap.ic_video_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        Idle.until(() -> seekBar.getProgress() < 500);

        // Paused, a seek to 500 steps puts the clip at its middle, so the new intent must start
        // the next clip from zero rather than keep that position.
        button.performClick();
        player.onProgressChanged(seekBar, 500, true);
        Idle.until(() -> seekBar.getProgress() == 500);
        // The system pauses an activity before it hands it a new intent.
        play.pause().newIntent(new Intent().putExtra("video_bean", new VideoBean("next", Uri.fromFile(clip()).toString(), ""))).resume();
        // The player is read from the PlayerView, so the check follows whichever player the
        // activity attached after the new intent.
        Player next = ((PlayerView) player.findViewById(R.id.player_view)).getPlayer();
        Idle.until(() -> next.getPlaybackState() == Player.STATE_READY);
        // Below 500 ms shows the old seek position was not carried over.
        assertTrue(next.getCurrentPosition() < 500);
        play.pause().stop().destroy();
    }

    @Test
    public void longPlayAsksForARatingShortPlayDoesNot() {
        VideoListFragment list = (VideoListFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        // Calls onActivityResult directly for request 1000: 12 seconds of play_time shows no
        // dialog and 13 shows one, so the prompt needs at least 13.
        list.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("play_time", 12));
        assertNull(ShadowDialog.getLatestDialog());
        list.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("play_time", 13));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
    }
}
