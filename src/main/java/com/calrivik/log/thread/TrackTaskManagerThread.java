/*
 * Runs queued tasks one at a time on the calling thread until it is stopped. The 500 ms poll lets
 * setStop(true) take effect within about half a second after the current task ends.
 */
package com.calrivik.log.thread;

import com.calrivik.log.manager.TrackTaskManager;

/**
 * 消费事件队列, 直到 setStop(true)
 */
public class TrackTaskManagerThread implements Runnable {

    private volatile boolean isStop = false;

    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }

    @Override
    public void run() {
        TrackTaskManager manager = TrackTaskManager.getInstance();
        while (!isStop) {
            try {
                Runnable task = manager.takeTrackEventTask(500);
                if (task != null) {
                    task.run();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop for good. Failures of other kinds are printed and the
                // loop goes on.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
