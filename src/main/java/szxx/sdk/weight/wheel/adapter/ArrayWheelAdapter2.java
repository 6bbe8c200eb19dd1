/*
 * Wraps a list for WheelView, counting a null list as empty and showing each item through
 * String.valueOf.
 */
package szxx.sdk.weight.wheel.adapter;

import android.content.Context;

import java.util.List;

/**
 * 作用:
 * 以列表为数据的滚轮适配器
 */
public class ArrayWheelAdapter2 {

    private final Context context;
    private final List items;

    public ArrayWheelAdapter2(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public CharSequence getItemText(int index) {
        // Out-of-range indexes give "" instead of throwing, and a null element shows as "null".
        return index >= 0 && index < getItemsCount() ? String.valueOf(items.get(index)) : "";
    }
}
