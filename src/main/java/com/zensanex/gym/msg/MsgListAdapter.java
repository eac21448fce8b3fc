/*
 * List adapter that shows message entries as MsgCell rows, reusing a recycled cell when one is
 * handed back and rebinding it to the entry at that position.
 */
package com.zensanex.gym.msg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zensanex.gym.msg.service.MsgService;
import com.zensanex.gym.msg.view.MsgCell;

import java.util.List;

public class MsgListAdapter extends BaseAdapter {
    private Context context;
    private List<MsgService.MsgVO> msgs;

    public MsgListAdapter(Context context,List<MsgService.MsgVO> msgs){
        this.context = context;
        this.msgs = msgs;
    }

    public void setMsgs(List<MsgService.MsgVO> msgs){
        // A null argument keeps the current list but still triggers a refresh.
        if(msgs!=null) {
            this.msgs = msgs;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // getItem and getView index the list without a null check; they are only reached for
        // positions below this count.
        return msgs == null ? 0 : msgs.size();
    }

    @Override
    public Object getItem(int i) {
        return msgs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            view = new MsgCell(context);
        }
        ((MsgCell) view).setData(msgs.get(i));
        return view;
    }
}
