package com.ixnezo.utils;

import android.os.Handler;

/**
 * Sends the handler an empty message (what MSG_TICK) once a second, on the handler's thread,
 * from startSecondTimer until stop.
 */
public class TimeTriggerUtils {
    public static final int MSG_TICK = 0;
    private static final long SECOND_MS = 1000;

    private final Handler handler;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_TICK);
            handler.postDelayed(this, SECOND_MS);
        }
    };

    public TimeTriggerUtils(Handler handler) {
        this.handler = handler;
    }

    public void startSecondTimer() {
        stop();
        running = true;
        handler.postDelayed(tick, SECOND_MS);
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        handler.removeCallbacks(tick);
        running = false;
    }
}
