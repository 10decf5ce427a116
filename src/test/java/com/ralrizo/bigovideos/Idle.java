/*
 * until polls a condition, advancing Robolectric's paused main looper by 10 ms and sleeping 5 ms
 * of real time each round so background threads can post back, and fails once ten seconds have
 * passed; loadedApps writes RecommendData's private apps field on its singleton by reflection.
 */
package com.ralrizo.bigovideos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrizo.bigovideos.recommend.RecommendData;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: running the main looper while work finishes on other threads, and setting the
 * recommended-app list that the hidden endpoint would have loaded.
 */
public class Idle {
    public static void until(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    public static void loadedApps(List<RecommendData.RecommendAppInfo> apps) throws Exception {
        Field field = RecommendData.class.getDeclaredField("apps");
        field.setAccessible(true);
        // Passing null sets the field to null; tests do this in setup and teardown because the
        // singleton outlives each test.
        field.set(RecommendData.getInstance(), apps);
    }
}
