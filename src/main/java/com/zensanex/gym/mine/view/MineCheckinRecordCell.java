/*
 * One grid cell of a check-in record, showing a rounded photo, the month and day, and like and
 * comment counts. The constructor inflates the cell layout into itself and only then injects the
 * annotated views, which must already exist. setCheckinVO fills them for each item the grid binds.
 */
package com.zensanex.gym.mine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.BaseFrameLayout;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.common.utility.DisplayUtils;
import com.zensanex.gym.common.utility.TextHelper;
import com.zensanex.gym.common.utility.TypefaceUtils;

public class MineCheckinRecordCell extends BaseFrameLayout {

    @InjectView(viewId = R.id.img_checkin_record)
    private ImageView recordImage;

    @InjectView(viewId = R.id.mine_month_t)
    TextView monthText;

    @InjectView(viewId = R.id.mine_month_day)
    TextView dayText;

    @InjectView(viewId = R.id.checkin_heart_num)
    TextView likesText;

    @InjectView(viewId = R.id.checkin_comment_num)
    TextView commentsText;

    DisplayImageOptions imageOptions;

    private Context context;

    public MineCheckinRecordCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.mContentView = LayoutInflater.from(this.getContext()).inflate(R.layout.mine_checkin_record_cell_layout, this, true);
        this.autoInjectAllFields();

        // One placeholder covers loading, empty URL and failure. Images are cached in memory and
        // on disk, stretched to the view and given 15 dp rounded corners. They decode as RGB_565,
        // which uses two bytes per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_status_2x)
                .showImageForEmptyUri(R.drawable.img_loading_status_2x)
                .showImageOnFail(R.drawable.img_loading_status_2x)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(DisplayUtils.dp2px(15f)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setCheckinVO(CheckinVO vo) {
        // A null item leaves the cell showing whatever it held before.
        if (vo != null) {
            // Empty URLs and those already containing "upload" pass through unchanged; others lose
            // every slash and gain the upload prefix, so "a/b.jpg" becomes "/upload/ab.jpg".
            if (TextUtils.isEmpty(vo.url) || vo.url.contains("upload")) {
                ImageLoader.getInstance().displayImage(TextHelper.resolveStaticUrl(vo.url), recordImage, imageOptions);
            } else {
                String newUrl = "/upload/" + vo.url.replace("/", "");
                ImageLoader.getInstance().displayImage(TextHelper.resolveStaticUrl(newUrl), recordImage, imageOptions);
            }
            // The custom font is applied on every bind, before the date text is set.
            TypefaceUtils.applyCustomFont(context, monthText);
            TypefaceUtils.applyCustomFont(context, dayText);
            monthText.setText(vo.getDateMonth());
            dayText.setText(vo.getDay());
            likesText.setText(vo.likes);
            commentsText.setText(vo.comment_times);
        }

    }

}
