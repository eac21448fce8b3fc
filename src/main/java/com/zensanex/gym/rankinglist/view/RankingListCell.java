/*
 * Renders one ranking row: a medal image or a number for the rank, avatar, shortened name,
 * check-in count, VIP badge and a progress bar. setRankingListVO reads the index set by
 * RankingListResult.calculateIndex, so entries should be indexed before they are bound. The fields
 * are injected from the inflated layout in the constructor.
 */
package com.zensanex.gym.rankinglist.view;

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
import com.zensanex.gym.R;
import com.zensanex.gym.approot.BaseFrameLayout;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.common.utility.TextHelper;
import com.zensanex.gym.home.view.RoundImageView;
import com.zensanex.gym.rankinglist.vo.RankingListVO;

public class RankingListCell extends BaseFrameLayout {


    @InjectView(viewId = R.id.img_seq)
    private ImageView seqImage;

    @InjectView(viewId = R.id.tv_seq)
    private TextView seqText;

    @InjectView(viewId = R.id.img_avatar)
    private RoundImageView avatarView;

    @InjectView(viewId = R.id.tv_name)
    private TextView nameView;

    @InjectView(viewId = R.id.tv_times)
    private TextView timesView;

    @InjectView(viewId = R.id.img_vip)
    private ImageView vipView;

    @InjectView(viewId = R.id.progressbar)
    private RankingProgressbar progressBar;


    DisplayImageOptions displayOptions;


    public RankingListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContentView = LayoutInflater.from(getContext()).inflate(R.layout.ranking_list_cell, this, true);
        autoInjectAllFields();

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

    public void setRankingListVO(RankingListVO rankingListVO) {
        // Indexes from 3 up show a text number and a highlighted bar; indexes 0 to 2 show a medal
        // image and an unhighlighted bar.
        if (rankingListVO.index >= 3) {
            seqImage.setVisibility(INVISIBLE);
            seqText.setVisibility(VISIBLE);
            // Progress is check-in count over 12, and setProgress caps it at 1: 6 gives 0.5, 15
            // gives 1.
            progressBar.setProgress(rankingListVO.checkin_times / 12.0F, true);
        } else {
            seqImage.setVisibility(VISIBLE);
            seqText.setVisibility(INVISIBLE);
            // Picks the medal by index, so the index must be 0, 1 or 2 here; an unset or negative
            // index throws ArrayIndexOutOfBoundsException.
            seqImage.setImageResource(new int[]{R.mipmap.rank1, R.mipmap.rank2, R.mipmap.rank3}[rankingListVO.index]);
            progressBar.setProgress(rankingListVO.checkin_times / 12.0F, false);
        }

        // The text is always set, even when hidden, and shows a 1-based rank: index 3 shows "4".
        seqText.setText((rankingListVO.index + 1) + "");


        // Cancels any pending avatar load for a reused row before starting the new one.
        ImageLoader.getInstance().cancelDisplayTask(avatarView);
        ImageLoader.getInstance().displayImage(TextHelper.resolveStaticUrl(rankingListVO.avatar), avatarView, displayOptions);

        String userName = rankingListVO.name;
        // Names longer than 8 characters keep their first 8 and get "..." added; a null name
        // passes through unchanged.
        if (!TextUtils.isEmpty(rankingListVO.name) && rankingListVO.name.length() > 8) {
            userName = rankingListVO.name.substring(0, 8) + "...";
        }

        nameView.setText(userName);


        timesView.setText(rankingListVO.checkin_times + "次");

        if (rankingListVO.is_vip) {
            vipView.setVisibility(VISIBLE);
        } else {
            vipView.setVisibility(INVISIBLE);
        }


    }
}
