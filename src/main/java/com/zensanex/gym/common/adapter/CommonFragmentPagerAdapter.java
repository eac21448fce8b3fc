/*
 * Serves a caller-supplied list of AppBaseFragment pages to a ViewPager, with the page count taken
 * from the list's current size.
 */
package com.zensanex.gym.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zensanex.gym.approot.AppBaseFragment;

import java.util.ArrayList;

/**
 * Pages through the fragments it is given, one page each.
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied, so later changes to the caller's list change what getCount
     * reports; the pager only sees them after notifyDataSetChanged.
     */
    private ArrayList<AppBaseFragment> fragments;

    public CommonFragmentPagerAdapter(FragmentManager fm, ArrayList<AppBaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment for the position is already in the
     * FragmentManager.
     */
    @Override
    public Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Indexes the list directly, so a position outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public AppBaseFragment getFragmentAt(int position) {
        return fragments.get(position);
    }
}
