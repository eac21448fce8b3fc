package com.zensanex.gym.common.wheelpicker;

/**
 * 滚轮选中项改变的回调
 */
public interface OnWheelChangedListener {

    /**
     * Called each time the wheel's current item changes, once per item it passes.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
