// Stand-in for MPAndroidChart's ChartData: x labels plus one data set; value text settings go to the set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {
    private final List<String> xVals;
    private final T dataSet;

    public ChartData(List<String> xVals, T dataSet) {
        this.xVals = xVals != null ? xVals : new ArrayList<>();
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public T getDataSet() {
        return dataSet;
    }

    /** Number of x slots: all labels, and at least up to the highest entry index. */
    public int getXCount() {
        // MPAndroidChart counts only the x labels, but here entries past them add slots.
        int count = xVals.size();
        for (Entry e : dataSet.getEntries()) {
            count = Math.max(count, e.getXIndex() + 1);
        }
        return count;
    }

    public void setValueTextColor(int color) {
        dataSet.setValueTextColor(color);
    }

    public void setValueTextSize(float size) {
        dataSet.setValueTextSize(size);
    }

    public void setValueFormatter(ValueFormatter formatter) {
        dataSet.setValueFormatter(formatter);
    }
}
