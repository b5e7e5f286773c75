// Stand-in for MPAndroidChart's DataSet: the entries of one series plus how they are coloured and labelled.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private int[] colors = {Color.rgb(30, 144, 255)};
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 9f;
    private ValueFormatter valueFormatter;

    public DataSet(List<T> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
    }

    public List<T> getEntries() {
        return entries;
    }

    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** Size in dp; the chart multiplies it by the display density. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The label drawn for a value: through the formatter if set, else with one decimal. */
    public String formatValue(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.format(Locale.US, "%.1f", value);
    }

    public float getYMin() {
        float min = Float.POSITIVE_INFINITY;
        for (T e : entries) {
            min = Math.min(min, e instanceof CandleEntry c ? c.getLow() : e.getVal());
        }
        return min;
    }

    public float getYMax() {
        float max = Float.NEGATIVE_INFINITY;
        for (T e : entries) {
            max = Math.max(max, e instanceof CandleEntry c ? c.getHigh() : e.getVal());
        }
        return max;
    }
}
