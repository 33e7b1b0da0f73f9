package com.alritra.gamesdk.event;

/**
 * STAND-IN for the maker's event handler type (com.alritra.gamesdk event bus).
 */
public interface EventHandler<T> {
    void call(T data);
}
