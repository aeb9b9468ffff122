package com.zt.event;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.executor.ThreadPoolManager;

/** Waits that the tests share: for a service the app asks for, and for a full thread pool. */
public final class TestWaits {

    /** Waits up to five seconds for the app to ask for the service; returns the intent it asked with. */
    public static Intent awaitStarted(Class<?> service) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
            if (intent == null) {
                Thread.sleep(10);
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    /** Fills every thread and queue place of the manager with tasks that wait for the latch. */
    public static void fill(ThreadPoolManager manager, CountDownLatch release) {
        for (int i = 0; i < ThreadPoolManager.MAX_POOL_SIZE + 128; i++) {
            manager.execute(waitFor(release));
        }
    }

    /** A task that waits up to ten seconds for the latch. */
    public static Runnable waitFor(CountDownLatch latch) {
        return () -> {
            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        };
    }
}
