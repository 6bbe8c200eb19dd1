/*
 * The data WheelView reads while drawing: an item count and the text at each index.
 */
package com.selbelia.afc.component.wheel.adapters;

/**
 * WheelView 的数据：条目数和每条的文字。
 */
public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
