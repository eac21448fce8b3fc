/*
 * View holder for one check-in cell. The constructor builds the image loading options, finds the
 * two image views and four text views, applies the custom font to the month and day text and makes
 * the whole item clickable. bindCheckin picks the portrait or the wide image view from the entry's
 * size, loads the image and fills the date, like and comment texts. Clicks report
 * getAdapterPosition to the HolderClickListener, which RecycleAdapter implements.
 */
package com.zensanex.gym.othercheckin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zensanex.gym.R;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.common.utility.DisplayUtils;
import com.zensanex.gym.common.utility.TextHelper;
import com.zensanex.gym.common.utility.TypefaceUtils;
import com.zensanex.gym.othercheckin.vo.SizeWHVO;

@NBSInstrumented
public class RecycleHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
	private ImageView imgView;
	private ImageView imgViewWide;
	private TextView monthText;
	private TextView dayText;
	private TextView likesText;
	private TextView commentText;
	private DisplayImageOptions options;
	private Context context;
	private HolderClickListener listener;
	private View itemView;


	public RecycleHolder ( Context context, View itemView, HolderClickListener listener ) {
		super ( itemView );
		this.context = context;
		this.listener = listener;
		this.itemView = itemView;
		// Every holder builds its own options: one drawable serves for loading, empty URI and
		// failure, images are cached on disk but not in memory, decoded as RGB_565 and drawn with
		// corners of 15dp.
		options = new DisplayImageOptions.Builder ()
				.showImageOnLoading ( R.drawable.img_loading_status_2x )
				.showImageForEmptyUri ( R.drawable.img_loading_status_2x )
				.showImageOnFail ( R.drawable.img_loading_status_2x )
				.cacheInMemory ( false )
				.cacheOnDisk ( true )
				.displayer ( new RoundedBitmapDisplayer ( DisplayUtils.dpToPx ( 15.0F ) ) )
				.bitmapConfig ( Bitmap.Config.RGB_565 )
				.build ();
		imgView = (ImageView) itemView.findViewById ( R.id.img_checkin_record );
		imgViewWide = (ImageView) itemView.findViewById ( R.id.img_checkin_record_w );
		monthText = (TextView) itemView.findViewById ( R.id.mine_month_t );
		dayText = (TextView) itemView.findViewById ( R.id.mine_month_day );
		likesText = (TextView) itemView.findViewById ( R.id.checkin_heart_num );
		commentText = (TextView) itemView.findViewById ( R.id.checkin_comment_num );
		this.itemView.setOnClickListener ( this );
		TypefaceUtils.applyCustomFont ( context, monthText );
		TypefaceUtils.applyCustomFont ( context, dayText );
	}

	public void bindCheckin ( CheckinVO checkinVO ) {
		if ( checkinVO != null ) {
			// A missing size, or one with both sides below 1, falls back to 768 wide by 1023 high,
			// which is taller than wide and so uses the portrait view; the fallback is written
			// into the CheckinVO itself.
			if(checkinVO.size == null || (checkinVO.size.width<1 && checkinVO.size.height < 1)){
				SizeWHVO whvo = new SizeWHVO();
				whvo.width = 768;
				whvo.height = 1023;
				checkinVO.size = whvo;
			}
			// Square images count as portrait; 800 wide by 600 high goes to the wide view. The
			// unused view is hidden, so only one image view shows at a time.
			if ( checkinVO.size.height >= checkinVO.size.width ) {
				imgViewWide.setVisibility ( View.GONE );
				imgView.setVisibility ( View.VISIBLE );
				// Cancelling the pending load first stops a recycled holder from later showing an
				// image requested for an earlier item.
				ImageLoader.getInstance ().cancelDisplayTask(imgView);
				ImageLoader.getInstance ().displayImage ( TextHelper.resolveStaticUrl(checkinVO.url), imgView, options );
			} else {
				imgViewWide.setVisibility ( View.VISIBLE );
				imgView.setVisibility ( View.GONE );
				ImageLoader.getInstance ().cancelDisplayTask(imgViewWide);
				ImageLoader.getInstance ().displayImage ( TextHelper.resolveStaticUrl(checkinVO.url), imgViewWide, options );
			}
			monthText.setText ( checkinVO.getDateMonth() );
			dayText.setText ( checkinVO.getDay() );
			likesText.setText ( checkinVO.likes );
			commentText.setText ( checkinVO.comment_times );
		}
	}

	@Override
	public void onClick ( View view ) {
		// The enter and exit trace calls bracket the whole handler and stay paired.
		NBSEventTraceEngine.onClickEventEnter ( view, this );
		if(listener!=null){
			// The position can be RecyclerView.NO_POSITION (-1) while a layout is pending, and the
			// listener receives it unchanged.
			listener.onItemClicked(this.getAdapterPosition());
		}
		NBSEventTraceEngine.onClickEventExit ();
	}


	interface HolderClickListener{
		public void onItemClicked(int position);
	}
}
