package com.sydato.util;

/**
 * Receives the data of a SmartObservable whenever it changes.
 */
public interface SmartObserver<T> {
    void update(T data);
}
