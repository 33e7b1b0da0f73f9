/*
 * Keeps one process-wide list of message handlers and subscribes topics on ZeusManager. Every
 * subscription's callback walks that same list. The payload is decoded with new String(bytes),
 * which uses the platform default charset, and handlers are tried in the order they were added.
 */
package com.alritra.survey.zeus;

import android.util.SparseArray;

import com.alritra.survey.utils.LogUtils;
import com.alritra.zeus.MessageCallback;
import com.alritra.zeus.ZeusManager;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Dispatches messages received on Zeus topics to the first registered handler that supports them.
 */
public class SessionManager {

    private static final String TAG = "SessionManager";

    /**
     * Holder-class singleton: the JVM creates the instance when getInstance first touches Creator,
     * and class initialisation makes that creation happen only once.
     */
    private static class Creator {
        private static final SessionManager ins = new SessionManager();
    }

    public static SessionManager getInstance() {
        return Creator.ins;
    }

    private SparseArray<Zeus.HandleMessage> handleContainer = new SparseArray<>();

    public void registerZeusReceived(String topic) {
        ZeusManager.getInstance().On(topic, new MessageCallback() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
                LogUtils.d(TAG +"messageArrived<<<<<<<<<<<<<<<<<<<<<<<"+topic+new String(message.getPayload()));
                // A message that no handler claims is only logged, above, and goes nowhere else.
                int size = handleContainer.size();
                for (int index=0; index< size;index++){
                    Zeus.HandleMessage handle = handleContainer.get(index);
                    if(handle.isSupportType(topic, new String(message.getPayload()))){
                        handle.handle(topic, new String(message.getPayload()));
                        return;
                    }
                }
            }
            @Override
            public void messageFailure(Throwable cause) {
                LogUtils.e(TAG +"messageFailure ", cause);
            }
        });
    }

    /**
     * Only removes the ZeusManager subscription; added handlers stay in the list.
     */
    public void unregisterTopicReceived(String topic) {
        ZeusManager.getInstance().UnOn(topic);
    }

    public void addHandle(Zeus.HandleMessage handle) {
        // Using the current size as the key keeps keys contiguous from 0, which lets the dispatch
        // loop read handlers by index in insertion order. Adding the same handler twice stores it
        // twice.
        int key = handleContainer.size();
        handleContainer.put(key,handle);
    }
}
