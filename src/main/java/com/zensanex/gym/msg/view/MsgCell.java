/*
 * Row view for one message. The constructor inflates msg_cell_view into the cell and looks up its
 * views once; setData then fills them from a MsgVO. The sender photo comes from the avatar URL or
 * a gender-based default picture, the second image from image_path, and the read flag chooses the
 * background and content text colours.
 */
package com.zensanex.gym.msg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensanex.gym.R;
import com.zensanex.gym.common.utility.TextHelper;
import com.zensanex.gym.home.view.RoundImageView;
import com.zensanex.gym.msg.service.MsgService;

public class MsgCell extends FrameLayout{

    private RoundImageView otherPhoto;
    private RoundImageView mePhoto;
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;
    private LinearLayout bgLayout;

    public MsgCell (Context context) {
        this(context,null);
    }

    public MsgCell(Context context, AttributeSet attrs){
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.msg_cell_view,this,true);
        bgLayout = (LinearLayout)findViewById(R.id.msg_cell_bglayout);
        otherPhoto = (RoundImageView)findViewById(R.id.other_photo);
        mePhoto = (RoundImageView)findViewById(R.id.me_photo_1);
        titleView = (TextView)findViewById(R.id.no_msg_title);
        contentView = (TextView)findViewById(R.id.no_msg_content);
        timeView = (TextView)findViewById(R.id.no_msg_time);
    }

    /**
     * Does nothing when the entry or its message is null, so a recycled cell then keeps whatever
     * it showed before.
     */
    public void setData(MsgService.MsgVO msg){

        if(msg!=null && msg.message!=null) {

            if(TextUtils.isEmpty(msg.message.avatar))
            {
                // Gender 1 selects the male default; any other value, including 0, selects the
                // female one.
                if(msg.message.gender == 1)
                {
                    otherPhoto.setImageResource(R.mipmap.comment_default_man2x);
                }
                else
                {
                    otherPhoto.setImageResource(R.mipmap.comment_default_female2x);
                }
            }
            else{
                otherPhoto.setImgUrl(TextHelper.resolveStaticUrl(msg.message.avatar));
            }

            String image_path = msg.message.image_path;
            // A path containing "upload" is resolved as given; any other is joined under
            // "/upload/" first, so "a.jpg" becomes "/upload/a.jpg" before resolving. An empty or
            // null path is passed on unchanged.
            if(!TextUtils.isEmpty(msg.message.image_path)){
                if(msg.message.image_path.contains("upload")){
                    image_path = TextHelper.resolveStaticUrl(image_path);
                }else{
                    image_path = TextHelper.resolveStaticUrl(TextHelper.joinPath("/upload/", image_path));
                }
            }
            mePhoto.setImgUrl(image_path);
            titleView.setText(msg.message.title);
            // Any read value other than 0 gets the read styling; both branches set both colours so
            // a recycled cell does not keep the other state's look.
            if(msg.read == 0){
                //没读
                bgLayout.setBackgroundColor(getResources().getColor(R.color.c2A2D37));
                contentView.setTextColor(getResources().getColor(R.color.cc6c6c6));
            }else{
                bgLayout.setBackgroundColor(getResources().getColor(R.color.cFF27282D));
                contentView.setTextColor(getResources().getColor(R.color.AppC102));
            }
            contentView.setText(msg.message.content);
            timeView.setText(msg.message.datetime);
        }
    }
}
