/*
 * Tests the recommended-apps screen under Robolectric: setup clears RecommendData's list, builds
 * the screen and waits, driving the looper, until its loading bar hides, so each test starts from
 * an empty list. The tests cover request 1001 and the exit chain back to MainActivity, a single
 * list fragment after recreation, and the launch-or-store choice for apps posted through EventBus.
 */
package com.ralrizo.bigovideos.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrizo.bigovideos.Idle;
import com.ralrizo.bigovideos.VideoPlayer;
import com.ralrizo.bigovideos.events.RecommendEvents;
import com.ralrizo.bigovideos.main.widget.MainActivity;
import com.ralrizo.bigovideos.recommend.RecommendData.RecommendAppInfo;
import com.ralrizo.hot18.sex.video.bigolive.R;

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
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecommendAppActvityTest {
    private ActivityController<RecommendAppActvity> controller;
    private RecommendAppActvity activity;

    @Before
    public void open() throws Exception {
        // Cleared first because RecommendData outlives tests and a list left by another test could
        // be what this screen shows.
        Idle.loadedApps(null);
        controller = Robolectric.buildActivity(RecommendAppActvity.class).setup();
        activity = controller.get();
        // The hidden endpoint is not decoded, so the list comes back null and the bar hides.
        Idle.until(() -> activity.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void launchedForResultItsExitFinishesTheMainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        VideoPlayer.launch(main.get());
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        // Started from the activity rather than a fragment, so the request code arrives as 1001
        // without a fragment index to mask.
        assertEquals(1001, started.requestCode);
        assertEquals(RecommendAppActvity.class.getName(), started.intent.getComponent().getClassName());

        assertEquals("Hot Apps(Ads)", activity.getSupportActionBar().getTitle().toString());
        // No rows, since the load produced no list.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_apps)).getAdapter().getItemCount());
        activity.findViewById(R.id.tv_exit).performClick();
        assertTrue(activity.isFinishing());
        // tv_exit finishes with RESULT_OK, the result MainActivity acts on.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Handing that result back to MainActivity for request 1001 finishes it as well, so exit
        // here leaves the app.
        shadowOf(main.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(main.get().isFinishing());
        main.pause().stop().destroy();
    }

    @Test
    public void recreatedAfterRotationHoldsOneList() {
        // recreate mimics a configuration change; a second fragment would mean one was added on
        // top of the restored one.
        activity = controller.recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void listedAppsLaunchWhenInstalledElseOpenTheStore() {
        ComponentName launcher = new ComponentName("installed.app", "installed.app.Main");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Registers an activity answering MAIN with LAUNCHER for installed.app so a launch intent
        // for that package resolves; missing.app gets none.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);

        EventBus.getDefault().post(new RecommendEvents.RecommendListEvent(new ArrayList<>(Arrays.asList(
                new RecommendAppInfo(true, 0, "Installed", "installed.app", "", false),
                new RecommendAppInfo(true, 1, "Missing", "missing.app", "", false)))));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.rv_apps);
        assertEquals(2, grid.getChildCount());

        // The expected intent is chosen by each row's title rather than by its position.
        for (int i = 0; i < 2; i++) {
            View row = grid.getChildAt(i);
            row.performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if ("Installed".equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                // An installed app is opened through its launcher component.
                assertEquals(launcher, started.getComponent());
            } else {
                // Otherwise the store page for the package is opened.
                assertEquals("market://details?id=missing.app", started.getDataString());
            }
        }
    }
}
