/*
 * Keeps an ordered list of items with a cursor, position, that marks the current item and moves
 * forward with advance or back with retreat. The get, current and next lookups return null instead
 * of throwing when the index falls outside the list. Subclasses decide what may be added through
 * canAdd and supply isExcluded and getKey.
 */
package com.zentafen.date.welo.presentation.find.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexedList<T> {
    /**
     * Starts at 0 and is set back to 0 by clear; advance never moves it past the last index.
     */
    protected volatile int position;
    protected List<T> items = new ArrayList<>();

    private boolean isValidIndex(int index) {
        return index < size() && index >= 0;
    }

    /**
     * Moves only if another item follows. Example: with 3 items and position 2, it stays at 2 and
     * returns 2.
     */
    public synchronized int advance() {
        if (position + 1 < items.size()) {
            position++;
        }
        return position;
    }

    public T next() {
        return get(position + 1);
    }

    public int getPosition() {
        return position;
    }

    public T current() {
        return get(position);
    }

    public int size() {
        return items.size();
    }

    /**
     * Counts the current item too: 5 items at position 1 give 4.
     */
    public int remaining() {
        return size() - position;
    }

    public abstract boolean isExcluded(T item);

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public abstract boolean canAdd(T item);

    /**
     * Has no lower bound; at position 0 it becomes -1, where current returns null.
     */
    public synchronized void retreat() {
        position--;
    }

    public abstract String getKey();

    /**
     * When exclude is true, the start is one past the current item, so getItemsFrom leaves the
     * current item out.
     */
    public synchronized int startIndex(boolean exclude) {
        return exclude ? position + 1 : position;
    }


    public void clear() {
        items.clear();
        position = 0;
    }

    @Nullable
    public T get(final int index) {
        if (items != null && isValidIndex(index)) {
            return items.get(index);
        }
        return null;
    }

    public void add(T item) {
        if (canAdd(item)) {
            items.add(item);
        }
    }

    @NonNull
    public ArrayList<T> getItemsFrom(boolean exclude) {
        final ArrayList<T> adds = new ArrayList<>();
        for (int i = startIndex(exclude); i < size(); i++) {
            adds.add(items.get(i));
        }
        return adds;
    }
}
