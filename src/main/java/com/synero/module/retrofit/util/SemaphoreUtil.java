package com.synero.module.retrofit.util;

import java.util.concurrent.Semaphore;

/**
 * The single permit that lets only one token refresh run at a time.
 */
public class SemaphoreUtil {

    private static final Semaphore SEMAPHORE = new Semaphore(1, true);

    public static Semaphore getInstance() {
        return SEMAPHORE;
    }
}
