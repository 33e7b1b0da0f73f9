package com.alritra.survey.zeus;

/**
 * Handler contract: isSupportType decides whether handle receives that topic and message.
 */
public interface Zeus<T> {
    interface Base {
        boolean isSupportType(String topic, String message);

        void handle(String topic, String message);
    }

    interface HandleMessage extends Base {
    }
}
