/*
 * An AppCompatEditText that adds nothing of its own; its three constructors pass the context,
 * attributes and default style attribute straight to the superclass.
 */
package com.zensanex.gym.common.control;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 项目通用输入框
 */
public class TTEditText extends AppCompatEditText {

    public TTEditText(Context context) {
        super(context);
    }

    public TTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
