/*
 * Checks RecommendData's choices against a fixed list of six apps, one of them installed through
 * the shadow package manager. A Received subscriber on the default EventBus collects each event's
 * payload, and next waits, driving the looper, for the oldest one, so results may arrive from
 * another thread.
 */
package com.ralrizo.bigovideos.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.ralrizo.bigovideos.Idle;
import com.ralrizo.bigovideos.events.RecommendEvents;
import com.ralrizo.bigovideos.recommend.RecommendData.RecommendAppInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendDataTest {
    /**
     * Public with public Subscribe methods, because EventBus only registers public subscriber
     * methods.
     */
    public static class Received {
        public final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(RecommendEvents.FloatingAppEvent event) {
            events.add(event.appInfo);
        }

        @Subscribe
        public void on(RecommendEvents.RecommendListEvent event) {
            events.add(event.apps);
        }
    }

    private final Received received = new Received();
    /**
     * Judging by the expectations below: own has the app's package, disabled has enable false,
     * notFloating has floating false, installed is on the device, and first and last are ordinary.
     */
    private final RecommendAppInfo first = app(0, "first.app", true, true);
    private final RecommendAppInfo own = app(1, "com.ralrizo.hot18.sex.video.bigolive", true, true);
    private final RecommendAppInfo disabled = app(2, "disabled.app", false, true);
    private final RecommendAppInfo notFloating = app(3, "fixed.app", true, false);
    private final RecommendAppInfo installed = app(4, "installed.app", true, true);
    private final RecommendAppInfo last = app(5, "last.app", true, true);

    private static RecommendAppInfo app(int index, String packageName, boolean enable, boolean floating) {
        return new RecommendAppInfo(enable, index, packageName, packageName, "", floating);
    }

    @Before
    public void setUp() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "installed.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The package is installed before the list is set, so the installed check can see it.
        Idle.loadedApps(Arrays.asList(first, own, disabled, notFloating, installed, last));
        EventBus.getDefault().register(received);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(received);
        Idle.loadedApps(null);
    }

    private Object next() throws InterruptedException {
        Idle.until(() -> !received.events.isEmpty());
        return received.events.remove(0);
    }

    @Test
    public void floatingAppIsTheNextQualifyingAfterTheCurrentWrappingOnce() throws Exception {
        RecommendData data = RecommendData.getInstance();
        // The floating choice skips own package, disabled, non-floating and installed apps: after
        // null it is first, after first the next qualifying one is last, four entries on, and
        // after last it wraps to first.
        data.requestFloatingApp(null);
        assertEquals(first, next());
        data.requestFloatingApp(first);
        assertEquals(last, next());
        data.requestFloatingApp(last);
        assertEquals(first, next());

        // With no qualifying app in the list, a floating event is still posted but carries null.
        Idle.loadedApps(Arrays.asList(app(0, own.packageName, true, true), app(1, "disabled.app", false, true),
                app(2, "fixed.app", true, false), app(3, "installed.app", true, true)));
        data.requestFloatingApp(null);
        assertNull(next());
    }

    @Test
    public void recommendListLeavesOutOwnPackageAndDisabledApps() throws Exception {
        // The full list drops only own package and disabled apps, keeping non-floating and
        // installed ones in list order.
        RecommendData.getInstance().postRecommendList();
        assertEquals(Arrays.asList(first, notFloating, installed, last), next());
    }
}
