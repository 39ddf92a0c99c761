package com.ixnezo.utils.wheel;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter {
    int getItemsCount();

    /** Text of item index, or null when out of range. */
    String getItem(int index);
}
