package com.zensanex.gym.common.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zensanex.gym.R;

/**
 * 自定义导航栏: a left (back) button, a title, a close button and a right button.
 * The side buttons start hidden; each screen shows the ones it needs.
 */
public class CustomNavBar extends FrameLayout {

    /**
     * backButton and leftButton are one view: AppBaseActivity binds it as backButton, screens show
     * it as leftButton.
     */
    public TextView backButton;
    public TextView leftButton;
    public TextView closeButton;
    public TextView rightButton;
    public TextView titleView;

    public CustomNavBar(Context context) {
        this(context, null);
    }

    public CustomNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's root is added to this bar, so the findViewById
        // calls below find its views.
        LayoutInflater.from(context).inflate(R.layout.common_custom_nav_bar, this, true);
        backButton = (TextView) findViewById(R.id.common_nav_left_button);
        // This is the same object, so setting text or visibility on either name changes the one
        // button.
        leftButton = backButton;
        closeButton = (TextView) findViewById(R.id.common_nav_close_button);
        rightButton = (TextView) findViewById(R.id.common_nav_right_button);
        titleView = (TextView) findViewById(R.id.common_nav_title);
    }
}
