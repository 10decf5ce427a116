/*
 * Drives MainActivity under Robolectric: each test sets up a fresh activity, idles the paused main
 * looper so posted work runs, and destroys it afterwards. The checks cover the toolbar, pager and
 * banner, the failed load and refresh with their Snackbar, row height and click-to-play, the share
 * and rate intents, the back sheet, and the floating recommended app delivered through EventBus.
 * RecommendData's singleton and the default EventBus are shared across tests, so the test that
 * sets an app list clears it again.
 */
package com.ralrizo.bigovideos.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrizo.bigovideos.Idle;
import com.ralrizo.bigovideos.beans.VideoBean;
import com.ralrizo.bigovideos.events.RecommendEvents;
import com.ralrizo.bigovideos.recommend.RecommendData.RecommendAppInfo;
import com.ralrizo.bigovideos.videos.player.VideoPlayActivity;
import com.ralrizo.bigovideos.videos.ui.VideoListFragment;
import com.ralrizo.hot18.sex.video.bigolive.R;
import com.sdk.core.ads.BannerAdView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The manifest package, which the share and rate links must end with; it differs from the Java
     * package of the code under test.
     */
    private static final String PACKAGE = "com.ralrizo.hot18.sex.video.bigolive";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // setup alone leaves posted main-thread work pending in paused looper mode; idling runs
        // it, which is why the first load has already failed when a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        // Runs the activity through pause, stop and destroy so its teardown happens before the
        // next test builds another.
        controller.pause().stop().destroy();
    }

    private Intent nextStarted() {
        // Returns one recorded application-wide activity start and removes it, or null when none
        // is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String snackbarText() {
        // Looks up the design library's Snackbar text view in the activity's view tree; null means
        // no Snackbar is attached.
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void startShowsToolbarMenuVideoPageAndBanner() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(toolbar.getMenu().findItem(R.id.navigation_item_share));
        assertNotNull(toolbar.getMenu().findItem(R.id.navigation_item_rate));
        ViewPager pager = activity.findViewById(R.id.vp_pager);
        // A single page, the video list; the bottom navigation that could switch pages is hidden.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof VideoListFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.bnv_tabs).getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.ll_ad_container)).getChildAt(0) instanceof BannerAdView);
    }

    @Test
    public void loadAndRefreshEndInLoadFailAndShownVideosPlayOnClick() throws Exception {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_widget);
        // The first load already failed during setup: the refresh indicator is off and the
        // Snackbar shows load_fail, and five seconds of looper time outlast its timed display and
        // exit animation, so it is gone.
        assertFalse(refresh.isRefreshing());
        assertEquals(activity.getString(R.string.load_fail), snackbarText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, snackbarText());

        VideoListFragment list = (VideoListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Calling onRefresh directly acts as a pull-to-refresh; it fails the same way, so the
        // indicator must be off again and the Snackbar back.
        list.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresh.isRefreshing());
        assertEquals(activity.getString(R.string.load_fail), snackbarText());

        // A real 16 by 9 PNG on disk gives the rows a decodable thumbnail path.
        File thumb = File.createTempFile("thumb", ".png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        VideoBean second = new VideoBean("two", "file:///two.mp4", thumb.getPath());
        // showVideos skips loading and hands the list two rows; the second bean is kept to check
        // which one a click sends.
        list.showVideos(Arrays.asList(new VideoBean("one", "file:///one.mp4", thumb.getPath()), second));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = activity.findViewById(R.id.recycle_view);
        assertEquals(2, rows.getChildCount());
        // The default screen is 320dp wide at mdpi: (320 - 10 - 24) * 9 / 16 = 160.
        assertEquals(160, rows.getChildAt(1).findViewById(R.id.ivImage).getLayoutParams().height);

        // Clicking the second row must start the player for request 1000 with that row's bean.
        rows.getChildAt(1).performClick();
        ShadowActivity.IntentForResult play = shadowOf(activity).getNextStartedActivityForResult();
        // The mask drops the fragment index the support library puts in the upper 16 bits, leaving
        // 1000.
        assertEquals(1000, play.requestCode & 0xffff);
        assertEquals(VideoPlayActivity.class.getName(), play.intent.getComponent().getClassName());
        assertEquals("two", ((VideoBean) play.intent.getParcelableExtra("video_bean")).title);
    }

    @Test
    public void menuSharesAndRatesTheApp() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction runs the menu item as if the user picked it, reaching the
        // activity's menu handling.
        toolbar.getMenu().performIdentifierAction(R.id.navigation_item_share, 0);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with a store details link for the manifest package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PACKAGE));

        toolbar.getMenu().performIdentifierAction(R.id.navigation_item_rate, 0);
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the market scheme for the same package directly, without a chooser.
        assertEquals("market://details?id=" + PACKAGE, rate.getDataString());
    }

    @Test
    public void backShowsSheetThatFinishesOnlyWhenSlidOut() {
        // The first back opens the action sheet instead of finishing; cancelling it, as back or a
        // touch outside would, must leave the activity running.
        activity.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        sheet = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet view is found by the design library's id, and setting its behavior to hidden
        // is what sliding it out of the bottom does; a second of looper time lets the hide and its
        // callbacks run.
        BottomSheetBehavior.from(sheet.findViewById(android.support.design.R.id.design_bottom_sheet))
                .setState(BottomSheetBehavior.STATE_HIDDEN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(sheet.isShowing());
        // Only this slide-out path finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void floatingAppIsCachedHiddenAndClickAsksForTheNextOne() throws Exception {
        // Arguments follow the order in RecommendDataTest's helper: enable, index, the shown
        // title, package, an empty string and floating.
        RecommendAppInfo first = new RecommendAppInfo(true, 0, "First", "first.app", "", true);
        RecommendAppInfo second = new RecommendAppInfo(true, 1, "Second", "second.app", "", true);
        Idle.loadedApps(Arrays.asList(first, second));
        // The assertions right after show the event is delivered at once on this thread: the
        // activity caches the app but keeps ll_ad hidden.
        EventBus.getDefault().post(new RecommendEvents.FloatingAppEvent(first));
        assertSame(first, activity.recommendAppInfo);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ad).getVisibility());

        // Clicking ll_ad still opens the store page for the cached app.
        activity.findViewById(R.id.ll_ad).performClick();
        assertEquals("market://details?id=first.app", nextStarted().getDataString());
        // After 790 ms of looper time and 200 ms of real time the cached app is still the first
        // one; only then does the test wait, driving the looper, until the activity holds the
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(790));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, activity.recommendAppInfo);
        Idle.until(() -> activity.recommendAppInfo == second);
        // Clears the shared list so later tests start without it.
        Idle.loadedApps(null);
    }
}
