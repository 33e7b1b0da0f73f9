/*
 * Holds the device, GA and OA ids and lets callers wait for the device id through the java.util
 * Observer mechanism.
 */
package com.calrivik.log.observer;

import java.util.Observable;
import java.util.Observer;

/**
 * 设备id, GAID, OAID 的持有者; postMessage 通知等待设备id的事件, 每个等待者只通知一次.
 * An observer added after the id was posted is notified at once, so no event waits for ever.
 */
public class IDObservable extends Observable {

    private static final IDObservable INSTANCE = new IDObservable();

    private volatile String GA_DVID = "";
    private volatile String GA_GAID = "";
    private volatile String GA_OAID = "";

    /**
     * Guarded by the instance lock, because addObserver and postMessage are both synchronized. An
     * observer is therefore either registered before the post and notified by it, or added
     * afterwards and answered at once.
     */
    private boolean posted = false;

    private IDObservable() {
    }

    public static IDObservable getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void addObserver(Observer o) {
        if (posted) {
            // A late observer receives the stored device id, not the object last passed to
            // postMessage.
            o.update(this, GA_DVID);
        } else {
            super.addObserver(o);
        }
    }

    public synchronized void postMessage(Object message) {
        posted = true;
        setChanged();
        notifyObservers(message);
        deleteObservers();
    }

    public String getGA_DVID() {
        return GA_DVID;
    }

    public void setGA_DVID(String GA_DVID) {
        this.GA_DVID = GA_DVID;
    }

    public String getGA_GAID() {
        return GA_GAID;
    }

    public void setGA_GAID(String GA_GAID) {
        this.GA_GAID = GA_GAID;
    }

    public String getGA_OAID() {
        return GA_OAID;
    }

    public void setGA_OAID(String GA_OAID) {
        this.GA_OAID = GA_OAID;
    }
}
