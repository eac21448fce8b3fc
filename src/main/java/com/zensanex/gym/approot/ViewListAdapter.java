/*
 * Generic list adapter that hands row creation and binding to an ItemViewFactory, reusing a
 * recycled row view when the list passes one in.
 */
package com.zensanex.gym.approot;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ViewListAdapter<T> extends BaseAdapter {

    private List<T> items;
    private ItemViewFactory viewFactory;

    public ViewListAdapter(List<T> items, ItemViewFactory viewFactory) {
        this.items = items;
        this.viewFactory = viewFactory;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = viewFactory.createView();
        }
        T entry = items.get(i);
        // A recycled row is rebound each time, so bindView must set every field of the row.
        viewFactory.bindView(convertView, entry);
        return convertView;
    }

    public interface ItemViewFactory {
        View createView();

        /**
         * The entry arrives as Object, so an implementation casts it back to the item type.
         */
        void bindView(View convertView, Object entry);
    }
}
