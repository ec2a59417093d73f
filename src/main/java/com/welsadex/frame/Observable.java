/*
 * Holds registered observers, each once and never null, and hands the same data to each in
 * registration order on the caller's thread.
 */
package com.welsadex.frame;

import java.util.ArrayList;
import java.util.List;

public class Observable {

    private List<Observer> observers = new ArrayList<>();

    public void addObserver(final Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(final Observer observer) {
        if (observer != null && observers.size() > 0) {
            observers.remove(observer);
        }
    }

    public void notifyObservers(Object data) {
        // An observer that adds or removes observers inside onChanged makes this loop throw
        // ConcurrentModificationException.
        for (Observer observer : observers) {
            if (observer != null) {
                observer.onChanged(data);
            }
        }
    }
}
