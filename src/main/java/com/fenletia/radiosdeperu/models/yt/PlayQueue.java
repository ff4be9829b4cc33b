/*
 * Wraps one ArrayList: items are appended in order, duplicates are allowed, and lookups use
 * equals.
 */
package com.fenletia.radiosdeperu.models.yt;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The floating player's queue, kept in insertion order; contains and getIndexOf use equals.
 */
public class PlayQueue<T> {

    private final ArrayList<T> items = new ArrayList<>();

    public void add(T item) {
        items.add(item);
    }

    public void addAll(Collection<? extends T> list) {
        items.addAll(list);
    }

    public void clear() {
        items.clear();
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    public T getAt(int index) {
        // Throws IndexOutOfBoundsException outside 0 to size() - 1.
        return items.get(index);
    }

    public int getIndexOf(T item) {
        // Returns the first match, or -1 when absent.
        return items.indexOf(item);
    }

    public int size() {
        return items.size();
    }

    public ArrayList<T> toArrayList() {
        // Returns a new list, so changing it leaves the queue as it was.
        return new ArrayList<>(items);
    }
}
