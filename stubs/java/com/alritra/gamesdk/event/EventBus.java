package com.alritra.gamesdk.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the maker's event bus EventBus (com.alritra.gamesdk): a working publish/subscribe by
 * event name, delivered on the publishing thread. A handler of the same class subscribed again under
 * the same name replaces the earlier one, so a subscribing site that runs twice is held once.
 */
public class EventBus {

    private static final Map<String, List<EventHandler<?>>> handlers = new ConcurrentHashMap<>();

    public static void subscribe(String name, EventHandler<?> handler) {
        List<EventHandler<?>> list = handlers.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
        list.removeIf(h -> h.getClass() == handler.getClass());
        list.add(handler);
    }

    @SuppressWarnings("unchecked")
    public static void publish(String name, Object data) {
        for (EventHandler<?> handler : handlers.getOrDefault(name, List.of())) {
            ((EventHandler<Object>) handler).call(data);
        }
    }
}
