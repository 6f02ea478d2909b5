/*
 * Stand-in for the ad SDK's task template download (no ad server is reachable here): it keeps
 * the threads that started a download; a test sets whether one is running.
 */
package com.peldera.stgm.task.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskTemplateImpl {
    private static final TaskTemplateImpl instance = new TaskTemplateImpl();

    public volatile boolean downing;
    public final List<Thread> starts = new CopyOnWriteArrayList<Thread>();

    public static TaskTemplateImpl getInstance() {
        return instance;
    }

    public boolean isDowningTemplate() {
        return downing;
    }

    public void startDownTemplate() {
        starts.add(Thread.currentThread());
    }
}
