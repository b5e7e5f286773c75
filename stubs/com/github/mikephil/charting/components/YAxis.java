// Stand-in for MPAndroidChart's YAxis: value range and labels of a chart's left or right side.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean enabled = true;
    private float axisMin = Float.NaN;
    private float axisMax = Float.NaN;
    private int labelCount = 6;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    /** NaN when not set: the chart then takes the minimum from the data. */
    public float getAxisMinValue() {
        return axisMin;
    }

    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    /** NaN when not set: the chart then takes the maximum from the data. */
    public float getAxisMaxValue() {
        return axisMax;
    }

    /** Labels are always spread evenly from min to max, so force is not needed. */
    public void setLabelCount(int count, boolean force) {
        // Stored as given, whereas MPAndroidChart clamps the count to 2..25.
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }
}
