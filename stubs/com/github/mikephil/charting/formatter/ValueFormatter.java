// Stand-in for MPAndroidChart's ValueFormatter: turns a plotted value into its label text.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
