/*
 * List adapter for a comment screen whose first row is a header built from the whole CommentResult
 * and whose other rows are single comments. setCommentResult stores the result and puts a blank
 * CommentVO at index 0, so list positions line up with rows. Position 0 gets a CommentHeadCell and
 * the rest get CommentContentCell. Header clicks come back through onHeadClick and are passed on
 * to the outer HeadClickListener.
 */
package com.zensanex.gym.othercheckin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zensanex.gym.othercheckin.service.CommentService;
import com.zensanex.gym.othercheckin.view.CommentContentCell;
import com.zensanex.gym.othercheckin.view.CommentHeadCell;
import com.zensanex.gym.othercheckin.vo.CommentVO;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter implements CommentHeadCell.HeadClickListener{
	private Context context;
	private HeadClickListener listener;
	private CommentService.CommentResult commentResult;
	private List<CommentVO> comments;

	public CommentAdapter(Context context,HeadClickListener listener){
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onHeadClick() {
		if(listener != null){
			listener.onHeadClicked();
		}
	}

	/**
	 * commentResult must be non-null. When it has comments, its own list is used and gets the
	 * blank entry inserted in place, so 3 comments give a count of 4, and passing the same result
	 * again adds a second blank entry.
	 */
	public void setCommentResult (CommentService.CommentResult commentResult){
		CommentVO commentVO = new CommentVO();
		this.commentResult = commentResult;
		if(commentResult.comments!=null && commentResult.comments.size()>0){
			comments = commentResult.comments;
		}else{
			comments = new ArrayList<>();
		}
		comments.add(0, commentVO);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int i) {
		return comments.get ( i );
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		// Separate view types keep recycled header and content cells apart, so the casts in
		// getView always match the recycled view's class.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// At position 0 this is the blank placeholder, and its data is never used.
		CommentVO commentVO = comments.get(i);
		if(view == null){
			if(i == 0){
				view = new CommentHeadCell(context, this);
			}else{
				view = new CommentContentCell(context);
			}
		}
		if(i == 0){
			((CommentHeadCell)view).setHeadVO(commentResult);
		}else{
			((CommentContentCell)view).setData(commentVO);
		}
		return view;
	}

	public interface HeadClickListener{
		public void onHeadClicked();
	}
}
