/*
 * Shows one check-in photo as a cell: it inflates its layout, injects the image view, and builds
 * display options once in the constructor. Each call to setCheckinVO loads that record's resolved
 * URL into the image with those options.
 */
package com.zensanex.gym.rankinglist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.BaseFrameLayout;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.common.utility.TextHelper;

public class CheckinRecordCell extends BaseFrameLayout {

    DisplayImageOptions displayOptions;

    @InjectView(viewId = R.id.img_checkin_record)
    private ImageView checkinImage;

    public CheckinRecordCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this frame, and mContentView must be set before
        // autoInjectAllFields looks up the annotated views.
        this.mContentView = LayoutInflater.from(getContext()).inflate(R.layout.checkin_record_cell_layout, this, true);
        // Fills checkinImage from R.id.img_checkin_record; setCheckinVO depends on this having
        // run.
        autoInjectAllFields();

        // Loading, empty-URI and failure all show the same placeholder; images are cached on disk
        // only, never in memory, and decoded as RGB_565.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_status)  //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.img_loading_status)   //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_loading_status)      //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false)                           //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                           //设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)           //设置图片的解码类型
                .build() ;                                          //构建完成
    }


    public void setCheckinVO(CheckinVO checkinVO) {
        // Cancelling first stops an older load for a reused cell from landing after the new one
        // and showing the wrong photo.
        ImageLoader.getInstance().cancelDisplayTask(checkinImage);
        ImageLoader.getInstance().displayImage(TextHelper.resolveStaticUrl(checkinVO.url), checkinImage, displayOptions);
    }
}
