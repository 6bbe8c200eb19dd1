/*
 * Serves an array to WheelView: the count is the array length, or zero for a null array, and each
 * index gives its item's text.
 */
package com.selbelia.afc.component.wheel.adapters;

import android.content.Context;

/**
 * 数组数据，每项显示 toString()。
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes return null, which WheelView.onDraw skips; a null item shows as
        // empty text.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}
