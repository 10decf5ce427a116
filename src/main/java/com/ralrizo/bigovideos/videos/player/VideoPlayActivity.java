/*
 * Plays one video, whose URL comes from a parcelable extra, in a full-screen activity with
 * ExoPlayer, a custom play/pause button, a seek bar and time labels. The player is created in
 * onStart or onResume through initializePlayer and released in onPause and onStop. releasePlayer
 * saves the play flag, media item index and position, so the next initializePlayer seeks back
 * there. Player state changes drive updateProgress, which reposts itself while the player is
 * neither idle nor ended. Two timers feed analytics: one counts seconds in the ready state and
 * returns them as a result on finish, the other reports a load failure if ready is not reached in
 * time.
 */
package com.ralrizo.bigovideos.videos.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sdk.core.CoreApp;
import com.sdk.core.util.Analytics;
import com.sdk.core.util.LoopTimer;
import com.sdk.core.util.ToastUtils;
import com.ralrizo.bigovideos.beans.VideoBean;
import com.ralrizo.hot18.sex.video.bigolive.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Registers itself as the listener for the button, the seek bar, the player and controller
 * visibility, so all UI and playback events arrive on these methods. Of the player callbacks, only
 * onPlayerStateChanged does any work.
 */
public class VideoPlayActivity extends Activity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Player.Listener, PlayerControlView.VisibilityListener {
    private static final String TAG = "VideoPlayActivity";
    /**
     * Set by the first back press and cleared 2000 ms later. A second press while it is set leaves
     * the activity.
     */
    private boolean exitPending = false;
    /**
     * Null before the first start and after each release. Most methods check for null before using
     * it.
     */
    private ExoPlayer player;
    private ImageView playPauseButton;
    private ProgressBar loadingBar;
    private SeekBar seekBar;
    private TextView positionView, durationView;
    private LinearLayout controlLayout;
    private PlayerView playerView;
    /**
     * Shared by all instances of the activity and installed as the process-wide cookie handler, so
     * HTTP requests made through HttpURLConnection keep cookies between requests.
     */
    private static final CookieManager cookieManager;
    private static DefaultBandwidthMeter bandwidthMeter;
    /**
     * Kept across release and re-creation of the player, so a paused video stays paused after
     * returning from the background.
     */
    private boolean playWhenReady = true;
    /**
     * Window index and position saved at release. INDEX_UNSET and TIME_UNSET mean there is nothing
     * to resume.
     */
    private int resumeWindowIndex;
    private long resumePosition;
    /**
     * Built once in onCreate with the bandwidth meter attached, and used for chunks, HLS and
     * progressive streams.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * True while the user drags the seek bar. It holds back seeks during the drag and stops
     * progress updates from moving the thumb under the finger.
     */
    private boolean trackingTouch = false;

