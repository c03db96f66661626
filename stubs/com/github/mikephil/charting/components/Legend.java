/* Stand-in for MPAndroidChart's Legend (see PieChart); the stand-in draws no legend. */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
