/*
 * Stand-in for the ad SDK's task presenter: runs submitted work on a background thread.
 */
package com.peldera.stgm.task.presenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskPresenterImpl {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void submitTask(Runnable task) {
        executor.submit(task);
    }
}
