/*
 * Hands tasks from any thread to one consumer through a single process-wide unbounded queue.
 * addTrackEventTask never blocks, and takeTrackEventTask waits at most the given time so the
 * consumer can recheck its stop flag.
 */
package com.calrivik.log.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 事件任务队列, 由 TrackTaskManagerThread 消费
 */
public class TrackTaskManager {

    private static final TrackTaskManager INSTANCE = new TrackTaskManager();

    private final LinkedBlockingQueue<Runnable> mTrackEventTasks = new LinkedBlockingQueue<>();

    private TrackTaskManager() {
    }

    public static TrackTaskManager getInstance() {
        return INSTANCE;
    }

    public void addTrackEventTask(Runnable trackEventTask) {
        mTrackEventTasks.add(trackEventTask);
    }

    /**
     * Waits up to the given time for the next task; null when none came.
     */
    public Runnable takeTrackEventTask(long timeoutMillis) throws InterruptedException {
        return mTrackEventTasks.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
