// Stand-in for MPAndroidChart's ValueFormatter: turns chart values into label text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {
    public ValueFormatter() {
    }

    /** By default the value as a number, without a trailing ".0" for whole values. */
    public String getFormattedValue(float value) {
        if (value == (long) value) {
            return Long.toString((long) value);
        }
        return Float.toString(value);
    }

    /** The label drawn on an axis at value; by default getFormattedValue(value). */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
