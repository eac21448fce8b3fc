/*
 * Header of a check-in's comment screen, showing the image, its month and day, the like and
 * comment counts and a like icon, all filled by setHeadVO from a CommentResult. The constructor
 * inflates the layout, injects the annotated views and builds one set of image-loader options that
 * every display reuses. Taps on the like count go to the HeadClickListener. setHeadVO uses the
 * reported size to choose between the vertical and horizontal image views and hides the other, and
 * reads the date from the image file name.
 */
package com.zensanex.gym.othercheckin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.BaseFrameLayout;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.common.utility.DisplayUtils;
import com.zensanex.gym.common.utility.TextHelper;
import com.zensanex.gym.common.utility.TypefaceUtils;
import com.zensanex.gym.othercheckin.service.CommentService;
import com.zensanex.gym.othercheckin.vo.SizeWHVO;

public class CommentHeadCell extends BaseFrameLayout {
    @InjectView(viewId = R.id.comment_mine_month_t)
    TextView monthView;
    @InjectView(viewId = R.id.comment_mine_month_day)
    TextView dayView;
    @InjectView(viewId = R.id.comment_checkin_heart_num)
    TextView heartNumView;
    @InjectView(viewId = R.id.comment_checkin_comment_num)
    TextView commentNumView;
    @InjectView(viewId = R.id.comment_imgv_checkin_record)
    private ImageView verticalImageView;
    @InjectView(viewId = R.id.comment_imgh_checkin_record)
    private ImageView horizontalImageView;

    private Context context;

    DisplayImageOptions displayOptions;

    public interface HeadClickListener {
        void onHeadClick();
    }

    private HeadClickListener listener;

    public CommentHeadCell(Context context, HeadClickListener listener) {
        this(context, null, listener);
    }

    public CommentHeadCell(final Context context, AttributeSet attrs, final HeadClickListener listener) {
        super(context, attrs);
        this.context = context;

        this.listener = listener;

        mContentView = LayoutInflater.from(context).inflate(R.layout.comment_head_cell_layout, this, true);
        // Runs after inflation so the annotated view fields are available; heartNumView is used
        // right below.
        autoInjectAllFields();

        // Images are cached on disk but not in memory, decoded as RGB_565 and drawn with 15dp
        // rounded corners. The same placeholder shows while loading, for an empty URL and on
        // failure.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_status_2x)
                .showImageForEmptyUri(R.drawable.img_loading_status_2x)
                .showImageOnFail(R.drawable.img_loading_status_2x)

                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(DisplayUtils.dip2px(15.0F)))
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        heartNumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onHeadClick();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setHeadVO(CommentService.CommentResult vo) {
        if (vo == null) {
            return;
        }
        // A missing size, or one with both sides below 1, becomes 768x1023, which is taller than
        // wide and so takes the vertical view. A size with only one side below 1 is kept.
        if (vo.size == null || (vo.size.width < 1 && vo.size.height < 1)) {
            SizeWHVO size = new SizeWHVO();
            size.width = 768;
            size.height = 1023;
            vo.size = size;
        }

        String imagePath = vo.image_path;
        if (!TextUtils.isEmpty(imagePath)) {
            // Paths that already contain "upload" are resolved as given; bare names get "/upload/"
            // joined in front first.
            if (imagePath.contains("upload")) {
                imagePath = TextHelper.resolveStaticUrl(imagePath);
            } else {
                imagePath = TextHelper.resolveStaticUrl(TextHelper.joinPath("/upload/", imagePath));
            }
        }

        // Square images count as vertical, because equal sides pass the >= test.
        if (vo.size.height >= vo.size.width) {     //竖片
            horizontalImageView.setVisibility(View.GONE);
            verticalImageView.setVisibility(View.VISIBLE);

            // Cancelling any pending load on the view first keeps an earlier request from
            // overwriting the new image.
            ImageLoader.getInstance().cancelDisplayTask(verticalImageView);
            ImageLoader.getInstance().displayImage(imagePath, verticalImageView, displayOptions);
        } else {    //横片  
            horizontalImageView.setVisibility(View.VISIBLE);
            verticalImageView.setVisibility(View.GONE);

            ImageLoader.getInstance().cancelDisplayTask(horizontalImageView);
            ImageLoader.getInstance().displayImage(imagePath, horizontalImageView, displayOptions);
        }

        TypefaceUtils.applyCustomFont(context, monthView);
        TypefaceUtils.applyCustomFont(context, dayView);
        //日期设置
        if (!TextUtils.isEmpty(vo.image_path)) {
            // The date is read from the flattened file name. "/upload/20160512.jpg" becomes
            // "20160512", so characters 4 to 6 give month "05" and 6 to 8 give day "12", shown as
            // 5 and 12 after integer parsing.
            String date = vo.image_path.replace("/", "").replace("upload", "");
            if (!TextUtils.isEmpty(date)) {
                date = date.substring(0, date.lastIndexOf("."));
            }

            // A name shorter than eight characters makes substring throw. The exception is
            // swallowed and the date views keep their previous text.
            try {
                String monthStr = date.substring(4, 6);
                String dayStr = date.substring(6, 8);

                monthView.setText("" + TextHelper.parseIntSafe(monthStr));
                dayView.setText("" + TextHelper.parseIntSafe(dayStr));
            } catch (Exception e) {
            }
        }


        heartNumView.setText(" " + vo.likes);
        commentNumView.setText(" " + vo.comment_times);

        Drawable heartIcon = getResources().getDrawable(R.mipmap.mine_checkin_zan_2x);
        if (vo.is_like) {
            heartIcon = getResources().getDrawable(R.mipmap.mine_checkin_zan_yellow2x);
        }
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are
        // given its minimum size here.
        heartIcon.setBounds(0, 0, heartIcon.getMinimumWidth(), heartIcon.getMinimumHeight());
        heartNumView.setCompoundDrawables(heartIcon, null, null, null);
    }
}
