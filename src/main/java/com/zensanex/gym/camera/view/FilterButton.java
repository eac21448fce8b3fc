/*
 * A compound view for one filter choice: it inflates its own layout into itself, calls
 * autoInjectAllFields, and then offers setters for the icon, the label and a background that marks
 * selection.
 */
package com.zensanex.gym.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensanex.gym.R;
import com.zensanex.gym.approot.BaseFrameLayout;
import com.zensanex.gym.approot.InjectView;

public class FilterButton extends BaseFrameLayout
{
    @InjectView(viewId = R.id.filter_name)
    private TextView tvFilterName;

    @InjectView(viewId = R.id.filter_icon)
    private ImageView imgFilterIcon;

    @InjectView(viewId = R.id.filter_icon_bk)
    private View filterIconBK;

    public FilterButton(Context context)
    {
        this(context, null);
    }

    public FilterButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mContentView = LayoutInflater.from(context).inflate(R.layout.filter_button_layout,this,true);

        // Runs after inflation so that the views the @InjectView ids refer to are already in this
        // view's tree; the setters below use these fields.
        autoInjectAllFields();
    }

    public void setFilterIcon(Bitmap icon)
    {
        imgFilterIcon.setImageBitmap(icon);
    }

    public void setFilterName(String name)
    {
        tvFilterName.setText(name);
    }

    public void setIsSelected(boolean isSelected)
    {
        // INVISIBLE rather than GONE keeps the background's space in the layout, so the button
        // does not resize when its selection changes.
        if(isSelected)
            filterIconBK.setVisibility(View.VISIBLE);
        else
            filterIconBK.setVisibility(View.INVISIBLE);
    }
}
