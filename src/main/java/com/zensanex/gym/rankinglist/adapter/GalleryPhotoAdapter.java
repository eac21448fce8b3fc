/*
 * Pages through a list of photo URLs, building one TouchImageView per page and loading its
 * resolved URL. With two or more photos it reports a near-endless page count and wraps positions
 * back onto the list, so the pager can be swiped without end.
 */
package com.zensanex.gym.rankinglist.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zensanex.gym.common.utility.TextHelper;
import com.zensanex.gym.rankinglist.view.TouchImageView;

import java.util.List;

public class GalleryPhotoAdapter extends PagerAdapter {
    private List<String> photoUrls;

    public GalleryPhotoAdapter(List<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView view = new TouchImageView(container.getContext());
        // Position is taken modulo the list size because getCount may report far more pages than
        // photos, e.g. position 7 with 3 photos shows photo 1.
        view.setImgUrl(TextHelper.resolveStaticUrl(photoUrls.get(position % photoUrls.size())));
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Zero or one photo gives the real count, so a single photo does not scroll onto itself;
        // more photos give Integer.MAX_VALUE for endless wrapping.
        if (photoUrls.size() <= 1)
            return photoUrls.size();
        else
            return Integer.MAX_VALUE;
    }

}
