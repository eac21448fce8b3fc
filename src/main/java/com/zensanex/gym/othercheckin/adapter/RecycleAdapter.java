/*
 * RecyclerView adapter for check-in entries shown by RecycleHolder. setCheckins stores the list,
 * sorts it by getDateAsInt in ascending order and refreshes. Each holder is created from
 * person_checkin_record_cell_layout with this adapter as its click listener, and clicks are passed
 * on by adapter position to the outer ItemClickListener.
 */
package com.zensanex.gym.othercheckin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zensanex.gym.R;
import com.zensanex.gym.calendar.vo.CheckinVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecycleAdapter extends RecyclerView.Adapter implements RecycleHolder.HolderClickListener{
	private Context context;
	private ArrayList<CheckinVO> checkins;
	private ItemClickListener listener;

	public RecycleAdapter(Context context,ItemClickListener listener){
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return checkins==null? 0 : checkins.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((RecycleHolder)holder, position);
	}

	public void bindHolder(RecycleHolder holder, int position){
		holder.bindCheckin(checkins.get(position));
	}

	/**
	 * The caller's list is sorted in place and kept by reference, so its order changes too;
	 * entries with dates 5, 2 and 9 end up ordered 2, 5, 9. A null or empty list just clears or
	 * refreshes the display.
	 */
	public void setCheckins(ArrayList<CheckinVO> checkins){
		this.checkins = checkins;
		if(this.checkins != null && this.checkins.size() >0){
			Collections.sort(this.checkins, new Comparator<CheckinVO>() {
				@Override
				public int compare(CheckinVO lhs, CheckinVO rhs) {
					int result = 0;
					if (lhs.getDateAsInt() > rhs.getDateAsInt()) {
						result = 1;
					} else if (lhs.getDateAsInt() == rhs.getDateAsInt()) {
						result = 0;
					} else {
						result = -1;
					}
					return result;
				}
			});
		}
		notifyDataSetChanged();
	}

	/**
	 * The layout is inflated with the parent's context, while the adapter's own context goes to
	 * the holder for fonts.
	 */
	public RecycleHolder createHolder(ViewGroup parent, int viewType) {
		return new RecycleHolder(context,LayoutInflater.from ( parent.getContext ( ) ).inflate ( R.layout.person_checkin_record_cell_layout, parent,false),this);
	}

	@Override
	public void onItemClicked(int position) {
		// A null listener silently drops clicks.
		if(listener!=null){
			listener.onItemClicked(position);
		}
	}

	public interface ItemClickListener{
		public void onItemClicked(int position);
	}
}
