package syrovo.com.syrovo.util;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * Chart value labels for temperatures, in whole degrees as they are stored.
 */
public class TempFormatter implements ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        // Rounds to a whole number with no decimal point, so 25.6 shows as "26".
        return String.format(Locale.US, "%.0f", value);
    }
}
