// Stand-in for MPAndroidChart's Legend: the enabled flag is only stored (no legend is drawn).
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
