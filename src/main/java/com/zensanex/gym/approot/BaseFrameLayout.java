package com.zensanex.gym.approot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * <p>
 * 自定义View基类: subclasses inflate their layout into mContentView, then call autoInjectAllFields.
 * </p>
 */
public class BaseFrameLayout extends FrameLayout {

    /**
     * The inflated layout; @InjectView fields are looked up in it.
     */
    protected View mContentView;

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * mContentView must already be inflated; the fields are looked up in it, not in this layout.
     */
    protected void autoInjectAllFields() {
        ViewInjector.injectFieldsInto(this, mContentView);
    }
}
