package com.sydato.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one value and tells every observer about each change. A newly added observer is told the
 * current value at once, so it never has to wait for the next change to learn the state.
 */
public class SmartObservable<T> {

    private final List<SmartObserver<T>> observers = new ArrayList<>();

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        notifyObservers();
    }

    public void clearData() {
        setData(null);
    }

    public void addObserver(SmartObserver<T> observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
        observer.update(data);
    }

    public void deleteObserver(SmartObserver<T> observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    private void notifyObservers() {
        List<SmartObserver<T>> copy;
        synchronized (observers) {
            copy = new ArrayList<>(observers);
        }
        for (SmartObserver<T> observer : copy) {
            observer.update(data);
        }
    }
}
