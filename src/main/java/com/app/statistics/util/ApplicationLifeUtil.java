/*
 * Registers a process-wide lifecycle observer so that the app coming to the foreground (ON_RESUME)
 * writes StatisticsUtil's startup log and going to the background (ON_PAUSE) writes its leave log;
 * other events are ignored.
 */
package com.app.statistics.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

public class ApplicationLifeUtil {
    /**
     * Each call adds another observer, so repeated calls log each transition repeatedly.
     */
    public static void initBackgroundCallBack() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                switch (event) {
                    case ON_RESUME:
                        StatisticsUtil.INSTANCE.startUpLog();
                        break;
                    case ON_PAUSE:
                        StatisticsUtil.INSTANCE.leaveUpLog();
                        break;
                }
            }
        });
    }
}
