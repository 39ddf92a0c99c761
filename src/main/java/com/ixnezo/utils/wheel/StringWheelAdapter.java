/*
 * Serves a list's strings to a wheel by index and returns null outside the list; the list is held
 * rather than copied, so later edits to it show on the wheel.
 */
package com.ixnezo.utils.wheel;

import java.util.ArrayList;

/**
 * The strings of a list, in order.
 */
public class StringWheelAdapter implements WheelAdapter {
    private final ArrayList<String> items;

    public StringWheelAdapter(ArrayList<String> items, int maxLength) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }
}
