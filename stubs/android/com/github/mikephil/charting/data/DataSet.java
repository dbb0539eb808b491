// Stand-in for MPAndroidChart's DataSet: a labelled list of entries.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the entries; the library keeps the caller's list itself.
 */
public abstract class DataSet<E extends Entry> {
    private final List<E> entries;
    private final String label;

    protected DataSet(List<E> entries, String label) {
        this.entries = entries != null ? new ArrayList<>(entries) : new ArrayList<>();
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public E getEntryForIndex(int index) {
        return entries.get(index);
    }

    public String getLabel() {
        return label;
    }
}
