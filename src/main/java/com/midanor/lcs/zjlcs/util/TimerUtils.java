/*
 * Calls the listener on the main thread every five minutes after startTime until stopTime, by
 * reposting one Runnable to a main-looper Handler. The running flag and removeCallbacks together
 * keep at most one chain of ticks alive.
 */
package com.midanor.lcs.zjlcs.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时刷新：startTime 之后每隔固定时间在主线程回调一次 onTimeStart，stopTime 停止。
 */
public class TimerUtils {

    /**
     * 刷新间隔（毫秒）
     */
    private static final long PERIOD = 5 * 60 * 1000;

    private final OnTimerStartListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            listener.onTimeStart();
            // Rescheduled only after the listener returns, so the interval counts from the end of
            // each callback and a slow listener pushes later ticks back.
            handler.postDelayed(this, PERIOD);
        }
    };

    public TimerUtils(OnTimerStartListener listener) {
        this.listener = listener;
    }

    /**
     * 开始计时，第一次回调在一个间隔之后；重复调用只保留一个计时。
     */
    public void startTime() {
        handler.removeCallbacks(tick);
        running = true;
        handler.postDelayed(tick, PERIOD);
    }

    /**
     * 停止计时，已排队的回调一并取消。
     */
    public void stopTime() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
