package com.sdk.core.util;

import com.sdk.core.CoreApp;

/**
 * Runs a task on the main thread every interval while it is running; the first run comes one
 * interval after start.
 */
public class LoopTimer {
    private long interval;
    private Runnable task;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            task.run();
            if (running) {
                CoreApp.handler.postDelayed(this, interval);
            }
        }
    };

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setTask(Runnable task) {
        this.task = task;
    }

    public void start() {
        if (!running) {
            running = true;
            CoreApp.handler.postDelayed(tick, interval);
        }
    }

    public void stop() {
        running = false;
        CoreApp.handler.removeCallbacks(tick);
    }

    public void restart() {
        stop();
        start();
    }

    public boolean isRunning() {
        return running;
    }
}
