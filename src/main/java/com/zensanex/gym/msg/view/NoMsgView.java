/*
 * Empty-state panel for the message screens: the constructor inflates msg_no_data into the view,
 * keeps it as mContentView and injects the image and description views. Callers then set the text,
 * optionally hiding the image.
 */
package com.zensanex.gym.msg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensanex.gym.R;
import com.zensanex.gym.approot.BaseFrameLayout;
import com.zensanex.gym.approot.InjectView;

public class NoMsgView extends BaseFrameLayout{

    private Context context;

    @InjectView(viewId = R.id.no_msg_img)
    ImageView noMsgImg;
    @InjectView(viewId = R.id.no_msg_desc)
    TextView descView;

    public NoMsgView (Context context) {
        this(context,null);
    }

    public NoMsgView(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        mContentView = LayoutInflater.from ( context ).inflate(R.layout.msg_no_data,this,true);
        // Must follow the inflation so the injected ids can be found in the new content.
        autoInjectAllFields();
    }

    public void setData(String desc){
        descView.setText(desc);
    }

    /**
     * The image is only ever hidden; setData does not make it visible again.
     */
    public void setNoImg(String desc){
        descView.setText(desc);
        noMsgImg.setVisibility(View.GONE);
    }
}
