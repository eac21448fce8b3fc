/*
 * Gives a wheel picker its item count, each item's display text and one fixed text size; WheelView
 * reads that size for both its text paint and its row height.
 */
package com.zensanex.gym.common.wheelpicker;

import android.content.Context;
import android.util.TypedValue;

/**
 * 数组滚轮适配器: each item's text followed by the label, e.g. "2017" + "年".
 */
public class ArrayWheelAdapter<T> {

    private static final float TEXT_SIZE_SP = 18;

    private Context context;
    private T[] items;
    private String label = "";

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItemText(int index) {
        // String.valueOf turns a null item into "null", and an index outside 0 to length - 1
        // throws.
        return String.valueOf(items[index]) + label;
    }

    /**
     * The item text size in pixels.
     */
    public float getTextSize() {
        // Converts 18 sp with the display metrics' scaled density, so the size follows the user's
        // font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, context.getResources().getDisplayMetrics());
    }
}
