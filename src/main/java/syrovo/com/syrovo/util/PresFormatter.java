package syrovo.com.syrovo.util;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * Chart value labels for pressures, with one decimal as they are stored.
 */
public class PresFormatter implements ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        // Locale.US keeps the decimal point a dot, so 32.46 shows as "32.5".
        return String.format(Locale.US, "%.1f", value);
    }
}