    /**
     * Posted on the play/pause button's message queue. updateProgress removes it before reposting,
     * so at most one run is pending.
     */
    private final Runnable updateProgressTask =
            new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            };
    /**
     * Seconds spent in the ready state while the activity was resumed. finish returns it to the
     * caller as play_time.
     */
    private int playTime = 0;
    // Last reported player state; starts as idle
    private int playbackState = Player.STATE_IDLE;
    /**
     * Ticks once a second between onResume and onPause.
     */
    private LoopTimer playTimer = new LoopTimer();
    /**
     * Started once in onCreate. It is stopped by reaching the ready state, by its own task, or in
     * finish.
     */
    private LoopTimer loadTimeout = new LoopTimer();

    static {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
        // them.
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    // Activity lifecycle

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Starts with no resume point, so the first prepare plays from the default position.
        clearResumeState();
        bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this);
        dataSourceFactory = buildDataSourceFactory(true);
        // The static manager is installed as the default only once; later instances find it
        // already set.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        // Must run before setContentView, since window features can't be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        loadingBar = findViewById(R.id.pb_loading);
        positionView = findViewById(R.id.tv_playing_time);
        durationView = findViewById(R.id.tv_video_duration);
        playPauseButton = findViewById(R.id.iv_play_pause_btn);
        playPauseButton.setOnClickListener(this);
        seekBar = findViewById(R.id.sb_progress);
        // The seek bar works in 0..1000 units. progressToPosition and positionToProgress convert
        // between these units and milliseconds.
        seekBar.setMax(SEEK_BAR_MAX);
        seekBar.setOnSeekBarChangeListener(this);

        playerView = findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
        // Clicks on the player view reach onClick but match no case there.
        playerView.setOnClickListener(this);
        controlLayout = findViewById(R.id.ll_play_control);

        // Counts seconds spent in the ready state
        playTimer.setInterval(1000);
        playTimer.setTask(new Runnable() {
            @Override
            public void run() {
                // Only ticks in the ready state count. The timer stops in onPause, so time in the
                // background is not counted. At 1000 ms per tick, playTime is in seconds.
                if (playbackState == Player.STATE_READY) {
                    playTime++;
                }
                Log.d(TAG, "mPlayTime " + playTime);
            }
        });

        // Logged once per creation, before playback starts.
        Analytics.logEvent("event_video_play");

        // Reports a load failure if the player is not ready within the timeout
        loadTimeout.setInterval(10000);
        loadTimeout.setTask(new Runnable() {
            @Override
            public void run() {
                loadTimeout.stop();
                Analytics.logEvent("event_video_load_fail");
            }
        });
        // Starts the 10000 ms countdown as soon as the activity is created, so all time spent
        // waiting for the ready state counts against it.
        loadTimeout.restart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The player and the old video's resume point are dropped so the next start plays the new
        // intent from its beginning. Playback always starts playing again.
        releasePlayer();
        clearResumeState();
        playWhenReady = true;
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Creates the player when the activity becomes visible. initializePlayer does nothing if a
        // player already exists.
        startPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a return from onPause without onStop, where the player was released but onStart
        // is not called again.
        if (player == null) {
            startPlayer();
        }
        playTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here as well as in onStop keeps the player from outliving the foreground, and
        // the saved position lets the next start continue from it.
        releasePlayer();
        playTimer.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Does nothing if onPause already released the player.
        releasePlayer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Called after the storage permission request made by initializePlayer. A denied request,
        // or a cancelled one with empty results, closes the activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPlayer();
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key shows the playback controls. A key the activity doesn't consume is then offered
        // to the player view as a media key.
        playerView.showController();
        return super.dispatchKeyEvent(event) || playerView.dispatchMediaKeyEvent(event);
    }

    // OnClickListener methods
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play_pause_btn:
                // With no player both values are 0 and the button does nothing.
                long duration = player == null ? 0 : player.getDuration();
                long seekPosition = player == null ? 0 : player.getCurrentPosition();
                if (player != null) {
                    // An ended video or a position outside 0..duration restarts from 0 and forces
                    // playback on instead of toggling.
                    if (0 > seekPosition || seekPosition > duration
                            || player.getPlaybackState() == Player.STATE_ENDED) {
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                        playPauseButton.setImageResource(R.mipmap.ic_video_pause);
                    } else {
                        // Toggles between playing and paused, and keeps the button image in step
                        // with the new state.
                        boolean play = !player.getPlayWhenReady();
                        player.setPlayWhenReady(play);
                        playPauseButton.setImageResource(play ?
                                R.mipmap.ic_video_pause :
                                R.mipmap.ic_video_play);
                    }
                }
                break;
        }
    }

    /**
     * Pads values below 10 to two digits, so 7 gives 07 and 42 gives 42. Larger values, such as
     * 100 hours, are written in full.
     */
    private static void appendPadded(long value, StringBuilder sb) {
        if (value >= 10) {
            sb.append(value);
        } else {
            sb.append(0).append(value);
        }
    }

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour on. For example, 3725000 gives
     * 3725 s, which is 1 hour, 2 minutes and 5 seconds, written 01:02:05; 65000 gives 01:05. Zero,
     * negative or unset values give 00:00.
     */
    public static String formatTime(long time) {
        String timeString;
        if (time <= 0) {
            timeString = "00:00";
        } else {
            // Integer division drops the milliseconds, so 59999 ms shows as 00:59.
            long totalSeconds = time / 1000;
            long seconds = totalSeconds % 60;
            // Minutes wrap at 60 because full hours are printed separately.
            long minutes = totalSeconds / 60 % 60;
            long hours = totalSeconds / 3600;
            StringBuilder stringBuilder = new StringBuilder();

            if (hours > 0) {
                appendPadded(hours, stringBuilder);
                stringBuilder.append(":");
            }
            appendPadded(minutes, stringBuilder);
            stringBuilder.append(":");
            appendPadded(seconds, stringBuilder);
            timeString = stringBuilder.toString();
        }
        return timeString;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // From here on, onProgressChanged only updates the time label; the seek happens once, when
        // the drag ends.
        trackingTouch = true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
        if (fromUser) {
            long time = progressToPosition(position);
            if (positionView != null) positionView.setText(formatTime(time));
            // Changes made by the user without a drag, such as key presses on a focused seek bar,
            // seek at once.
            if (player != null && !trackingTouch) player.seekTo(time);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        trackingTouch = false;
        if (player != null) {
            // Seeks once to where the drag ended, using the current duration to convert the
            // 0..1000 value.
            player.seekTo(progressToPosition(seekBar.getProgress()));
            playPauseButton.setImageResource(R.mipmap.ic_video_pause);
        }
    }

    private static final int SEEK_BAR_MAX = 1000;

    private long progressToPosition(int progress) {
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        // An unset duration gives 0. Otherwise the progress maps linearly: a
        // duration of 120000 ms and progress 250 give 30000 ms.
        return duration == C.TIME_UNSET ? 0 : (duration * progress) / SEEK_BAR_MAX;
    }

    /**
     * Inverse of progressToPosition: position 30000 of a 120000 ms duration gives 250. A zero
     * duration returns 0 instead of dividing by zero.
     */
    private int positionToProgress(long position) {
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        return duration == C.TIME_UNSET || duration == 0 ? 0 : (int) ((position * SEEK_BAR_MAX)
                / duration);
    }

    /**
     * Refreshes the labels and the seek bar from the player, then schedules itself again. It runs
     * on every player state change and from updateProgressTask, so the loop restarts whenever
     * playback leaves the idle or ended state.
     */
    private void updateProgress() {
        // An unset duration is negative and formats as 00:00.
        long duration = player == null ? 0 : player.getDuration();
        long newPosition = player == null ? 0 : player.getCurrentPosition();

        if (durationView != null) durationView.setText(formatTime(duration));
        if (positionView != null && !trackingTouch) {
            Log.i(TAG, "updateProgress position " + formatTime(newPosition) + " " + newPosition);
            positionView.setText(formatTime(newPosition));
        }
        if (seekBar != null && !trackingTouch) {
            // Not moved during a drag, so the thumb stays where the user holds it.
            seekBar.setProgress(positionToProgress(newPosition));
        }
        long bufferedPosition = player == null ? 0 : player.getBufferedPosition();
        if (seekBar != null) {
            // The secondary progress shows how far the media has buffered, in the same 0..1000
            // units.
            seekBar.setSecondaryProgress(positionToProgress(bufferedPosition));
        }

        // Removing the pending task first keeps a single update in flight, even when state changes
        // call this between ticks.
        playPauseButton.removeCallbacks(updateProgressTask);
        int state = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        // In the idle or ended state no update is scheduled. After release, the next run finds no
        // player and the loop stops.
        if (state != Player.STATE_IDLE
                && state != Player.STATE_ENDED) {
            long delayMs;
            // While playing, schedule the next update near the next whole second
            if (player.getPlayWhenReady() && state == Player.STATE_READY) {
                // Aligns the next update with the next whole second of media time: at position
                // 12340 the delay is 660 ms; at 12950 it would be 50 ms, so it is raised to 100
                // ms.
                delayMs = 1000 - (newPosition % 1000);
                if (delayMs < 100) {
                    delayMs = 100;
                }
            } else {
                // When paused or buffering, the labels update once a second.
                delayMs = 1000;
            }
            Log.i(TAG, "updateProgress delayMs" + delayMs);
            playPauseButton.postDelayed(updateProgressTask, delayMs);
        }
    }

    // Player event listener implementation

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(Tracks tracks) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Stored for the play timer, which counts only ticks in the ready state.
        this.playbackState = playbackState;
        // Buffering shows the loading bar until the ready state hides it.
        if (playbackState == Player.STATE_BUFFERING) {
            setLoadingVisible(true);
        } else if (playbackState == Player.STATE_READY) {
            setLoadingVisible(false);
            // Reaching the ready state before the 10000 ms limit cancels the failure report.
            if (loadTimeout.isRunning()) {
                loadTimeout.stop();
            }
        } else if (playbackState == Player.STATE_ENDED) {
            // On end the button shows play. A tap then restarts from 0.
            playPauseButton.setImageResource(R.mipmap.ic_video_play);
        }
        Log.i(TAG, "onPlayerStateChanged " + playbackState);
        // Restarts the progress loop, which may have stopped while idle or ended.
        updateProgress();
    }

    private void setLoadingVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        loadingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlayerError(PlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    // Internal methods

    private void initializePlayer() {
        // Does nothing when a player already exists. Otherwise it builds one and prepares the URL
        // taken from the video_bean extra.
        Intent intent = getIntent();

        // Both blocks below run only for a newly built player, so repeated start calls do not
        // prepare it again.
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {
            AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            // Adaptive track selection with the shared bandwidth meter lets stream quality follow
            // the measured throughput.
            player = new ExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this, adaptiveTrackSelectionFactory))
                    .setLoadControl(new DefaultLoadControl()).setBandwidthMeter(bandwidthMeter).build();
            player.addListener(this);
            playerView.setPlayer(player);
            // Restores the play flag saved by releasePlayer; it is true on first start and after a
            // new intent.
            player.setPlayWhenReady(playWhenReady);
        }
        if (needNewPlayer) {
            if (intent != null && intent.getParcelableExtra("video_bean") != null) {
                Uri uri = Uri.parse(
                        ((VideoBean) intent.getParcelableExtra("video_bean")).videoUrl);
                // A true result means a storage permission request has been started for this URI.
                // The source is not prepared, and the outcome arrives in
                // onRequestPermissionsResult.
                if (Util.maybeRequestReadExternalStoragePermission(this, uri)) {
                    ToastUtils.show("error");
                } else {
                    MediaSource mediaSource = buildMediaSource(uri, "");
                    // An unset window index means there is no resume point. The flag passed
                    // with the source is the negation of this.
                    boolean haveResumePosition = resumeWindowIndex != C.INDEX_UNSET;
                    if (haveResumePosition) {
                        // Seeking before prepare places the new player at the saved point. Because
                        // the reset flag is then false, prepare keeps this seek instead of
                        // starting at the default position.
                        player.seekTo(resumeWindowIndex, resumePosition);
                    }
                    player.prepare(mediaSource, !haveResumePosition, false);
                }
            } else {
                // Without a video_bean extra, the player is built but gets no media and stays
                // idle.
                ToastUtils.show("error");
            }
        }
    }

    /**
     * Single entry point used by the lifecycle and permission callbacks.
     */
    private void startPlayer() {
        initializePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            // Saved before release, so the next initializePlayer restores whether the user had
            // paused.
            playWhenReady = player.getPlayWhenReady();
            saveResumeState();
            player.release();
            // Clearing the field is what lets onResume and initializePlayer build a fresh player.
            player = null;
        }
    }

    private void saveResumeState() {
        // Reads from the live player, so it must run before release.
        resumeWindowIndex = player.getCurrentMediaItemIndex();
        // Negative positions are clamped to 0. Otherwise the position is stored as unset.
        resumePosition = player.isCurrentMediaItemSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    /**
     * Makes the next initializePlayer prepare from the default start position.
     */
    private void clearResumeState() {
        resumeWindowIndex = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #bandwidthMeter} as a listener to the new
     *                          DataSource factory.
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // Each call builds a new provider and so a new factory. Passing null leaves the HTTP layer
        // without a transfer listener.
        return new DataSourceFactoryProvider(getApplication())
                .createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // An empty override infers the type from the URI itself, for example from an .m3u8 or .mpd
        // ending; a non-empty one is treated as a file extension instead.
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        MediaSource mediaSource;
        switch (type) {
            // For DASH and SmoothStreaming, the manifest factory is built without the bandwidth
            // meter. The chunk factory uses the shared factory built with it.
            case C.CONTENT_TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(
                        dataSourceFactory), buildDataSourceFactory(false)).createMediaSource(mediaItem);
                break;
            case C.CONTENT_TYPE_SS:
                mediaSource = new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(mediaItem);
                break;
            case C.CONTENT_TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                break;
            // Plain files such as MP4 are read progressively, with the extractor chosen from the
            // container format.
            case C.CONTENT_TYPE_OTHER:
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                        new DefaultExtractorsFactory()).createMediaSource(mediaItem);
                break;
            // Any other type (RTSP) throws from here.
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
        return mediaSource;
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // Reported in whole seconds of ready-state time.
        data.putExtra("play_time", playTime);
        setResult(RESULT_OK, data);
        // A running countdown means the player never became ready and no failure was logged, so
        // the exit is logged as a cancel instead. Stopping the countdown keeps the failure event
        // from firing later.
        if (loadTimeout.isRunning()) {
            loadTimeout.stop();
            Analytics.logEvent("event_video_play_cancel");
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a hint and arms the flag for 2000 ms. A second press within
        // that window exits through the default handler, which calls finish.
        if (!exitPending) {
            exitPending = true;
            ToastUtils.show(R.string.exit_tips);
            CoreApp.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Builds data source factories that make HTTP requests with the app's user agent and, when
     * given a meter, report transfers to it.
     */
    public class DataSourceFactoryProvider {
        private String userAgent;
        private Context context = null;

        public DataSourceFactoryProvider(Context context) {
            this.context = context;
            // The user agent combines the given name with the app's version and the Android
            // release.
            this.userAgent = Util.getUserAgent(context, "livePlayer");
        }

        public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
            // The default factory handles local and content URIs itself and hands network URIs to
            // the HTTP factory built below.
            return new DefaultDataSourceFactory(this.context, bandwidthMeter, createHttpDataSourceFactory(
                    bandwidthMeter));
        }

        public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
            // A null meter is set as a null listener, so transfers then go unmeasured.
            return new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setTransferListener(bandwidthMeter);
        }
    }
}
