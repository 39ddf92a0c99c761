/*
 * Serves the integers minValue..maxValue to a wheel as decimal text, with index i standing for
 * minValue + i.
 */
package com.ixnezo.utils.wheel;

import android.content.Context;

/**
 * The whole numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, int maxLength) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so 0..59 gives 60 items; with maxValue below minValue the count is 0 or
        // less and every getItem returns null.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return Integer.toString(minValue + index);
    }
}
