// Stand-in for MPAndroidChart's ChartData: the data sets a chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<D extends DataSet<? extends Entry>> {
    private final List<D> dataSets = new ArrayList<>();

    protected ChartData(List<D> dataSets) {
        this.dataSets.addAll(dataSets);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public D getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** The number of entries in all data sets. */
    public int getEntryCount() {
        int count = 0;
        for (D set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }
}
